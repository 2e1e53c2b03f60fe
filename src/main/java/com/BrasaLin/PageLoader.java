/*
 * Reads fixed-size records from a file into buffer in chunks of at most owner.mapRecords records.
 * Each loadChunk call opens the file, reads the next chunk and closes it, so no handle stays open
 * between calls.
 */
package com.BrasaLin;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PageLoader {
   /**
    * Mode passed to RandomAccessFile; an invalid mode throws, leaving chunkCount 0.
    */
   private static final String mode;

   static {
      // XOR-decoded with a repeating five-value key
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 21;
               break;
            case 1:
               key = 92;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 25;
               break;
            default:
               key = 100;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      mode = new String(chars).intern();
   }

   final ExternalSorter owner;
   public ByteBuffer buffer;
   public RandomAccessFile file;
   public String path;
   public int offset;
   public int total;
   public int chunkCount;
   public int readIndex;

   protected PageLoader(ExternalSorter owner) {
      this.owner = owner;
   }

   /**
    * Example: total 1000, offset 900 and mapRecords 256 give chunkCount 100, read from byte
    * 900*recordSize; offset becomes 1000, so the next call returns before opening the file.
    */
   public void loadChunk() {
      try {
         this.readIndex = 0;
         this.chunkCount = this.total - this.offset;
         this.chunkCount = Math.min(this.chunkCount, this.owner.mapRecords);
         if (ExceptionMonitor.a != 0) {
            return;
         }

         if (this.chunkCount < 1) {
            return;
         }

         this.file = new RandomAccessFile(this.path, mode);
         this.file.seek(this.offset * this.owner.recordSize);
         // buffer must be array-backed with room for chunkCount*recordSize bytes.
         this.file.read(this.buffer.array(), 0, this.chunkCount * this.owner.recordSize);
         this.file.close();
         this.offset += this.chunkCount;
      } catch (Exception ex) {
         ExceptionMonitor.add(ex);
         // A failed read reports zero records, the same result as end of input.
         this.chunkCount = 0;
      }
   }
}
