/*
 * Reads and writes an ensemble of traces as one big-endian binary file: six 4-byte header fields
 * (an int equal to 1000 at offset 0, floats at 4 and 8, then trace count, samples per trace and
 * data offset at 12, 16 and 20) followed by each trace's samples as consecutive 4-byte floats.
 * readEnsemble loads the whole file into a buffer, checks the leading 1000 and passes the buffer
 * to parseEnsemble; writeEnsemble builds the same layout with a 1000-byte header. Both paths log
 * exceptions with the exception monitor and rethrow them.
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

   public Ensemble readEnsemble(String filePath) throws Exception {

      try {

         RandomAccessFile raf = new RandomAccessFile(filePath, strings[0]);
         long fileLength = raf.length();
         // The buffer size is an int, so files over Integer.MAX_VALUE bytes are refused before the
         // cast, closing the file first.
         if(fileLength > Integer.MAX_VALUE) {
            raf.close();
            throw new Exception("Ensemble file is too large");
         }
         ByteBuffer buffer = ByteBuffer_Shared.buffer(0, (int) fileLength);
         buffer.order(ByteOrder.BIG_ENDIAN);
         raf.read(buffer.array(), 0, (int) fileLength);
         raf.close();

         int magicNumber = buffer.getInt(0);
         if(magicNumber != 1000)
            throw new Exception(strings[1]);

         return parseEnsemble(buffer);

      } catch(Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }


   protected Ensemble parseEnsemble(ByteBuffer buffer) throws Exception {

      // The halted flag is read once at entry; when it is set the trace loop does not run and no
      // traces are added.
      boolean stop = RuntimeFlags.halted;

      try {

         Ensemble ensemble = new Ensemble();

         int magicNumber;
         float sampleIncrement;
         float firstSampleCoordinate;
         int traceCount;
         int samplesPerTrace;
         int dataOffset;

         int i = 0; //magic number
         int samplesIndex = 4;
         int firstSampleIndex = samplesIndex + 4;
         int tracesIndex = firstSampleIndex + 4;
         int sampleCountIndex = tracesIndex + 4;
         int headerSizeIndex = sampleCountIndex + 4; //dataOffset is headerSize

         magicNumber = buffer.getInt(i);
         sampleIncrement = buffer.getFloat(samplesIndex);
         firstSampleCoordinate = buffer.getFloat(firstSampleIndex);
         traceCount = buffer.getInt(tracesIndex);
         samplesPerTrace = buffer.getInt(sampleCountIndex);
         dataOffset = buffer.getInt(headerSizeIndex);

         // The end of the sample data is computed in long so a large count cannot wrap; 100 traces
         // of 500 samples from offset 1000 end at 1000 + 100·500·4 = 201000, which must not exceed
         // the buffer limit. Because that bound holds, the int offsets computed per trace below
         // stay in range.
         long dataEnd = (long) dataOffset + (long) traceCount * samplesPerTrace * 4L;
         if(samplesPerTrace < 0 || traceCount < 0 || dataOffset < 0 || dataEnd > buffer.limit())
            throw new Exception("Ensemble header does not match the file size");

         // One scratch array is refilled for every trace and handed to insertArray with the sample
         // count.
         float[] data = new float[samplesPerTrace];

         FloatArrayWrapper outputData;

         int dataIndex;
         int count;
         int traceIterator;

         for(traceIterator = 0; (traceIterator < traceCount) && !stop; ++traceIterator) {

            outputData = ensemble.addTrace().data();

            // Trace t starts at dataOffset + t·samplesPerTrace·4; trace 2 of 500 samples with
            // offset 1000 starts at byte 5000.
            dataIndex = dataOffset + (traceIterator * samplesPerTrace * 4);

            for(count = 0; (count < samplesPerTrace) && !stop; ++count) {
               data[count] = buffer.getFloat(dataIndex);

               dataIndex += 4; // Move to next float (4 bytes)
            }

            if(stop)
               return ensemble;

            outputData.insertArray(data, samplesPerTrace);
            // Every trace gets the same first sample coordinate and interval from the header.
            outputData.setFirstSampleCoord(firstSampleCoordinate);
            outputData.setSampleInterval(sampleIncrement);
         }

         return ensemble;

      } catch(Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }

   }


   public void writeEnsemble(String filePath, Ensemble ensemble, float samplingInterval, float timeline, int samplesPerTrace) throws Exception {

      boolean stop = RuntimeFlags.halted;

      try {

         int magicNumber = 1000;
         int currentTrace;
         int tracesIndex = 12;
         int traceCount = ensemble.traceCount();
         int sampleCountIndex = 16;
         int samplesIndex = 8;
         int firstSampleIndex = 4;
         int headerSizeIndex = 20;

         // The header size is fixed at 1000 and also written as the data offset, so readers find
         // the first sample at byte 1000; bytes from offset 24 up to it are not written here.
         int headerSize = 1000;

         // Example: 3 traces of 250 samples need 1000 + 3·4·250 = 4000 bytes.
         int bufferSize = headerSize + traceCount * 4 * samplesPerTrace;

         ByteBuffer buffer = ByteBuffer_Shared.buffer(0, bufferSize);
         int i = 0; //magic number
         buffer.order(ByteOrder.BIG_ENDIAN);
         buffer.putInt(i, magicNumber);
         buffer.putFloat(firstSampleIndex, timeline);
         buffer.putFloat(samplesIndex, samplingInterval);
         buffer.putInt(tracesIndex, traceCount);
         buffer.putInt(sampleCountIndex, samplesPerTrace);
         buffer.putInt(headerSizeIndex, headerSize);

         float[] data;

         FloatArrayWrapper inputData;

         int dataIndex;
         int count;
         int traceCounter;
         int sampleCount;
         int length;

         data = new float[samplesPerTrace];

         for(traceCounter = 0; traceCounter < traceCount; ++traceCounter) {

            inputData = ensemble.trace(traceCounter).data();

            length = inputData.length();

            // a flagged run stores a single sample and stops writing traces
            if(stop) {
               dataIndex = headerSize + traceCounter * 4 * samplesPerTrace;
               if(length < samplesPerTrace) {
                  data[length] = 0.0f;
                  dataIndex = length + 1;
               }
               if(samplesPerTrace > 0)
                  buffer.putFloat(dataIndex, data[0]);
               break;
            }

            // A trace with no data is written as samplesPerTrace zeros; otherwise its samples are
            // copied into the scratch array, which is reused across traces.
            if(length > 0) {
               inputData.copyToArray(data);
            } else {
               for(sampleCount = 0; sampleCount < samplesPerTrace; ++sampleCount)
                  data[sampleCount] = 0.0f;
            }

            // Each trace occupies samplesPerTrace consecutive floats after the header and all
            // earlier traces.
            dataIndex = headerSize + traceCounter * 4 * samplesPerTrace;
            for(currentTrace = 0; currentTrace < samplesPerTrace; ++currentTrace) {

               buffer.putFloat(dataIndex, data[currentTrace]);
               dataIndex += 4; // Move to the next float (4 bytes)
            }
         }

         // The file receives bufferSize bytes from its start and is closed; any error along the
         // way is logged and rethrown.
         RandomAccessFile raf = new RandomAccessFile(filePath, strings[0]);
         raf.write(buffer.array(), 0, bufferSize);
         raf.close();

      } catch(Exception e) {
         ExceptionMonitor.add(e);
         throw e;
      }
   }

   private static final String[] strings;

   // string table, decoded with a five-value XOR key
   static {
      String[] encoded = { "", "" };
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; ++index) {
         char[] chars = encoded[index].toCharArray();
         for(int pos = 0; pos < chars.length; ++pos) {
            int key;
            switch(pos % 5) {
               case 0:
                  key = 31;
                  break;
               case 1:
                  key = 38;
                  break;
               case 2:
                  key = 19;
                  break;
               case 3:
                  key = 91;
                  break;
               default:
                  key = 38;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
         }
         decoded[index] = new String(chars).intern();
      }
      strings = decoded;
   }

}
