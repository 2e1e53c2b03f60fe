/*
 * Reads traces from three SEG-Y sources (left, right, out), each with its own EnsembleHolder, and
 * mixes the right and out traces into a rotated ensemble. processRange loads the same range from
 * each source, adds amplitude attributes and runs both workers, then hands each result to a task
 * as indices 0 to 2. It then calls rotateTraces, which passes the rotated ensemble as index 3.
 * writeSegyFile walks the whole right file in blocks, rotates each block and writes it out as a
 * new SEG-Y file at filePath. phase, tilt and the scratch arrays are shared between these calls.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Tools_Ensemble;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Seismic.Segy.Segy;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Tools.Tools_ByteArray;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JProgressBar;

public class SeismicProcessor
{
  public Ensemble ensemble = new Ensemble();
  public EnsembleHolder leftHolder = new EnsembleHolder(this);
  public EnsembleHolder rightHolder = new EnsembleHolder(this);
  public EnsembleHolder outHolder = new EnsembleHolder(this);
  public Segy segyLeft = new Segy();
  public Segy segyRight = new Segy();
  public Segy segyOut = new Segy();
  public Segy_Dictionary segyDictionary = new Segy_Dictionary();
  /**
   * Has no initial value; it must be assigned before processEnsembles runs, or the call throws and
   * the exception is only printed.
   */
  public EnsembleWorker_Sequence worker;
  public AzimuthOffsetWorker workPerformer = new AzimuthOffsetWorker();
  public boolean busy = false;
  /**
   * Angles in radians used by rotateTraces; the default phase of 1.57 gives a cosine near 0.0008
   * and a sine near 1.0.
   */
  public double phase = 1.57;
  public double tilt = 0.;
  /**
   * Per-trace scratch buffers, reallocated in rotateTraces whenever the trace length changes.
   */
  protected float[] valuesA = new float[2];
  protected float[] valuesB = new float[2];
  protected float[] rotatedValues = new float[2];
  public String filePath = "";

  private static final String[] strings;

  public static boolean verbose = false;

  // decode the obfuscated string table
  static
  {
    String[] encoded = new String[]
      {"", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for(int s = 0; s < encoded.length; ++s)
    {
      char[] chars = encoded[s].toCharArray();
      for(int c = 0; c < chars.length; ++c)
      {
        int key;
        switch(c % 5)
        {
          case 0:
            key = 23;
            break;
          case 1:
            key = 42;
            break;
          case 2:
            key = 102;
            break;
          case 3:
            key = 93;
            break;
          default:
            key = 48;
            break;
        }
        chars[c] = (char) (chars[c] ^ key);
      }
      decoded[s] = new String(chars).intern();
    }
    strings = decoded;
  }

  public SeismicProcessor()
  {
    if(verbose)
      AppContext2.counter++;
  }

  /**
   * The progress bar is only set to 0, at the start and at the end.
   */
  public void writeSegyFile(JProgressBar j)
  {
    try
    {
      segyRight.setSegyDictionary(segyDictionary);
      segyOut.setSegyDictionary(segyDictionary);
      j.setValue(0);
      int n = (int) segyRight.traceCount();
      // Block size in traces; for 45000 traces the blocks hold 20000, 20000 and 5000.
      int p = 20000;
      int i = 0;
      RandomAccessFile rr = null;
      // Writes the right file's 3200-byte text header and 400-byte binary header before any
      // traces.
      rr = new RandomAccessFile(filePath, strings[5]);

      rr.write(segyRight.ebcdicBytes(), 0, 3200);
      rr.write(segyRight.headerBytes(), 0, 400);

      // Holds one whole block of p traces plus 100000 spare bytes.
      ByteBuffer b = ByteBuffer.allocate(100000 + p * segyRight.bytesPerTrace());
      segyRight.setBufferForSequentialRead(b);

      int v = segyRight.samplesPerTrace();
      float[] fa = new float[v];
      byte[] ba = new byte[4 * v];

      while(i < n)
      {
        if(verbose)
          return;
        // Last trace of the block, clamped to n - 1 and then turned into a count: at i = 40000
        // with n = 45000, j0 goes 59999, 44999, 4999 and then 5000.
        int j0 = i + p - 1;

        if(j0 >= n)
          j0 = n - 1;
        j0 -= i;
        j0 += 1;
        int d = j0;
        long t1 = System.currentTimeMillis();

        rightHolder.result.clearTraces(false);
        segyRight.populateEnsemble(rightHolder.result, i, d, true, true);
        outHolder.result.clearTraces(false);
        segyOut.populateEnsemble(outHolder.result, i, d, true, true);

        Tools_Ensemble.computeAzimuthAndOffset(rightHolder.result);
        Tools_Ensemble.computeAzimuthAndOffset(outHolder.result);
        long t2 = System.currentTimeMillis();
        long tEnsemble = t2 - t1;
        t1 = System.currentTimeMillis();
        // No task, so the rotated block only lands in this.ensemble, which the copy loop below
        // reads.
        rotateTraces(null, 0);

        t2 = System.currentTimeMillis();
        long tRotate = t2 - t1;
        t1 = System.currentTimeMillis();

        // the sample bytes of each trace go after its 240-byte trace header
        for(int k = 0; k < d; ++k)
        {
          // With 500 samples a trace spans 2240 bytes, so trace k = 2 has its samples at byte
          // 4720.
          int offset = k * segyRight.bytesPerTrace() + 240;
          ensemble.trace(k).data().copyToArray(fa);
          // Each sample becomes 4 IBM float bytes, so ba holds v * 4 bytes.
          Tools_ByteArray.convertFloatToIBM(ba, fa, v);
          byte[] barr = b.array();

          for(int kk = 0; kk < v * 4;)
          {
            barr[kk + offset] = ba[kk];
            ++kk;
          }
        }
        t2 = System.currentTimeMillis();
        long tConvert = t2 - t1;
        t1 = System.currentTimeMillis();
        // Writes d whole traces from the buffer, trace headers included.
        rr.write(b.array(), 0, d * segyRight.bytesPerTrace());
        i += p;

        // Prints i after it has advanced, so the count is always a multiple of p; the last block
        // of 45000 traces reports 60000.
        String message = String.format(strings[4], new Object[]
        {
          i, (int) tEnsemble, (int) tRotate, (int) tConvert});
        System.out.println(message);
      }
      rr.close();
      j.setValue(0);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void rotateTraces(final BaseTask task, final int index)
  {
    try
    {
      Ensemble ensemble0 = rightHolder.result;
      Ensemble ensemble1 = outHolder.result;
      // The clone gives the output the right ensemble's traces and headers; the sample data of
      // each trace is replaced below.
      this.ensemble = ensemble0.clone();

      // Both index lookups use the same header key, so azimuth and offset resolve to the same
      // entry name in each dictionary.
      int az = ensemble0.dictionary().getEntryIndex(strings[3], strings[2]);
      int offset = ensemble1.dictionary().getEntryIndex(strings[3], strings[2]);

      int n = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
      float headerGain = 1000;

      // Weights for the right-file samples come from phase, and those for the out-file samples
      // come from tilt.
      float mySin0 = (float) Math.cos(phase);
      float myCos0 = (float) Math.sin(phase);

      float mySin45 = (float) Math.cos(tilt);
      float myCos45 = (float) Math.sin(tilt);

      float mySin, myCos;

      // Traces are paired by position, so the out ensemble needs at least as many traces as the
      // right one.
      for(int z0 = 0; z0 < ensemble0.traceCount(); ++z0)
      {
        EnsembleTrace trace0 = ensemble0.trace(z0);
        EnsembleTrace trace1 = ensemble1.trace(z0);
        EnsembleTrace trace2if = ensemble.trace(z0);

        double rawAzimuth = trace0.header().getDouble(az);
        trace1.header().getDouble(offset);

        trace2if.header().getDouble(n);

        {
          double ddd = rawAzimuth;

          // Adding pi flips both terms: mySin becomes -cos(azimuth) and myCos becomes
          // -sin(azimuth).
          ddd += Math.PI;
          mySin = (float) Math.cos(ddd);
          myCos = (float) Math.sin(ddd);
        }
        {
          if(verbose)
            return;
          if(valuesA.length != trace0.data().length())
          {
            valuesA = new float[trace0.data().length()];
            valuesB = new float[trace0.data().length()];
            rotatedValues = new float[trace0.data().length()];
          }
          trace0.data().copyToArray(valuesA);
          trace1.data().copyToArray(valuesB);
        }
        // Example with default phase, tilt 0, azimuth 0 and samples a = 0.002 and b = 0.001: v0 =
        // 2 and v1 = 1, sum0 is about 1.0016 and sum1 is 2, giving about -1.0016.
        for(int r = 0; r < valuesA.length; ++r)
        {
          float v0 = valuesA[r] * headerGain;
          float v1 = valuesB[r] * headerGain;
          float p0 = v0 * mySin0;
          float p1 = v0 * myCos0;
          float p2 = v1 * mySin45;
          float p3 = v1 * myCos45;

          float sum0 = p0 + p2;
          float sum1 = p1 + p3;

          rotatedValues[r] = sum0 * mySin + sum1 * myCos;
        }
        // Only the first rotatedValues.length samples are written, and that length matches the
        // current trace.
        trace2if.data().insertArray(rotatedValues, rotatedValues.length);
      }
      // writeSegyFile passes no task, so only processRange gets the rotated ensemble, as index 3.
      if(task == null)
        return;
      task.onEnsemble(index, ensemble);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void processRange(BaseTask task, int n1, int n2)
  {
    try
    {
      // Each call catches its own exceptions, so one failing source still lets the others and the
      // rotation run.
      processEnsembles(task, n1, n2, 0, leftHolder, segyLeft);
      processEnsembles(task, n1, n2, 1, rightHolder, segyRight);
      processEnsembles(task, n1, n2, 2, outHolder, segyOut);
      rotateTraces(task, 3);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void processEnsembles(final BaseTask task, int n1, int n2, final int index, EnsembleHolder holder, Segy segy)
  {
    try
    {
      // All three sources share one dictionary, so header entries resolve the same way in each.
      segy.setSegyDictionary(segyDictionary);
      holder.ensemble.clearTraces(false);
      // The raw traces go into holder.ensemble, and n1 and n2 are passed on unchanged.
      segy.populateEnsemble(holder.ensemble, n1, n2, true, true);
      holder.result.clearTraces(true);
      // Amplitude attributes are computed on the raw ensemble before it is copied, so the result
      // carries them too.
      Tools_Ensemble.computeAverageAmplitude(holder.ensemble, strings[1]);

      Tools_Ensemble.computeMaximumAmplitude(holder.ensemble, strings[0]);
      holder.ensemble.copyToOtherEnsemble(holder.result);

      workPerformer.performWork(holder.result);

      // The worker may return a different ensemble; the holder keeps that one, and that is what
      // the task and rotateTraces see.
      holder.result = worker.work(holder.result);
      task.onEnsemble(index, holder.result);
    }

    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
