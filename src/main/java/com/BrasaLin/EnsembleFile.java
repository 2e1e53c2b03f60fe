/*
 * Reads and writes ensembles of float traces in a big-endian binary layout. Six 4-byte header
 * fields sit at offsets 0 to 20: type tag 1000, sample interval, first sample coordinate, trace
 * count, points per trace and data offset. The traces follow back to back as 4-byte floats.
 * loadFile pulls the whole file into a shared buffer, checks the tag and hands the buffer to
 * parseBuffer. saveFile writes the same layout with the data starting at byte 1000. Every method
 * logs failures to ExceptionMonitor and then rethrows them.
 */
package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EnsembleFile
{
	public Ensemble loadFile(String pathName) throws Exception
	{
                try
                {
                    RandomAccessFile fileToRead;
            Ensemble ans = null;
            
	    // The access mode comes from the string table, which the static block at the end fills
	    // when the class is initialized.
	    fileToRead = new RandomAccessFile(pathName, strings[1]);
            
            long len = fileToRead.length();
            // Sized to the full file length so that parseBuffer can read every field by absolute
            // offset.
            ByteBuffer buffer = ByteBuffer_Shared.buffer(0, (int) len);
            buffer.order(ByteOrder.BIG_ENDIAN);
            
            
            fileToRead.read(buffer.array(), 0, (int) len );
            
            fileToRead.close();
            
            // Only tag 1000 is accepted; any other value raises an exception whose message comes
            // from the string table.
            int fileType = buffer.getInt(0);
            
            if (fileType == 1000)
            {
                ans = parseBuffer(buffer);
            }
            else
            {
                throw new Exception(strings[0]);
            }
            
            return ans;
                }
                catch(Exception ex)
                {
                    ExceptionMonitor.add(ex);
                    throw ex;
                }
	}
        
        protected Ensemble parseBuffer(ByteBuffer inBuffer) throws Exception
        {
            try
            {
                Ensemble createdEnsemble = new Ensemble();
            
                int flagPos = 0;
                int sampleIntervalPos = 4;
                int firstSampleCoordPos = 8;
                int numberOfSeisTracesPos = 12;
                int tracePointsPos = 16;
                int dataPosition = 20;
                
                
                int fileType = inBuffer.getInt(flagPos);
                float sampleInterval = inBuffer.getFloat(sampleIntervalPos);
                float firstSampleCoord = inBuffer.getFloat(firstSampleCoordPos);
                int numberOfTraces = inBuffer.getInt(numberOfSeisTracesPos);
                int numberOfPoints = inBuffer.getInt(tracePointsPos);
                int dataOffset = inBuffer.getInt(dataPosition);
                
                // The header must describe trace data that lies inside the buffer
                long availableBytes = (long) inBuffer.limit() - dataOffset;
                // The casts to long keep the products from overflowing int. Example: limit 1024
                // and dataOffset 1000 leave 24 bytes, so 3 traces of 2 points pass but 4 traces
                // fail. The per-trace check also bounds numberOfPoints when there are no traces,
                // since the array below is sized by it. Passing means every offset in the loop
                // stays below the limit, so the loop's int arithmetic cannot overflow.
                if (numberOfTraces < 0 || numberOfPoints < 0 || dataOffset < 0
                        || (long) numberOfPoints * 4L > availableBytes
                        || (long) numberOfTraces * numberOfPoints * 4L > availableBytes)
                {
                    throw new Exception("Ensemble header does not match the file size");
                }
                
                // One scratch array is refilled for every trace and handed to insertArray each
                // time.
                float[] arrayBuffer = new float[numberOfPoints];
                
                
                for (int i = 0; i < numberOfTraces; i++)
                {
                    FloatArrayWrapper dataFA = createdEnsemble.addTrace().data();
                    
                    // Loop through the points in the trace
                    int currMemoryPosition = dataOffset + (i * numberOfPoints * 4);
                    // Trace i starts at dataOffset + i * numberOfPoints * 4, so with offset 20 and
                    // 100 points, trace 2 begins at byte 820 and each point advances 4 bytes.
                    for (int j = 0; j < numberOfPoints; j++)
                    {
                        float value = inBuffer.getFloat(currMemoryPosition);

                        arrayBuffer[j] = value;
                        currMemoryPosition += 4;
                    }
                    
                    dataFA.insertArray(arrayBuffer, numberOfPoints);
                    // Every trace gets the same first sample coordinate and interval from the
                    // header.
                    dataFA.setFirstSampleCoord(firstSampleCoord);
                    dataFA.setSampleInterval(sampleInterval);
                }

                
                return createdEnsemble;
            }
            catch(Exception ex)
            {
                ExceptionMonitor.add(ex);
                throw ex;
            }
        }
        
	/**
	 * numberOfTimeSamples fixes every trace's length in the file. durationInSeconds goes into the
	 * header's sample-interval slot and startTime into the first-sample-coordinate slot.
	 */
	public void saveFile(String path, Ensemble ens, float startTime, float durationInSeconds, int numberOfTimeSamples) throws Exception
	{
            try
            {
                int flagPos = 0;
            int sampleIntervalPos = 4;
            int firstSampleCoordPos = 8;
            int numberOfSeisTracesPos = 12;
            int tracePointsPos = 16;
            int dataPosition = 20;
            
            int headerSize = 1000;
            int traceCount = ens.traceCount();
            // Example: 2 traces of 500 samples give 4000 data bytes and a 5000-byte file, with
            // trace 1 starting at byte 3000.
            int dataSize = traceCount * 4 * numberOfTimeSamples;
            
            int fileSize = headerSize + dataSize;
            
            
                    ByteBuffer mainByteBuffer = ByteBuffer_Shared.buffer(0, fileSize);
            
                    // Set the byte-order
                    mainByteBuffer.order(ByteOrder.BIG_ENDIAN);
            
                    // Write the header
                    int fileType = 1000;
                    mainByteBuffer.putInt(flagPos, fileType);
                    
                    mainByteBuffer.putFloat(sampleIntervalPos, durationInSeconds);
                    mainByteBuffer.putFloat(firstSampleCoordPos, startTime);
                    mainByteBuffer.putInt(numberOfSeisTracesPos, traceCount);
                    mainByteBuffer.putInt(tracePointsPos, numberOfTimeSamples);
                    // The data-offset field records headerSize, matching where the traces are
                    // written below; bytes 24 to 999 are not written here.
                    mainByteBuffer.putInt(dataPosition, headerSize);
            
                    float[] arrayBuffer = new float[numberOfTimeSamples];
                    
                    // Loop through the traces
                    for (int traceIndex = 0; traceIndex < traceCount; traceIndex++)
                    {
                        FloatArrayWrapper fa = ens.trace(traceIndex).data();
                        
                        int currMemoryPosition;
                        
                        // A trace with no data becomes numberOfTimeSamples zeros. The zeroing is
                        // needed because arrayBuffer still holds the previous trace's values.
                        if (fa.length() > 0)
                        {
                            fa.copyToArray(arrayBuffer);
                        }
                        else
                        {
                            // Loop through the points in the trace
                            for (int i = 0; i < numberOfTimeSamples; i++)
                            {
                                arrayBuffer[i] = 0;
                            }
                        }
                        currMemoryPosition = headerSize + (traceIndex * numberOfTimeSamples * 4);
                        
                        // Loop through the points in the trace
                        for (int i = 0; i < numberOfTimeSamples; i++)
                        {
                            float value = arrayBuffer[i];
                            
                            mainByteBuffer.putFloat(currMemoryPosition, value);
                            currMemoryPosition += 4;
                        }
                    }
                    
                    // The mode again comes from the string table, and the whole buffer goes out in
                    // one write.
                    RandomAccessFile fileToWrite = new RandomAccessFile(path, EnsembleFile.strings[1]);
                    
                    fileToWrite.write(mainByteBuffer.array(), 0, fileSize);
                    
                    fileToWrite.close();
            }
            catch(Exception ex)
            {
                ExceptionMonitor.add(ex);
                throw ex;
            }
	}
        private static final String[] strings;
        // Decode the string table
        static
        {
            // Each character is XORed with a key value picked by its position modulo 5, and the
            // results are interned; methods use the entries by index.
            String[] encoded = new String[] { "", "" };
            String[] decoded = new String[encoded.length];
            
            for (int index = 0; index < encoded.length; index++)
            {
                char[] array = encoded[index].toCharArray();
                
                for (int pos = 0; pos < array.length; pos++)
                {
                    char vc;
                    
                    switch(pos % 5)
                    {
                        case 0:
                            vc = 72;
                            break;
                        case 1:
                            vc = 99;
                            break;
                        case 2:
                            vc = 114;
                            break;
                        case 3:
                            vc = 101;
                            break;
                        default:
                            vc = 117;
                            break;
                    }
                    
                    array[pos] = (char) (array[pos] ^ vc);
                }
                
                decoded[index] = new String(array).intern();
            }
            
            strings = decoded;
        }
}
