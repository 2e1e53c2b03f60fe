/*
 * Reads and writes an ensemble of float traces as one big-endian binary file. The file has a
 * header of six 4-byte fields, followed by the samples stored one trace after another.
 * readEnsemble loads the whole file into a shared buffer, checks the leading integer, and hands
 * the buffer to parseEnsemble. parseEnsemble checks the header against the buffer size and builds
 * one trace per stored row. writeEnsemble puts the same six fields at the same offsets, reserves a
 * fixed 1000-byte header and writes the samples after it. Each method records a caught exception
 * with ExceptionMonitor and then rethrows it.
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
      RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
      long length = raf.length();
      // The whole file is read in one call, so its length is cast to int, and the shared buffer's
      // backing array is filled directly.
      ByteBuffer buffer = ByteBuffer_Shared.buffer(0, (int)length);
      buffer.order(ByteOrder.BIG_ENDIAN);
      raf.read(buffer.array(), 0, (int)length);
      raf.close();

      // The int at offset 0 must equal 1000, the value writeEnsemble stores there; any other value
      // stops the read.
      int type = buffer.getInt(0);

      if(type != 1000) {
        throw new Exception(strings[1]);
      }

      Ensemble ens = parseEnsemble(buffer);

      return ens;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }


  protected Ensemble parseEnsemble(ByteBuffer buffer) throws Exception {
    try {
      Ensemble ens = new Ensemble();

      // The header fields sit at byte offsets 0, 4, 8, 12, 16 and 20, each 4 bytes wide. The field
      // at 20 gives the byte position where the samples begin.
      int i = 0;
      final int digC = i;
      i += 4;

      final int intervalC = i;
      i += 4;

      final int firstSampleLocC = i;
      i += 4;

      final int numTracesC = i;
      i += 4;

      final int numSamplesC = i;
      i += 4;

      final int headerEndC = i;
      i += 4;

      int v = buffer.getInt(digC);
      float interval = buffer.getFloat(intervalC);
      float firstSampleLoc = buffer.getFloat(firstSampleLocC);
      int numTraces = buffer.getInt(numTracesC);
      int numSamples = buffer.getInt(numSamplesC);
      int dataLoc = buffer.getInt(headerEndC);

      // available is a long, so a data offset past the buffer end gives a negative number instead
      // of wrapping. Dividing instead of multiplying keeps traces times samples times 4 from
      // overflowing. For example, with dataLoc 1000, 2 traces and 100 samples, the traces need 800
      // bytes, so the limit must be at least 1800.
      long available = (long)buffer.limit() - dataLoc;
      if(numTraces < 0 || numSamples < 0 || dataLoc < 0 || available < 0 ||
         (numSamples > 0 && numTraces > available / (4L * numSamples))) {
        throw new Exception("Invalid ensemble header");
      }

      // One array is refilled for every trace and passed to insertArray. A file with zero traces
      // gets an empty array.
      float[] data = new float[numTraces > 0 ? numSamples : 0];

      for(int j=0; j<numTraces; j++) {
        FloatArrayWrapper wrapper = ens.addTrace().data();

        // Trace j starts at dataLoc + j*4*numSamples. For example, dataLoc 1000 and 100 samples
        // puts trace 2 at byte 1800. The header check above keeps this offset inside the buffer.
        int loc = dataLoc + j * 4 * numSamples;

        for(int k=0; k<numSamples; k++) {
          data[k] = buffer.getFloat(loc);
          loc += 4;
        }

        wrapper.insertArray(data, numSamples);
        wrapper.setFirstSampleCoord(firstSampleLoc);
        wrapper.setSampleInterval(interval);
      }

      return ens;
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }


  /**
   * Writes exactly numSamples values for every trace in the ensemble, with all sizes computed in
   * int. Only bytes 0 to 23 of the 1000-byte header are written here.
   */
  public void writeEnsemble(String path, Ensemble ensemble, float samplesPerMeter, float firstSampeLoc, int numSamples) throws Exception {
    try {
      int digit = 1000;
      int headerSize = 1000;

      int numTraces = ensemble.traceCount();

      int dataSize = 4 * numSamples * numTraces;

      int size = headerSize + dataSize;

      ByteBuffer buffer = ByteBuffer_Shared.buffer(0, size);
      buffer.order(ByteOrder.BIG_ENDIAN);

      int i = 0;
      final int digC = i;
      i += 4;

      final int intervalC = i;
      i += 4;

      final int firstSampleLocC = i;
      i += 4;

      final int numTracesC = i;
      i += 4;

      final int numSamplesC = i;
      i += 4;

      final int headerEndC = i;
      i += 4;

      buffer.putInt(digC, digit);
      buffer.putFloat(intervalC, firstSampeLoc);
      buffer.putFloat(firstSampleLocC, samplesPerMeter);
      buffer.putInt(numTracesC, numTraces);
      buffer.putInt(numSamplesC, numSamples);
      buffer.putInt(headerEndC, headerSize);

      // This array is filled by copyToArray for a non-empty trace, or zeroed for an empty one,
      // before each trace is stored.
      float[] data = new float[numSamples];

      for(int j=0; j<numTraces; j++) {
        FloatArrayWrapper wrapper = ensemble.trace(j).data();

        int n = wrapper.length();
        if(n > 0) {
          wrapper.copyToArray(data);
        }
        else {
          // an empty trace is written as all zeros
          for(int k=0; k<numSamples; k++) {
            data[k] = 0.0f;
          }
        }

        // Samples start at the fixed header size, and that size is what readEnsemble reads back
        // from offset 20.
        int loc = headerSize + j * numSamples * 4;

        for(int k=0; k<numSamples; k++) {
          buffer.putFloat(loc, data[k]);
          loc += 4;
        }
      }

      RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
      raf.write(buffer.array(), 0, size);
      raf.close();
    }
    catch(Exception e) {
      ExceptionMonitor.add(e);
      throw e;
    }
  }


  /**
   * Holds two strings built once at class load: the RandomAccessFile mode used by both file
   * methods, and the message for a wrong leading value.
   */
  private static final String[] strings;
  static {
    // Each pass XORs the characters of a with a key that repeats every five positions and interns
    // the result. The first pass fills slot 0, and the second fills slot 1 and leaves the loop.
    String[] strs = new String[2];
    int index = 0;
    String a = "";
    String b;
    int key = -1;
    decode:
    do {
      b = a;
      char[] chars = b.toCharArray();
      int currentMod;
      for(int i=0, n=chars.length; i<n; i++) {
        currentMod = i % 5;
        chars[i] = (char)(chars[i] ^ (currentMod == 0 ? 89 : (currentMod == 1 ? 75 : (currentMod == 2 ? 16 : (currentMod == 3 ? 100 : 39)))));
      }
      b = (new String(chars)).intern();
      switch(key) {
        case 0: strs[index] = b;
          break decode;
      }
      key = 0;
      strs[index] = b;
      index = 1;
      a = "";
    } while(true);
    strings = strs;
  }


}
