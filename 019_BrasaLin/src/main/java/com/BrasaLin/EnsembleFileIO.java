/*
 * Reads and writes a trace ensemble as one big-endian binary file: a header of int and float
 * fields that starts with the signature 1000, followed by each trace's samples as 4-byte floats
 * from a data offset. readEnsemble loads the whole file into one buffer, checks the signature and
 * hands the buffer to parseEnsemble. parseEnsemble checks the header counts against the buffer
 * size before it builds any traces. writeEnsemble lays out the same header with the data offset
 * fixed at 1000 and writes every trace at one fixed stride. Each method logs a failure to
 * ExceptionMonitor and then rethrows it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EnsembleFileIO {

   public Ensemble readEnsemble(String path) throws Exception {
      try {
         RandomAccessFile file = new RandomAccessFile(path, strings[1]);
         long fileLen = file.length();
         ByteBuffer buffer = ByteBuffer_Shared.buffer(0, (int)fileLen);
         // The byte order must be set before any getInt or getFloat, because the header and
         // samples are stored big-endian; writeEnsemble uses the same order.
         buffer.order(ByteOrder.BIG_ENDIAN);
         file.read(buffer.array(), 0, (int)fileLen);
         file.close();
         // Only a buffer whose first int is 1000 is parsed; any other value becomes an exception
         // that is logged and rethrown to the caller.
         int sig = buffer.getInt(0);
         if(sig != 1000) {
            throw new Exception(strings[0]);
         } else {
            return this.parseEnsemble(buffer);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         // The exception is logged and then rethrown unchanged, so both the monitor and the caller
         // see the failure.
         throw e;
      }
   }

   protected Ensemble parseEnsemble(ByteBuffer buffer) throws Exception {
      try {
         Ensemble ensemble = new Ensemble();
         // header: signature (0), interval (4), first coordinate (8),
         // trace count (12), samples per trace (16), data offset (20)
         float sampleInterval = buffer.getFloat(4);
         float firstCoord = buffer.getFloat(8);
         int traceCount = buffer.getInt(12);
         int samplesPerTrace = buffer.getInt(16);
         int dataOffset = buffer.getInt(20);
         // Rejects negative counts or offsets, and any layout whose sample block would run past
         // the buffer limit. The sum is done in long, so 100000 traces of 10000 samples
         // (4,000,000,000 bytes) cannot overflow int and slip past the check.
         if(traceCount < 0 || samplesPerTrace < 0 || dataOffset < 0
               || (long)dataOffset + (long)traceCount * 4L * (long)samplesPerTrace > (long)buffer.limit()) {
            throw new Exception(strings[0]);
         }

         // One scratch array of samplesPerTrace floats is refilled for every trace and passed to
         // insertArray with that count.
         float[] samples = new float[samplesPerTrace];

         for(int iTrace = 0; iTrace < traceCount; ++iTrace) {
            FloatArrayWrapper trace = ensemble.addTrace().data();
            // Traces lie back to back at a stride of 4 * samplesPerTrace bytes; with dataOffset
            // 1000 and 250 samples, trace 2 starts at byte 1000 + 2 * 1000 = 3000.
            int iOffset = dataOffset + iTrace * 4 * samplesPerTrace;

            for(int i = 0; i < samplesPerTrace; ++i) {
               samples[i] = buffer.getFloat(iOffset);
               iOffset += 4;
            }

            trace.insertArray(samples, samplesPerTrace);
            // Every trace gets the same first-sample coordinate and interval, taken from the
            // header.
            trace.setFirstSampleCoord(firstCoord);
            trace.setSampleInterval(sampleInterval);
         }

         return ensemble;
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   /**
    * Writes traceCount traces of exactly samplesPerTrace floats each, whatever each trace's own
    * length; the header values come from the arguments, not from the traces.
    */
   public void writeEnsemble(String path, Ensemble ensemble, float sampleInterval, float firstSampleCoord, int samplesPerTrace) throws Exception {
      try {
         int signature = 1000;
         // The header fills bytes 0 to 23 and the data starts at byte 1000; this method writes
         // nothing to the bytes in between.
         int dataOffset = 1000;
         int traceCount = ensemble.traceCount();
         // For example, 3 traces of 500 samples give a file of 1000 + 3 * 4 * 500 = 7000 bytes.
         int totalSize = dataOffset + traceCount * 4 * samplesPerTrace;
         ByteBuffer buffer = ByteBuffer_Shared.buffer(0, totalSize);
         buffer.order(ByteOrder.BIG_ENDIAN);
         buffer.putInt(0, signature);
         buffer.putFloat(4, firstSampleCoord);
         buffer.putFloat(8, sampleInterval);
         buffer.putInt(12, traceCount);
         buffer.putInt(16, samplesPerTrace);
         buffer.putInt(20, dataOffset);
         float[] samples = new float[samplesPerTrace];

         for(int iTrace = 0; iTrace < traceCount; ++iTrace) {
            FloatArrayWrapper trace = ensemble.trace(iTrace).data();
            int length = trace.length();
            // An empty trace is written as samplesPerTrace zeros, so every trace keeps the same
            // stride in the file.
            if(length > 0) {
               trace.copyToArray(samples);
            } else {
               for(int i = 0; i < samplesPerTrace; ++i) {
                  samples[i] = 0.0F;
               }
            }

            int iOffset = dataOffset + iTrace * 4 * samplesPerTrace;

            for(int i = 0; i < samplesPerTrace; ++i) {
               buffer.putFloat(iOffset, samples[i]);
               iOffset += 4;
            }
         }

         // The file is opened only after the whole buffer is filled, so a failure while reading
         // traces never reaches the target file.
         RandomAccessFile out = new RandomAccessFile(path, strings[1]);
         out.write(buffer.array(), 0, totalSize);
         out.close();
      } catch (Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }

   }

   private static final String[] strings;

   // builds the string table; each entry is XOR-decoded with a repeating five-value key
   static {
      // Entries are stored in index order, 0 then 1, and strings is assigned only after the last
      // one is in place.
      String[] asString = new String[2];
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
               key = 118;
               break;
            case 1:
               key = 66;
               break;
            case 2:
               key = 68;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 107;
               break;
            }
            chars[charIndex] = (char)(chars[charIndex] ^ key);
         }
         String decrypted = (new String(chars)).intern();
         switch(state) {
         case 0:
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
