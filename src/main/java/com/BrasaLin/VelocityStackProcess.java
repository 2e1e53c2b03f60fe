package com.BrasaLin;

import com.SoldeBex.Data.ByteBuffer_Shared;
import com.SoldeBex.Data.ParameterTree;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Ensemble.Worker.EnsembleWorker_Sequence;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Computes velocity-trace stacks on a regular horizon grid.
 * <p>
 * This worker sets up the grid and scan dimensions, loads any required shift
 * tables, processes all traces in sequence, and writes the final stack file,
 * amplitude summary file, and metadata files.
 * </p>
 */
public class VelocityStackProcess extends WorkerTask
{
  /** How many grid cells each successful trace contributes to around its inline and crossline. */
  public int halfWindow = 1;
  /** Spacing between consecutive velocity scan samples. */
  public float velocityStep = 4;
  /** Lowest velocity included in the scan. */
  public float velocityMin = 0;
  /** Highest velocity included in the scan. */
  public float velocityMax = 1000;
  /** Number of velocity samples scanned for each trace. */
  public int velocitySamples;
  /** Maximum offset passed to the velocity scanner. */
  public double maxOffset = 12000;
  /** Angle limit passed to the velocity scanner. */
  public double angleLimit = 33;
  /** Smallest trace offset allowed in the stack. */
  public double nearOffsetLimit = 1200;
  /** Largest trace offset allowed in the stack. */
  public double farOffsetLimit = 7000;
  /** Number of floats written to the header file for each grid cell. */
  public int headerFloatCount = 5;
  /** Output folder containing the generated outputs. */
  public String outputPath;
  /** Seismic grid used to map trace locations to grid cells. */
  public BinGeometry horizonGrid;
  /** Second seismic grid saved alongside the outputs. */
  public BinGeometry auxGrid;
  /** Lowest inline number included in the final grid. */
  public int inlineMin;
  /** Highest inline number included in the final grid. */
  public int inlineMax;
  /** Number of inline positions included in the final grid. */
  public int inlineCount;
  /** Lowest crossline number included in the final grid. */
  public int crosslineMin;
  /** Highest crossline number included in the final grid. */
  public int crosslineMax;
  /** Number of crossline positions included in the final grid. */
  public int crosslineCount;
  /** Running sums used to stack each trace into the nearby grid cells of each inline, crossline, and velocity sample. */
  public float[][][] stackSums;
  /** Summed mean absolute amplitude for each inline/crossline grid cell. */
  public float[][] amplitudeSums;
  /** Scale factor used to convert each cell's stack to 16-bit samples. */
  public float[][] peakScales;
  /** Engine that scans a trace across the requested velocity range and returns the stacked response. */
  public WaveformResampler velocityScanner = new WaveformResampler();
  /** Reference source table used for the first time shift applied to each trace. */
  public Table_Abstract referenceTable = null;
  /** Lookup index for the reference shift table. */
  public HashMap_Integer referenceIndex = null;
  /** Column position holding the reference shift value. */
  public int referenceColumn = 0;
  /** Auxiliary source table used for additional time shifts. */
  public Table_Abstract auxTable = null;
  /** Lookup index for the auxiliary shift table. */
  public HashMap_Integer auxIndex = null;
  /** Column position holding the auxiliary shift value. */
  public int auxColumn = 0;
  /** Worker sequence applied to each ensemble before the time shifts. */
  public EnsembleWorker_Sequence shiftWorker;
  /** Parameter tree used to write the stack metadata file. */
  public ParameterTree parameters3 = new ParameterTree();
  /** Relative name of the output subfolder under the project directory. */
  public String outputSubDir;
  /** File path of the saved run parameters. */
  public String parameterPath;
  /** Name of the data source that holds the shift tables. */
  public String sourceTableName;
  /** Column used to look up the time-shift table. */
  public String keyColumn;
  /** Flags whether shift-table lookups are needed before the stack can be built. */
  public boolean useTimeTable;

  /** Encoded text used by this process. */
  private static final String[] TEXT;

  static
  {
    // Decode the text table.
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", ""
    };
    TEXT = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for (int k = 0; k < chars.length; k++)
        chars[k] = (char) (chars[k] ^ keyAt(k));
      TEXT[index] = new String(chars).intern();
    }
  }

  private static int keyAt(int position)
  {
    switch (position % 5)
    {
      case 0:
        return 16;
      case 1:
        return 11;
      case 2:
        return 12;
      case 3:
        return 115;
      default:
        return 93;
    }
  }

  /**
   * Creates the process with its default task settings.
   */
  public VelocityStackProcess()
  {
    try
    {
      cancelable = true;
      name = TEXT[15];
      paused = false;
      priority = 1024;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Loads the tables needed for the time-shift setup before traces are accumulated.
   * <p>
   * The reference and auxiliary tables are indexed by key and paired with the
   * column that provides each shift value.
   * </p>
   */
  protected void loadTables()
  {
    try
    {
      if (!useTimeTable)
        return;
      DataSource2 src = AppContext.instance().database(sourceTableName);
      // Load the first time-shift table and index it by the key field.
      String sqlRefTbl = String.format(TEXT[19], keyColumn);
      referenceTable = src.query(TEXT[22], sqlRefTbl, Pecos.MaxQueryRowCount);
      referenceIndex = referenceTable.createMapID();
      referenceColumn = referenceTable.column_indexOfColumn(keyColumn);
      // Load the auxiliary time-shift table.
      String sqlAuxTbl = String.format(TEXT[21], keyColumn);
      auxTable = src.query(TEXT[20], sqlAuxTbl, Pecos.MaxQueryRowCount);
      auxIndex = auxTable.createMapID();
      auxColumn = auxTable.column_indexOfColumn(keyColumn);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Applies the current time shifts to every trace in an ensemble.
   * <p>
   * When geometry shift tables are enabled, the worker first looks up the
   * correct shift value for each trace using that trace's key value. The
   * values simply add together before the ensemble is stacked.
   * </p>
   *
   * @param ensem ensemble whose trace data receive the time-shift correction
   */
  protected void applyShifts(Ensemble ensem)
  {
    try
    {
      // Only apply the geometry shift tables when configured.
      boolean getShift = useTimeTable;
      if (!getShift)
        return;
      int tIdx = ensem.dictionary().getEntryIndex(TEXT[18], TEXT[17]);
      int uIdx = ensem.dictionary().getEntryIndex(TEXT[18], TEXT[16]);
      for (int i = 0; i < ensem.traceCount(); i++)
      {
        float timeShift = 0;
        EnsembleTrace trace = ensem.trace(i);
        int traceKey = trace.header().getInt(tIdx);
        int refIndex = referenceIndex.get(traceKey);
        timeShift += referenceTable.getFloat(refIndex, referenceColumn);
        traceKey = trace.header().getInt(uIdx);
        int auxIndex2 = auxIndex.get(traceKey);
        timeShift += auxTable.getFloat(auxIndex2, auxColumn);
        ensem.trace(i).data().addShiftToFirstSampleCoord(timeShift);
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Computes the mean absolute value of an array of data samples.
   * <p>
   * This is used as the stored amplitude summary for a processed trace.
   * </p>
   *
   * @param values data sample values
   *
   * @return mean absolute value, or 0.0f if the computation fails
   */
  public float meanAbs(float[] values)
  {
    try
    {
      float sum = 0;
      for (int index = 0; index < values.length; index++)
        sum += Math.abs(values[index]);
      return sum / values.length;
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
    return 0;
  }

  /**
   * Processes one ensemble of traces and adds accepted traces to the stack.
   * <p>
   * Each acceptable trace:
   * </p>
   * <ol>
   *   <li>Receives the configured time shifts.</li>
   *   <li>Verifies trace status and offset criteria.</li>
   *   <li>Scans all configured velocities.</li>
   *   <li>Accumulates stack data into the nearby grid cells.</li>
   * </ol>
   *
   * @param readEnsem ensemble read from the trace table
   */
  protected void accumulateTraces(Ensemble readEnsem)
  {
    try
    {
      if (readEnsem.traceCount_Okay() < 1)
        return;
      // Apply the time shift operation.
      Ensemble ensem = this.shiftWorker.work(readEnsem);
      applyShifts(ensem);
      // Get common header information.
      int inlineIndex = ensem.dictionary().getEntryIndex(TEXT[18], TEXT[25]);
      int crosslineIndex = ensem.dictionary().getEntryIndex(TEXT[18], TEXT[23]);
      int offsetIndex = ensem.dictionary().getEntryIndex(TEXT[18], TEXT[24]);
      ensem.dictionary().getEntryIndex(TEXT[18], TEXT[26]);
      // Sample buffer, resized as needed.
      float[] timeSeries = new float[10];
      // Process every trace in the ensemble.
      for (int traceIndex = 0; traceIndex < ensem.traceCount(); traceIndex++)
      {
        // Get trace information.
        EnsembleTrace trace = ensem.trace(traceIndex);
        double curOffset = trace.header().getDouble(offsetIndex);
        // Verify whether or not the trace fulfills the offset criteria.
        boolean passesOffsetTest = false;
        if ((curOffset >= nearOffsetLimit) && (curOffset <= farOffsetLimit))
          passesOffsetTest = true;
        // Do additional trace tests.
        if (passesOffsetTest && (trace.traceOkay() && trace.hasData()))
        {
          // Resize the buffer when the trace length changes.
          if (timeSeries.length != trace.data().length())
            timeSeries = new float[trace.data().length()];
          // Pass the trace to the scanner.
          trace.data().copyToArray(timeSeries);
          float firstSampleTime = trace.data().getFirstSampleCoord_WithShifts();
          float sampleInterval = trace.data().getSampleInterval();
          velocityScanner.resample((float) maxOffset, timeSeries, firstSampleTime, sampleInterval, (float) curOffset, (float) angleLimit);
          // Get stack trace.
          float[] velStackValues = velocityScanner.getSamples();
          float tmpAvg = meanAbs(velStackValues);
          if (!Float.isNaN(tmpAvg))
          {
            // Get the exporation grid row and column indicies.
            double curInline = trace.header().getDouble(inlineIndex);
            double curCrossline = trace.header().getDouble(crosslineIndex);
            horizonGrid.setWorldLocation(curInline, curCrossline);
            int xCent = horizonGrid.Inline;
            int yCent = horizonGrid.Crossline;
            // Insert in to horizon grid.
            for (int x = xCent - halfWindow; x <= xCent + halfWindow; x++)
            {
              for (int y = yCent - halfWindow; y <= yCent + halfWindow; y++)
              {
                // Check grid index limits.
                if (x < inlineMin || x > inlineMax)
                  continue;
                if (y < crosslineMin || y > crosslineMax)
                  continue;
                // Add amplitude information.
                amplitudeSums[x - inlineMin][y - crosslineMin] += tmpAvg;
                // Add velocity stack values.
                for (int i = 0; i < stackSums[x - inlineMin][y - crosslineMin].length; i++)
                  stackSums[x - inlineMin][y - crosslineMin][i] += velStackValues[i];
              }
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Creates the output directory for the generated stack files.
   * <p>
   * The directory is created inside a subfolder of the current project.
   * </p>
   */
  public void createOutputDir()
  {
    try
    {
      outputPath = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance()
          .projectPath(), TEXT[30]), outputSubDir);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  /**
   * Writes the final stack and amplitude summary files.
   * <p>
   * The method:
   * </p>
   * <ol>
   *   <li>Normalize the stacked response for each grid cell by its maximum response.</li>
   *   <li>Convert these to 16-bit integer samples for fast output.</li>
   *   <li>Write the resulting arrays directly to binary files.</li>
   * </ol>
   */
  protected void writeBinaryFiles()
  {
    try
    {
      // Create output files.
      final String horizFileName = TEXT[27];
      final String supInfoFileName = TEXT[28];
      int samplesSize = 2 * crosslineCount * inlineCount * velocitySamples;
      int headerSize = 4 * crosslineCount * inlineCount * headerFloatCount;
      ByteBuffer horizBuffer = ByteBuffer_Shared.buffer(0, samplesSize);
      ByteBuffer headerBuffer = ByteBuffer_Shared.buffer(1, headerSize);
      horizBuffer.rewind();
      headerBuffer.rewind();
      // Convert data to an output buffer.
      float tmpMax;
      float scaleFactor;
      for (int xi = 0; xi < inlineCount; xi++)
      {
        for (int yi = 0; yi < crosslineCount; yi++)
        {
          // Find max sample value.
          tmpMax = 1.0e-30f;
          for (int zi = 0; zi < velocitySamples; zi++)
          {
            float tmpVal = Math.abs(stackSums[xi][yi][zi]);
            tmpMax = Math.max(tmpMax, tmpVal);
          }
          scaleFactor = 30000.0f / tmpMax;
          for (int zi = 0; zi < velocitySamples; zi++)
          {
            short tmpVal = (short) (scaleFactor * stackSums[xi][yi][zi]);
            horizBuffer.putShort(tmpVal);
          }
          // Save the scale factor to convert back to the original scale.
          peakScales[xi][yi] = scaleFactor;
          // Save output supporting information.
          headerBuffer.putFloat(amplitudeSums[xi][yi]);
          headerBuffer.putFloat(peakScales[xi][yi]);
          // Add padding.
          for (int i = 2; i < headerFloatCount; i++)
            headerBuffer.putFloat(-9999.0f);
        }
      }
      // Write binary files.
      String tmpFilePath;
      tmpFilePath = outputPath + "" + horizFileName;
      String supInfoFilePath = outputPath + "" + supInfoFileName;
      RandomAccessFile horizFile = new RandomAccessFile(tmpFilePath, TEXT[29]);
      horizFile.write(horizBuffer.array(), 0, samplesSize);
      horizFile.close();
      horizFile = new RandomAccessFile(supInfoFilePath, TEXT[29]);
      horizFile.write(headerBuffer.array(), 0, headerSize);
      horizFile.close();
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
    }
  }

  @Override
  /**
   * Executes the complete velocity-stack process.
   * <p>
   * The main sequence is:
   * </p>
   * <ol>
   *   <li>Read the active application to get the exploration grid.</li>
   *   <li>Set up the velocity scanner.</li>
   *   <li>Allocate and initialize stack, amplitude, and scale arrays.</li>
   *   <li>Load any required time-shift tables.</li>
   *   <li>Read all traces in blocks.</li>
   *   <li>Accumulate accepted traces into the horizon grids.</li>
   *   <li>Write binary data.</li>
   * </ol>
   *
   * @param monitor progress monitor used for reporting
   *
   * @return {@code true} when the process completes, or {@code false} if it is cancelled or fails
   */
  public boolean run(IProgressMonitor monitor)
  {
    try
    {
      AppContext app = AppContext.instance();
      // Create grids for the horizon and auxiliary files.
      horizonGrid = app.createGeometry();
      auxGrid = app.createGeometry();
      // Create scanner that returns a stack trace given velocity scanning parameters.
      velocitySamples = (int) (0.5 + (velocityMax - velocityMin) / velocityStep);
      velocityScanner.allocate(velocitySamples, velocityMin, velocityStep);
      // Allocate memory for grid bounds.
      inlineMin = horizonGrid.inlineMin();
      inlineMax = horizonGrid.inlineMax();
      inlineCount = inlineMax - inlineMin + 1;
      crosslineMin = horizonGrid.crosslineMin();
      crosslineMax = horizonGrid.crosslineMax();
      crosslineCount = crosslineMax - crosslineMin + 1;
      // Allocate memory for grid information.
      stackSums = new float[inlineCount][crosslineCount][velocitySamples];
      amplitudeSums = new float[inlineCount][crosslineCount];
      peakScales = new float[inlineCount][crosslineCount];
      for (int x = inlineMin; x <= inlineMax; x++)
      {
        for (int y = crosslineMin; y <= crosslineMax; y++)
        {
          // Reset grid information.
          amplitudeSums[x - inlineMin][y - crosslineMin] = 0;
          for (int i = 0; i < stackSums[x - inlineMin][y - crosslineMin].length; i++)
            stackSums[x - inlineMin][y - crosslineMin][i] = 0;
        }
      }
      // Load tables.
      loadTables();
      // Create ensemble for reading.
      Ensemble ensem = new Ensemble();
      // Set up for trace reading.
      long startIndex = 0;
      ITraceTable traceTable = app.currentDataSet().traceTable();
      traceTable.rowCount();
      int numberOfTracesToRead = 1000;
      // Read traces in blocks and accumulate stack values.
      while (!cancelled && startIndex < traceTable.rowCount())
      {
        monitor.setPercentDone(100.0 * startIndex / traceTable.rowCount());
        // Remove the previous block of traces.
        ensem.clearTraces(false);
        System.gc(); // Memory clean up.
        System.gc();
        // Read new ensemble of data.
        app.readTraces(ensem, startIndex, numberOfTracesToRead, true);
        // Accumulate the block into the stack.
        accumulateTraces(ensem);
        startIndex += numberOfTracesToRead;
      }
      if (cancelled)
        return false;
      // Write the final output products once every trace has been accumulated.
      createOutputDir();
      writeBinaryFiles();
      // Save horizon grid.
      String horizFilePath = outputPath + "" + TEXT[10];
      horizonGrid.save(horizFilePath);
      // Save auxiliary grid.
      String auxFilePath = outputPath + "" + TEXT[6];
      auxGrid.save(auxFilePath);
      // Save the run parameters and output dimensions.
      parameterPath = outputPath + "" + TEXT[4];
      parameters3.double_put(TEXT[0], maxOffset);
      parameters3.double_put(TEXT[2], farOffsetLimit);
      parameters3.double_put(TEXT[13], nearOffsetLimit);
      parameters3.double_put(TEXT[5], angleLimit);
      parameters3.double_put(TEXT[14], velocityMin);
      parameters3.double_put(TEXT[1], velocityMax);
      parameters3.double_put(TEXT[8], velocityStep);
      parameters3.int_put(TEXT[12], halfWindow);
      parameters3.int_put(TEXT[3], velocitySamples);
      parameters3.int_put(TEXT[11], inlineCount);
      parameters3.int_put(TEXT[9], crosslineCount);
      parameters3.int_put(TEXT[7], headerFloatCount);
      parameters3.save(parameterPath);
    }
    catch (Exception ex)
    {
      ExceptionMonitor.add(ex);
      return false;
    }
    return true;
  }
}
