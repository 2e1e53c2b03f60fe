/*
 * Builds a grid model from five gridded surfaces (air, two elevations, two velocities) and writes
 * it as a SEG-Y file in the project directory, one ensemble per inline and one trace per grid
 * node. execute first builds each grid at the configured spacings, then scans the air and
 * elevation1 grids to work out the trace length. It registers eight Int trace-header fields at
 * fixed byte positions with the exporter and mirrors the same names in each ensemble's dictionary.
 * All five level arrays must be at least as large as elevation1Grid, because every loop indexes
 * them with its inline and crossline counts.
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

public class SegyGridExporter
  extends ProgressTask
{
  /**
   * Spacings passed to every createGrid call.
   */
  protected double crosslineSpacing = 100.0D;
  protected double inlineSpacing = 100.0D;
  
  protected int sampleCount = 100;
  /**
   * Vertical step between samples, used both to size traces and to place each sample below the air
   * value.
   */
  protected float sampleInterval = 10.0F;
  
  /**
   * Sample value given to every sample at or above elev0.
   */
  protected double airFillValue = 10000.0D;
  /**
   * Start at the opposite extremes so the first compared value replaces each one. minSourceValue
   * ends as the lowest elevation1 level and maxSourceValue as the highest air level.
   */
  protected double minSourceValue = Double.MAX_VALUE;
  protected double maxSourceValue = -Double.MAX_VALUE;
  protected double timeRange = 200.0D;
  /**
   * Cleared when timeRange is below 1.
   */
  protected boolean hasPositiveRange = true;
  
  protected int stepCount = 1;
  
  /**
   * Buffers sized to sampleCount once per execute and reused for every trace.
   */
  protected float[] traceSamples;
  protected float[] ensembleSamples;
  protected BinGeometry airGrid;
  protected float[][] airLevels;
  protected BinGeometry elevation0Grid;
  protected float[][] elevation0Levels;
  protected BinGeometry elevation1Grid;
  protected float[][] elevation1Levels;
  protected BinGeometry velocity0Grid;
  protected float[][] velocity0Levels;
  protected BinGeometry velocity1Grid;
  protected float[][] velocity1Levels;
  
  public SegyGridExporter()
  {
    cancelable = true;
    name = sa[0];
    showProgress = false;
    logLimit = 512;
  }
  
  @Override
  protected void onReadComplete() {}
  
  @Override
  public boolean execute(IProgressMonitor l)
  {
    // read once; a non-zero value cuts the export short
    int flag = ExceptionMonitor.a;
    try
    {
      AppContext appContext = AppContext.getInstance();
      
      appContext.refreshViews();
      
      // Each grid's values() array is read as [inline][crossline] by the loops below.
      airGrid = CodeValidator.createGrid(
        inlineSpacing, 
        crosslineSpacing, 
        sa[3], 
        false);
      
      airLevels = airGrid.values();
      elevation0Grid = CodeValidator.createGrid(
        inlineSpacing, 
        crosslineSpacing, 
        Pecos.getColNameElev(0), 
        false);
      
      elevation0Levels = elevation0Grid.values();
      elevation1Grid = CodeValidator.createGrid(
        inlineSpacing, 
        crosslineSpacing, 
        Pecos.getColNameElev(1), 
        false);
      
      elevation1Levels = elevation1Grid.values();
      velocity0Grid = CodeValidator.createGrid(
        inlineSpacing, 
        crosslineSpacing, 
        Pecos.getColNameVel(0), 
        false);
      
      velocity0Levels = velocity0Grid.values();
      velocity1Grid = CodeValidator.createGrid(
        inlineSpacing, 
        crosslineSpacing, 
        Pecos.getColNameVel(1), 
        false);
      
      velocity1Levels = velocity1Grid.values();
      boolean scanned = true;
      for (int i = 0; i < elevation1Grid.numInline(); i++) {
        if (flag != 0) {
          scanned = false;
          break;
        }
        for (int j = 0; j < elevation1Grid.numCrossline(); j++)
        {
          float level = elevation1Levels[i][j];
          float air = airLevels[i][j];
          
          // The minimum comes from elevation1 and the maximum from air, so the range runs from the
          // lowest lower surface to the highest air level.
          minSourceValue = Math.min(minSourceValue, level);
          maxSourceValue = Math.max(maxSourceValue, air);
        }
      }
      if (scanned)
      {
        // Example: air max 500, elevation1 min 120 and interval 10 give 5 + 38 = 43 samples, so
        // the deepest sample, 500 - 42 * 10 = 80, lies below 120. The int cast truncates any
        // fractional step.
        sampleCount = 5 + 
          (int)((maxSourceValue - minSourceValue) / 
          sampleInterval);
        
        // With the defaults, 200 / 10 gives 20. Math.max keeps the count at 1 or more when
        // timeRange is smaller than sampleInterval.
        stepCount = ((int)
          (timeRange / sampleInterval));
        stepCount = Math.max(1, 
          stepCount);
      }
      if ((flag == 0) && 
        (timeRange < 1.0D)) {
        hasPositiveRange = 
          false;
      }
      // When flag is non-zero the scan has already cleared scanned unless the grid has no inlines,
      // so the buffer exists whenever a trace is filled below.
      if ((flag == 0) || !scanned) {
        traceSamples = new float[sampleCount];
      }
      ensembleSamples = new float[sampleCount];
      
      Segy_Exporter exporter = new Segy_Exporter();
      // The output file sits directly under the project path with a fixed name.
      exporter.FileName = (appContext.projectPath() + "" + 
        sa[9]);
      
      exporter.OutputDigi = sampleInterval;
      exporter.OutputSampleCount = sampleCount;
      
      // Eight Int fields fill byte positions 200 to 228 in steps of four. They are not added in
      // byte order: the sa[6] entry at 228 comes before 216, 220 and 224.
      exporter.Dictionary = new Segy_Dictionary();
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[11], 
        DataType.Int, 
        DataType.Int, 
        200, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[4], 
        DataType.Int, 
        DataType.Int, 
        204, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[10], 
        DataType.Int, 
        DataType.Int, 
        208, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[1], 
        DataType.Int, 
        DataType.Int, 
        212, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[6], 
        DataType.Int, 
        DataType.Int, 
        228, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[8], 
        DataType.Int, 
        DataType.Int, 
        216, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[7], 
        DataType.Int, 
        DataType.Int, 
        220, 
        Segy_Dictionary.Modification.None, 
        1);
      
      exporter.Dictionary.addEntry(
        sa[5], 
        sa[2], 
        DataType.Int, 
        DataType.Int, 
        224, 
        Segy_Dictionary.Modification.None, 
        1);
      // Must run after OutputDigi, OutputSampleCount and the dictionary are set, and before any
      // ensemble is appended.
      exporter.prepareFile();
      for (int i = 0; i < elevation1Grid.numInline(); i++)
      {
        // A new ensemble per inline. Its dictionary entries are added again each time, and the
        // returned indexes address the header slots of its traces.
        Ensemble ensemble = new Ensemble();
        
        int i_x = ensemble.dictionary().addEntry(
          sa[5], 
          sa[11], 
          DataType.Int);
        
        int i_y = ensemble.dictionary().addEntry(
          sa[5], 
          sa[4], 
          DataType.Int);
        
        int i_il = ensemble.dictionary().addEntry(
          sa[5], 
          sa[10], 
          DataType.Int);
        
        int i_xl = ensemble.dictionary().addEntry(
          sa[5], 
          sa[1], 
          DataType.Int);
        
        int i_elev0 = ensemble.dictionary().addEntry(
          sa[5], 
          sa[8], 
          DataType.Int);
        
        int i_elev1 = ensemble.dictionary().addEntry(
          sa[5], 
          sa[7], 
          DataType.Int);
        
        int i_vel = ensemble.dictionary().addEntry(
          sa[5], 
          sa[2], 
          DataType.Int);
        
        int i_air = ensemble.dictionary().addEntry(
          sa[5], 
          sa[6], 
          DataType.Int);
        // Checked once per inline, after that inline's ensemble and dictionary are set up.
        if (flag != 0) {
          return false;
        }
        for (int j = 0; j < elevation1Grid.numCrossline(); j++)
        {
          double x = elevation1Grid.getX(i, j);
          double y = elevation1Grid.getY(i, j);
          
          double elev1 = elevation1Levels[i][j];
          
          double vel1 = velocity0Levels[i][j];
          double vel2 = velocity1Levels[i][j];
          double elev0 = elevation0Levels[i][j];
          double air = airLevels[i][j];
          
          // Example with air 500, elev0 300, elev1 150 and interval 10: k = 0..20 (500 down to
          // 300) get airFillValue, k = 21..35 (290 to 150) get vel1, and k = 36 onward (140 and
          // below) get vel2. The elev1 test runs second, so it overrides the first choice.
          for (int k = 0; k < sampleCount; k++)
          {
            double value = air - k * sampleInterval;
            if (value >= elev0) {
              traceSamples[k] = ((float)airFillValue);
            } else {
              traceSamples[k] = ((float)vel1);
            }
            if (value < elev1) {
              traceSamples[k] = ((float)vel2);
            }
          }
          for (int k = 0; k < sampleCount; k++) {
            ensembleSamples[k] = traceSamples[k];
          }
          // Inline and crossline numbers are the zero-based loop indexes. The vel field holds only
          // vel1.
          EnsembleTrace trace = ensemble.addTrace();
          trace.header().putDouble(i_elev0, 
            elev0);
          trace.header().putDouble(i_elev1, 
            elev1);
          trace.header().putDouble(i_vel, vel1);
          
          trace.header().putInt(i_il, i);
          trace.header().putInt(i_xl, j);
          
          trace.header().putDouble(i_x, x);
          trace.header().putDouble(i_y, y);
          
          trace.header().putDouble(i_air, air);
          
          trace.data().insertArray(ensembleSamples, sampleCount);
        }
        // Each inline's ensemble is written as soon as its traces are built, so ensembles reach
        // the file in inline order.
        exporter.appendEnsemble(ensemble, false);
      }
      return true;
    }
    catch (Exception e)
    {
      ExceptionMonitor.add(e);
      failureReason = e.getMessage();
      failed = true;
    }
    return false;
  }
  
  private static final String[] sa;
  static
  {
    // Same scheme as the other exporter, with a different five-value key cycle and twelve slots.
    // State -1 stores slot 0, and state 10 stores slot 11 and ends the loop.
    String[] strings = new String[12];int index = 0;int state = -1;String str = "";for (;;)
    {
      char[] chars = str.toCharArray();
      for (int i2 = 0; chars.length > i2; i2++)
      {
        int key;
        switch (i2 % 5)
        {
        case 0: 
          key = 'G';
          break;
        case 1: 
          key = '|';
          break;
        case 2: 
          key = 'z';
          break;
        case 3: 
          key = '\027';
          break;
        default: 
          key = ')';
        }
        chars[i2] = ((char)(chars[i2] ^ key));
      }
      str = new String(chars).intern();switch (state)
      {
      case 0: 
        strings[index] = str;index = 2;str = "";state = 1;
        continue;
      case 1: 
        strings[index] = str;index = 3;str = "";state = 2;
        continue;
      case 2: 
        strings[index] = str;index = 4;str = "";state = 3;
        continue;
      case 3: 
        strings[index] = str;index = 5;str = "";state = 4;
        continue;
      case 4: 
        strings[index] = str;index = 6;str = "";state = 5;
        continue;
      case 5: 
        strings[index] = str;index = 7;str = "";state = 6;
        continue;
      case 6: 
        strings[index] = str;index = 8;str = "";state = 7;
        continue;
      case 7: 
        strings[index] = str;index = 9;str = "";state = 8;
        continue;
      case 8: 
        strings[index] = str;index = 10;str = "";state = 9;
        continue;
      case 9: 
        strings[index] = str;index = 11;str = "";state = 10;
        continue;
      case 10: 
        strings[index] = str;
        break;
      default: 
        strings[index] = str;index = 1;str = "";state = 0;
        continue;
      }
      break;
    }
    sa = strings;
  }
}
