/*
 * Reads fixed-size records from the file at path in successive chunks of at most source.mapRecords
 * records into buffer, tracking progress in recordOffset. Each readChunk call opens the file,
 * seeks to the next unread record, fills the start of the buffer, closes the file and advances the
 * offset. path, totalRecords and an array-backed buffer of at least mapRecords times recordSize
 * bytes must be set before the first call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class BinaryFileReader {
     private static final String mode;
     final ExternalSorter source;
     public RandomAccessFile file;
     public String path;
     public int recordOffset;
     public int totalRecords;
     public int chunkRecords;
     public int readPosition;
     public ByteBuffer buffer;
     
     protected BinaryFileReader(ExternalSorter source) {
          super();
          this.source = source;
     }
     
     public void readChunk() {
          try {
               this.readPosition = 0;
               // Example: totalRecords 1000, recordOffset 900 and mapRecords 256 give min(100,
               // 256) = 100 records, read from byte 900 * recordSize.
               this.chunkRecords = this.totalRecords - this.recordOffset;
               this.chunkRecords = Math.min(this.chunkRecords, this.source.mapRecords);
               if(!ExternalSorter.flag) {
                    // With no records left, returns early with chunkRecords at zero or below and
                    // recordOffset unchanged.
                    if(this.chunkRecords < 1) {
                         return;
                    }
                    this.file = new RandomAccessFile(this.path, BinaryFileReader.mode);
                    // The cast to long keeps the byte position from overflowing int on large
                    // files.
                    this.file.seek((long)this.recordOffset * this.source.recordSize);
                    this.file.read(this.buffer.array(), 0, this.chunkRecords * this.source.recordSize);
               }
               this.file.close();
               this.recordOffset += this.chunkRecords;
          }
          catch(Exception ex) {
               ExceptionMonitor.add(ex);
               // A failed read is reported and sets chunkRecords to 0, the same value an exhausted
               // file leaves.
               this.chunkRecords = 0;
          }
     }
     
     // Decodes the XOR-masked file mode.
     static {
          // mode, the access mode passed to RandomAccessFile, is built by XORing each character
          // with a key that repeats every five positions.
          final char[] chars = "".toCharArray();
          final int length = chars.length;
          for(int i = 0; i < length; ++i) {
               int key = 0;
               switch(i % 5) {
                    case 0: {
                         key = 39;
                         break;
                    }
                    case 1: {
                         key = 6;
                         break;
                    }
                    case 2: {
                         key = 125;
                         break;
                    }
                    case 3: {
                         key = 95;
                         break;
                    }
                    default: {
                         key = 84;
                         break;
                    }
               }
               chars[i] = (char)(chars[i] ^ key);
          }
          mode = new String(chars).intern();
     }
}
