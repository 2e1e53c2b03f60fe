/*
 * Reads the traces of a grid cell from two files under a base path: an index file that lists
 * entries, and a data file of fixed-size trace records. The constructor loads the index header and
 * every entry into a list and into a map keyed by each entry's x and y counts. It sets loaded only
 * if all of that succeeds. appendTraces looks up one cell, reads its block of records in a single
 * read, rescales the 16-bit samples to floats and adds them to the given ensemble as new traces.
 * Failures are logged to ExceptionMonitor and are not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TraceIndexStore {
   /**
    * Lookup by (xCount, yCount) for the entries listed in the index file; the constructor fills
    * it.
    */
   protected HashMap_Integers<FileHeader2> entryMap = new HashMap_Integers<FileHeader2>();
   protected ArrayList<FileHeader2> entries = new ArrayList<FileHeader2>();
   protected String basePath = "";
   protected String dataPath = "";
   protected String indexPath = "";
   protected boolean loaded = false;
   /**
    * Size in bytes of every record in the data file, read from the index header; appendTraces
    * requires at least 40 bytes, the fixed record header.
    */
   protected int bytesPerTrace;
   protected int totalTraces;
   /**
    * Reusable sample buffer for appendTraces; it grows when a record holds more samples than it
    * can fit.
    */
   protected float[] scratchSamples = new float[1000];
   private static final String[] strings;


   public boolean isLoaded() {
      return this.loaded;
   }


   public TraceIndexStore(String basePath) {
      try {
         this.basePath = basePath;
         this.dataPath = this.basePath + "" + strings[4];
         this.indexPath = this.basePath + "" + strings[5];
         // Both files must exist; if either is missing, or the signature is not 1000, the store
         // stays unloaded and empty.
         if(Tools_FileSystem.exists_file(this.dataPath)) {
            if(Tools_FileSystem.exists_file(this.indexPath)) {
               RandomAccessFile file = new RandomAccessFile(this.indexPath, strings[3]);
               int signature = file.readInt();
               if(signature != 1000) {
                  file.close();
                  return;
               }

               // The index header is four big-endian ints in this order: signature, total traces,
               // bytes per trace and entry count.
               this.totalTraces = file.readInt();
               this.bytesPerTrace = file.readInt();
               int entryCount = file.readInt();

               for(int i = 0; i < entryCount; ++i) {
                  // Each FileHeader2 reads its own fields from the file, so the entries must be
                  // read in order directly after the header.
                  this.entries.add(new FileHeader2(file));
               }

               file.close();

               for(FileHeader2 entry : this.entries) {
                  this.entryMap.put(entry, entry.xCount, entry.yCount);
               }

               // loaded is set only after every entry has been read and mapped; an exception at
               // any earlier point leaves it false.
               this.loaded = true;
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   /**
    * Appends every record of the (xIndex, yIndex) cell to the ensemble as a new trace. An unknown
    * cell adds nothing, and a bad record stops the loop but keeps the traces already added.
    */
   public void appendTraces(Ensemble ensemble, int xIndex, int yIndex) {
      try {
         if(this.containsEntry(xIndex, yIndex)) {
            FileHeader2 entry = this.entryMap.get(xIndex, yIndex);
            long blockSize = (long)entry.zCount * (long)this.bytesPerTrace;
            RandomAccessFile file = new RandomAccessFile(this.dataPath, strings[3]);
            // Rejects a negative record count, records too small for the 40-byte header, blocks
            // longer than the data file, and blocks that would pass the int range once 10000 spare
            // bytes are added.
            if(entry.zCount < 0 || this.bytesPerTrace < 40 || blockSize > file.length() || blockSize + 10000L > (long)Integer.MAX_VALUE) {
               file.close();
               throw new Exception(strings[0]);
            }

            int byteCount = (int)blockSize;
            ByteBuffer buffer = ByteBuffer_Shared.buffer(0, byteCount + 10000);
            // The block starts at record number lastModified, so with 4040-byte records and
            // lastModified 3, reading begins at byte 12120.
            file.seek(entry.lastModified * this.bytesPerTrace);
            file.read(buffer.array(), 0, byteCount);
            file.close();
            // Each call adds one Long entry to the ensemble dictionary, and every new trace stores
            // its record key under that entry.
            int addEntry = ensemble.dictionary().addEntry(strings[1], strings[2], DataType.Long);

            for(int k = 0; k < entry.zCount; ++k) {
               // record: x index, y index, key, sample count (16), interval (20),
               // first coordinate (24), scale divisor (28), 16-bit samples from 40
               int offset = k * this.bytesPerTrace;
               long key = (long)buffer.getInt(offset + 8);
               int xi = buffer.getInt(offset + 0);
               int yi = buffer.getInt(offset + 4);
               // Every record repeats its cell's x and y index; a mismatch means the block does
               // not belong to this cell, and the remaining records are skipped.
               if(xi != xIndex || yi != yIndex) {
                  throw new Exception(strings[0]);
               }

               int pos = buffer.getInt(offset + 16);
               // The samples must fit after the 40-byte record header at 2 bytes each; with
               // 4040-byte records, up to 2000 samples pass.
               if(pos < 0 || 40L + 2L * (long)pos > (long)this.bytesPerTrace) {
                  throw new Exception(strings[0]);
               }
               // Samples are stored as shorts and divided by the value at byte 28; a divisor of
               // 100 turns a stored 1234 into 12.34.
               float yVec = 1.0F / buffer.getFloat(offset + 28);
               float sampleInterval = buffer.getFloat(offset + 20);
               float firstSampleCoord = buffer.getFloat(offset + 24);
               int startOffset = offset + 40;
               // The buffer grows with 100 spare slots, so slightly longer later records do not
               // force another allocation.
               if(this.scratchSamples.length < pos) {
                  this.scratchSamples = new float[pos + 100];
               }

               for(int i = 0; i < pos; ++i) {
                  this.scratchSamples[i] = yVec * (float)buffer.getShort(startOffset + 2 * i);
               }

               EnsembleTrace newTrace = ensemble.addTrace();
               newTrace.data().insertArray(this.scratchSamples, pos);
               newTrace.data().setSampleInterval(sampleInterval);
               newTrace.data().setFirstSampleCoord(firstSampleCoord);
               // The record key, an int widened to long, goes into the trace header under the
               // dictionary entry added above.
               newTrace.header().putLong(addEntry, key);
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public boolean containsEntry(int xIndex, int yIndex) {
      try {
         return this.entryMap.containsKey(xIndex, yIndex);
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         return false;
      }
   }


   // builds the string table; each entry is XOR-decoded with a repeating five-value key
   static {
      // Entries are stored in index order 0 through 5, and strings is assigned only after the last
      // one is in place.
      String[] asString = new String[6];
      String[] target = asString;
      int index = 0;
      int state = -1;
      String encrypted = "";

      decode:
      while(true) {
         char[] chars = encrypted.toCharArray();
         for(int charIndex = 0; charIndex < chars.length; ++charIndex) {
            int key;
            switch(charIndex % 5) {
            case 0:
               key = 71;
               break;
            case 1:
               key = 32;
               break;
            case 2:
               key = 110;
               break;
            case 3:
               key = 26;
               break;
            default:
               key = 71;
               break;
            }
            chars[charIndex] = (char)(chars[charIndex] ^ key);
         }
         String decrypted = (new String(chars)).intern();
         switch(state) {
         case 0:
            target[index] = decrypted;
            target = asString;
            index = 2;
            encrypted = "";
            state = 1;
            break;
         case 1:
            target[index] = decrypted;
            target = asString;
            index = 3;
            encrypted = "";
            state = 2;
            break;
         case 2:
            target[index] = decrypted;
            target = asString;
            index = 4;
            encrypted = "";
            state = 3;
            break;
         case 3:
            target[index] = decrypted;
            target = asString;
            index = 5;
            encrypted = "";
            state = 4;
            break;
         case 4:
            target[index] = decrypted;
            strings = asString;
            break decode;
         default:
            target[index] = decrypted;
            target = asString;
            index = 1;
            encrypted = "";
            state = 0;
            break;
         }
      }
   }
}
