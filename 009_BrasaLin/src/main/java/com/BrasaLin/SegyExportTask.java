/*
 * Builds a layered velocity model from five gridded surfaces (a time surface, two elevation
 * surfaces and two velocity surfaces) and writes it to a SEG-Y file. execute loads the surfaces
 * and sizes the traces from the range between the lowest elevation 1 value and the highest time
 * value. It then registers eight integer header words and writes one ensemble per inline, with one
 * trace per crossline cell. Each sample takes the value of the layer its level falls in, and each
 * trace header carries the cell's coordinates, indices and surface values.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Seismic.Segy.Segy_Dictionary;
import com.SoldeBex.Seismic.Segy.Segy_Exporter;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class SegyExportTask
  extends WorkerTask
{
  protected double crosslineSpacing = 100.0D;
  protected double inlineSpacing = 100.0D;
  /**
   * Stays at 100 when execute skips the range scan; otherwise it is recomputed from the surfaces.
   */
  protected int sampleCount = 100;
  protected float sampleInterval = 10.0F;
  /**
   * Written to samples whose level is at or above the elevation 0 surface.
   */
  protected double fillValue = 10000.0D;
  /**
   * These start at opposite extremes so the first scanned cell replaces both. They are never
   * reset, so a second execute on the same object keeps the earlier range.
   */
  protected double minValue = Double.MAX_VALUE;
  protected double maxValue = -Double.MAX_VALUE;
  protected double traceLength = 200.0D;
  protected boolean hasSamples = true;
  protected int outputDepth = 1;
  protected float[] traceBuffer;
  protected float[] outputBuffer;
  protected CalibrationCurve timeSurface;
  protected float[][] timeValues;
  protected CalibrationCurve elevation0Surface;
  protected float[][] elevation0Values;
  protected CalibrationCurve elevation1Surface;
  protected float[][] elevation1Values;
  protected CalibrationCurve velocity0Surface;
  protected float[][] velocity0Values;
  protected CalibrationCurve velocity1Surface;
  protected float[][] velocity1Values;
  private static final String[] strings;
  
  public SegyExportTask()
  {
    ownsResources = true;
    name = strings[0];
    ignoreErrors = false;
    priority = 512;
  }
  
  @Override
  protected void onParametersLoaded() {}
  
  @Override
  public boolean execute(IProgressMonitor paramIProgressMonitor)
  {
    int mode = TaskState.mode;
    try
    {
      ProjectSession localProjectSession = ProjectSession.instance();
      localProjectSession.getData().getVolumes().reload();
      // All five surfaces share one inline and crossline spacing. The loops below index every
      // value grid with elevation1Surface's inline and crossline counts, so each grid must be at
      // least that large.
      timeSurface = ChartConfig.create(inlineSpacing, crosslineSpacing, strings[7], false);
      timeValues = timeSurface.values();
      elevation0Surface = ChartConfig.create(inlineSpacing, crosslineSpacing, Pecos.getColNameElev(0), false);
      elevation0Values = elevation0Surface.values();
      elevation1Surface = ChartConfig.create(inlineSpacing, crosslineSpacing, Pecos.getColNameElev(1), false);
      elevation1Values = elevation1Surface.values();
      velocity0Surface = ChartConfig.create(inlineSpacing, crosslineSpacing, Pecos.getColNameVel(0), false);
      velocity0Values = velocity0Surface.values();
      velocity1Surface = ChartConfig.create(inlineSpacing, crosslineSpacing, Pecos.getColNameVel(1), false);
      velocity1Values = velocity1Surface.values();
      int i;
      if (mode == 0 || elevation1Surface.numInline() == 0)
      {
        for (i = 0; i < elevation1Surface.numInline(); i++)
        {
          for (int k = 0; k < elevation1Surface.numCrossline(); k++)
          {
            float f = elevation1Values[i][k];
            float f2 = timeValues[i][k];
            minValue = Math.min(minValue, f);
            maxValue = Math.max(maxValue, f2);
          }
        }
        // The sample count spans the range plus five spare samples. With lowest elevation 20,
        // highest time 220 and interval 10 it is 5 + 200 / 10 = 25.
        sampleCount = (5 + (int)((maxValue - minValue) / sampleInterval));
        outputDepth = ((int)(traceLength / sampleInterval));
        outputDepth = Math.max(1, outputDepth);
        if (mode == 0)
        {
          if (traceLength < 1.0D) {
            hasSamples = false;
          }
          traceBuffer = new float[sampleCount];
        }
      }
      else
      {
        // Here the scan is skipped and the default of 100 samples sizes the buffer.
        traceBuffer = new float[sampleCount];
      }
      outputBuffer = new float[sampleCount];
      Segy_Exporter localSegy_Exporter = new Segy_Exporter();
      localSegy_Exporter.FileName = (localProjectSession.projectPath() + "" + strings[3]);
      localSegy_Exporter.OutputDigi = sampleInterval;
      localSegy_Exporter.OutputSampleCount = sampleCount;
      localSegy_Exporter.Dictionary = new Segy_Dictionary();
      // Each header name registered here is registered again on every ensemble below. The values
      // filed under these names are world X, world Y, inline index, crossline index, time value,
      // elevation 0, elevation 1 and velocity 0, in the order of these lines.
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[4], DataType.Int, DataType.Int, 200, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[8], DataType.Int, DataType.Int, 204, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[5], DataType.Int, DataType.Int, 208, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[2], DataType.Int, DataType.Int, 212, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[10], DataType.Int, DataType.Int, 228, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[6], DataType.Int, DataType.Int, 216, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[1], DataType.Int, DataType.Int, 220, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.Dictionary.addEntry(strings[9], strings[11], DataType.Int, DataType.Int, 224, Segy_Dictionary.Modification.None, 1);
      localSegy_Exporter.prepareFile();
      int j;
      for (i = 0; i < elevation1Surface.numInline(); i++)
      {
        // Each inline gets a fresh ensemble, and the indices returned by addEntry address that
        // ensemble's trace-header fields.
        Ensemble localEnsemble = new Ensemble();
        j = localEnsemble.dictionary().addEntry(strings[9], strings[4], DataType.Int);
        int m = localEnsemble.dictionary().addEntry(strings[9], strings[8], DataType.Int);
        int n = localEnsemble.dictionary().addEntry(strings[9], strings[5], DataType.Int);
        int i1 = localEnsemble.dictionary().addEntry(strings[9], strings[2], DataType.Int);
        int i2 = localEnsemble.dictionary().addEntry(strings[9], strings[6], DataType.Int);
        int i3 = localEnsemble.dictionary().addEntry(strings[9], strings[1], DataType.Int);
        int i4 = localEnsemble.dictionary().addEntry(strings[9], strings[11], DataType.Int);
        int i5 = localEnsemble.dictionary().addEntry(strings[9], strings[10], DataType.Int);
        // Any mode other than 0 returns false here on the first inline, after the file was
        // prepared but before any trace is added.
        if (mode != 0) {
          return false;
        }
        for (int i6 = 0; i6 < elevation1Surface.numCrossline(); i6++)
        {
          double d1 = elevation1Surface.worldX(i, i6);
          double d2 = elevation1Surface.worldY(i, i6);
          double d3 = elevation1Values[i][i6];
          double d4 = velocity0Values[i][i6];
          double d5 = velocity1Values[i][i6];
          double d6 = elevation0Values[i][i6];
          double d7 = timeValues[i][i6];
          // Levels fall from the cell's time value by one interval per sample. At or above
          // elevation 0 a sample gets fillValue, below it velocity 0, and below elevation 1
          // velocity 1. Example: time 100, interval 10, elevation 0 at 80 and elevation 1 at 50
          // give fillValue to samples 0–2 (100, 90, 80), velocity 0 to samples 3–5 (70, 60, 50)
          // and velocity 1 to sample 6 (40).
          for (int i7 = 0; i7 < sampleCount; i7++)
          {
            double d8 = d7 - i7 * sampleInterval;
            if (d8 >= d6) {
              traceBuffer[i7] = ((float)fillValue);
            } else {
              traceBuffer[i7] = ((float)d4);
            }
            if (d8 < d3) {
              traceBuffer[i7] = ((float)d5);
            }
          }
          // The finished trace is copied into outputBuffer, which is the array handed to the
          // ensemble.
          for (int i7 = 0; i7 < sampleCount; i7++)
          {
            outputBuffer[i7] = traceBuffer[i7];
          }
          EnsembleTrace localEnsembleTrace = localEnsemble.addTrace();
          // Values are stored through the per-ensemble indices from addEntry, so each one is filed
          // under the header name registered above.
          localEnsembleTrace.header().putDouble(i2, d6);
          localEnsembleTrace.header().putDouble(i3, d3);
          localEnsembleTrace.header().putDouble(i4, d4);
          localEnsembleTrace.header().putInt(n, i);
          localEnsembleTrace.header().putInt(i1, i6);
          localEnsembleTrace.header().putDouble(j, d1);
          localEnsembleTrace.header().putDouble(m, d2);
          localEnsembleTrace.header().putDouble(i5, d7);
          localEnsembleTrace.data().insertArray(outputBuffer, sampleCount);
        }
        // Each finished inline is appended as one ensemble that holds one trace per crossline
        // cell.
        localSegy_Exporter.appendEnsemble(localEnsemble, false);
      }
      return true;
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
      failureReason = localException.getMessage();
      failed = true;
      return false;
    }
  }
  
  // Decodes the XOR-masked texts.
  static
  {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[12];
    // Each character is XORed with a key that cycles with period 5 over its position. The results
    // are interned into strings, whose twelve entries the constructor and execute read by index.
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++)
      {
        int key;
        switch (pos % 5)
        {
        case 0: 
          key = 81;
          break;
        case 1: 
          key = 44;
          break;
        case 2: 
          key = 64;
          break;
        case 3: 
          key = 99;
          break;
        default: 
          key = 39;
          break;
        }
        chars[pos] = (char)(chars[pos] ^ key);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
}
