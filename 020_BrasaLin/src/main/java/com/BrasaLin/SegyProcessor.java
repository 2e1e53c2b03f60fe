/*
 * Reads three-component SEG-Y traces (Z, X and Y) in chunks into ensembles and combines the X and
 * Y components into one rotated trace set, using each trace's header azimuth plus fixed rotation
 * and tilt angles. run sends each component through processSegy, which fills, measures, works and
 * publishes it on channels 0 to 2, then calls rotate to publish the combined result on channel 3.
 * saveFile streams the whole X and Y files instead, rotating each chunk and writing IBM-float
 * traces behind the X file's headers. The holders' tempEnsemble fields are the shared state:
 * rotate reads whatever the most recent fill left in them, so a fill must come first. The static
 * halted flag ends the loops early.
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

public class SegyProcessor
{
  /**
   * Result ensemble: rotate replaces it with a clone of the X temp ensemble whose samples are
   * overwritten, and saveFile reads its traces from here.
   */
  public Ensemble ensemble;

  /**
   * Each holder keeps an inputEnsemble and a tempEnsemble; rotate combines only the X and Y temp
   * ensembles, while Z is only read, worked and published by run.
   */
  public EnsembleSet holderZ;
  public EnsembleSet holderX;
  public EnsembleSet holderY;

  public Segy segyZ;

  public Segy segyX;
  public Segy segyY;

  public Segy_Dictionary segyDictionary;

  public EnsembleWorker_Sequence sequenceWorker;

  public AzimuthOffsetWorker workPerformer;

  public boolean isReady;

  /**
   * Angles are in radians; the default of 1.57 is close to a quarter turn, and a tilt of 0 leaves
   * the Y term fully in the cosine part.
   */
  public double rotationAngle;
  public double tiltAngle;

  /**
   * Scratch buffers start at length 2 and are replaced in rotate whenever a trace has a different
   * sample count.
   */
  protected float[] bufferX, bufferY, bufferRotated;

  public String outputPath;

  /**
   * Static, so one flag stops the chunk loop, the per-trace loop and the path checks of every
   * instance at once.
   */
  public static boolean halted;

  private static final String[] strings;

  static
  {
    strings = new String[] {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
  }

  // undoes the XOR cipher applied to the string table
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      // The key repeats every five characters, chosen by position modulo 5.
      switch (i % 5)
      {
        case 0:
          key = 102;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 61;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 94;
          break;
      }

      chars[i] = (char) (chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public SegyProcessor()
  {
    ensemble = new Ensemble();

    holderZ = new EnsembleSet(this);
    holderX = new EnsembleSet(this);
    holderY = new EnsembleSet(this);

    segyZ = new Segy();

    segyX = new Segy();
    segyY = new Segy();

    segyDictionary = new Segy_Dictionary();

    workPerformer = new AzimuthOffsetWorker();

    isReady = false;
    rotationAngle = 1.57;
    tiltAngle = 0.0;

    bufferX = new float[2];
    bufferY = new float[2];
    bufferRotated = new float[2];

    outputPath = "";

    if (halted)
    {
      SharedState.toggled = !SharedState.toggled;
    }
  }

  /**
   * Needs outputPath and the X and Y Segy objects opened beforehand; any exception is printed and
   * the method returns without rethrowing.
   */
  public void saveFile(JProgressBar progress)
  {
    try
    {
      segyX.setSegyDictionary(segyDictionary);
      segyY.setSegyDictionary(segyDictionary);

      progress.setValue(0);

      int traceInc = 20000;
      int traceCount = (int) segyX.traceCount();

      int traceStart, traceEnd, actualInc;

      long tMean, tFill, tProc, tWrite;

      traceStart = 0;
      int samples = segyX.samplesPerTrace();

      float[] sampleData = new float[samples];
      // Four bytes per sample because samples are written as 32-bit IBM floats.
      byte[] byteData = new byte[samples * 4];

      // write ascii + binary headers taken from the X component

      RandomAccessFile raf = new RandomAccessFile(outputPath, strings[1]);
      // The 3200-byte text header and 400-byte binary header are copied unchanged from the X file.
      raf.write(segyX.ebcdicBytes(), 0, 3200);
      raf.write(segyX.headerBytes(), 0, 400);

      // Sized for one full chunk of traces plus slack. The loop below only overwrites bytes from
      // offset 240 of each trace slot, so the first 240 bytes written for each trace are whatever
      // the buffer already holds there.
      ByteBuffer bbuffer = ByteBuffer.allocate(traceInc * segyX.bytesPerTrace() + 100000);
      segyX.setBufferForSequentialRead(bbuffer);

      while (traceStart < traceCount)
      {
        if (halted)
        {
          return;
        }

        // read a chunk of traces at a time

        traceEnd = traceStart + traceInc - 1;

        // if we've gone to the end, several fewer traces to read

        if (traceEnd >= traceCount)
        {
          // Example: with 45000 traces and chunks of 20000, the chunks are 0–19999, 20000–39999
          // and 40000–44999, the last giving actualInc 5000.
          traceEnd = traceCount - 1;
        }

        actualInc = traceEnd - traceStart + 1;

        tMean = System.currentTimeMillis();

        holderX.tempEnsemble.clearTraces(false);
        segyX.populateEnsemble(holderX.tempEnsemble,
            traceStart, actualInc, true, true);

        holderY.tempEnsemble.clearTraces(false);
        segyY.populateEnsemble(holderY.tempEnsemble,
            traceStart, actualInc, true, true);

        Tools_Ensemble.computeAzimuthAndOffset(holderX.tempEnsemble);
        Tools_Ensemble.computeAzimuthAndOffset(holderY.tempEnsemble);

        tFill = System.currentTimeMillis() - tMean;
        tMean = System.currentTimeMillis();

        // Null flags means nothing is published; the rotated traces are left in ensemble for the
        // copy below.
        rotate(null, 0);

        tProc = System.currentTimeMillis() - tMean;
        tMean = System.currentTimeMillis();
        for (int i = 0; i < actualInc; i++)
        {
          // Trace i's samples start after its 240-byte header; with 4240 bytes per trace, trace 2
          // starts at 240 + 8480 = 8720.
          int bufferPosition = 240 + i * segyX.bytesPerTrace();

          ensemble.trace(i).data().copyToArray(sampleData);

          Tools_ByteArray.convertFloatToIBM(byteData, sampleData, samples);

          byte[] buf = bbuffer.array();

          for (int j = 0; j < samples * 4; j++)
          {
            buf[j + bufferPosition] = byteData[j];
          }
        }
        tWrite = System.currentTimeMillis() - tMean;
        tMean = System.currentTimeMillis();

        // Only actualInc traces are written, so the short last chunk does not write stale data
        // from the previous chunk.
        raf.write(bbuffer.array(), 0, actualInc * segyX.bytesPerTrace());

        traceStart += traceInc;

        // tFill covers the reads and azimuth computation, tProc the rotation, and tWrite the
        // conversion into the buffer, not the disk write. Because traceStart already advanced by a
        // full chunk, the last reported count can exceed traceCount, e.g. 60000 for 45000 traces.
        String str = String.format(strings[0],
          traceStart, (int) tFill, (int) tProc, (int) tWrite);

        System.out.println(str);
      }

      raf.close();

      progress.setValue(0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * For each sample, both inputs are scaled by 1000 and the result is (X·cos rot + Y·cos
   * tilt)·cos(az+π) + (X·sin rot + Y·sin tilt)·sin(az+π). With the defaults this is about −(Y·cos
   * az + X·sin az)·1000; for az = 0, X = 0.002 and Y = 0.001 it gives about −1.0.
   */
  public void rotate(BuildFlags flags, int outputChannel)
  {
    try
    {
      Ensemble x = holderX.tempEnsemble;
      Ensemble y = holderY.tempEnsemble;

      // The clone gives the output the same headers and trace layout as X; its sample data is
      // replaced trace by trace below.
      ensemble = x.clone();

      int accX = x.dictionary().getEntryIndex(strings[3], strings[2]);
      int accY = y.dictionary().getEntryIndex(strings[3], strings[2]);
      int accZ = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);

      float cos_rot = (float) Math.cos(rotationAngle), sin_rot = (float) Math.sin(rotationAngle);
      float cos_tilt = (float) Math.cos(tiltAngle), sin_tilt = (float) Math.sin(tiltAngle);
      float magnitude = 1000.0f;

      // Traces are paired by index, so Y must hold at least as many traces as X in the same order.
      for (int i = 0; i < x.traceCount(); i++)
      {
        EnsembleTrace tx = x.trace(i), ty = y.trace(i), tz = ensemble.trace(i);

        double azimuth = tx.header().getDouble(accX);
        ty.header().getDouble(accY);
        tz.header().getDouble(accZ);

        double diff = azimuth + Math.PI;

        float cos_az = (float) Math.cos(diff);
        float sin_az = (float) Math.sin(diff);

        // A halt here returns with only part of the traces rotated and without publishing.
        if (halted)
        {
          return;
        }

        if (bufferX.length != tx.data().length())
        {
          bufferX = new float[tx.data().length()];
          bufferY = new float[tx.data().length()];
          bufferRotated = new float[tx.data().length()];
        }

        tx.data().copyToArray(bufferX);
        ty.data().copyToArray(bufferY);

        for (int j = 0; j < bufferX.length; j++)
        {
          float scaledX = magnitude * bufferX[j];
          float scaledY = magnitude * bufferY[j];

          float x1 = scaledX * cos_rot, x2 = scaledX * sin_rot;
          float y1 = scaledY * cos_tilt, y2 = scaledY * sin_tilt;

          bufferRotated[j] = ((x1 + y1) * cos_az + (x2 + y2) * sin_az);
        }

        // Stores the combined samples into the cloned trace with the same index.
        tz.data().insertArray(bufferRotated, bufferRotated.length);
      }

      if (flags != null)
      {
        flags.publish(outputChannel, ensemble);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Order matters: X and Y must be filled by their processSegy calls before rotate combines their
   * temp ensembles on channel 3.
   */
  public void run(BuildFlags flags, int traceStart, int actualInc)
  {
    try
    {
      processSegy(flags, traceStart, actualInc, 0, holderZ, segyZ);
      processSegy(flags, traceStart, actualInc, 1, holderX, segyX);
      processSegy(flags, traceStart, actualInc, 2, holderY, segyY);

      rotate(flags, 3);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * sequenceWorker and flags must both be set before this is called, since both are used without a
   * null check; any failure is printed and skipped, so later channels still run.
   */
  public void processSegy(BuildFlags flags, int traceStart, int actualInc, int channel, EnsembleSet set, Segy segy)
  {
    try
    {
      segy.setSegyDictionary(segyDictionary);

      set.inputEnsemble.clearTraces(false);

      segy.populateEnsemble(set.inputEnsemble, traceStart, actualInc, true, true);

      // process data

      set.tempEnsemble.clearTraces(true);

      // The amplitude attributes are computed on the input before the copy, so the temp ensemble
      // carries them into the workers.
      Tools_Ensemble.computeAverageAmplitude(set.inputEnsemble, strings[4]);
      Tools_Ensemble.computeMaximumAmplitude(set.inputEnsemble, strings[5]);

      set.inputEnsemble.copyToOtherEnsemble(set.tempEnsemble);

      workPerformer.performWork(set.tempEnsemble);

      // The worker's return value replaces the temp ensemble, and this replacement is what rotate
      // reads later.
      set.tempEnsemble = sequenceWorker.work(set.tempEnsemble);

      flags.publish(channel, set.tempEnsemble);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
