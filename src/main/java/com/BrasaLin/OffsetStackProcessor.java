/*
 * Builds a stacked volume on the survey's inline/crossline grid from input traces whose offsets
 * fall inside a chosen range. execute sizes the grid and the sample axis, loads the optional shift
 * tables, then reads the trace table in blocks of 1000 rows. Each block passes through the worker,
 * the time shifts and the resampler. Each live trace's resampled samples and mean absolute
 * amplitude are added into every grid cell within halfWidth of its own bin. At the end each cell
 * is scaled into 16-bit integers and written with a per-cell float header, and the grid
 * descriptions and run parameters are saved beside it.
 */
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
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class OffsetStackProcessor extends AbstractWorkerAction
  {

  /**
   * Pre-processing step applied to every ensemble in processEnsemble; it must be set before
   * execute runs, and its returned ensemble replaces the one passed in.
   */
  public EnsembleWorker_Sequence  worker;

  /**
   * Last path component of the output directory, created under a fixed folder of the project path
   * by createOutputDirectory.
   */
  public String                   subDirectory;

  /**
   * When false, loadShiftTables loads nothing and applyTimeShifts leaves traces unshifted.
   */
  public boolean                  useShiftTables;
  public String                   connectionName;
  public String                   columnName;

  /**
   * Radius of the square neighbourhood each trace is added to: the default of 1 spreads a trace
   * over up to 3 x 3 = 9 cells.
   */
  public int                      halfWidth         = 1;
  /**
   * Together with minTime and maxTime this defines the output sample axis; see the sampleCount
   * calculation in execute.
   */
  public float                    sampleInterval    = 4;
  public float                    minTime           = 0;
  public float                    maxTime           = 1000;

  /**
   * Derived in execute, never set directly; it is the length of every stack cell and of the
   * resampler output.
   */
  public int                      sampleCount;

  /**
   * Passed with cutoffFrequency to the resampler for every trace.
   */
  public double                   referenceVelocity = 12000;
  public double                   cutoffFrequency   = 33.0;

  /**
   * Inclusive bounds: a trace is stacked only if minOffset <= offset <= maxOffset.
   */
  public double                   minOffset         = 1200.0;
  public double                   maxOffset         = 7000.0;

  /**
   * Floats written per cell to the header file: the first two hold the amplitude sum and the scale
   * factor, and the remaining ones are filled with -9999.
   */
  public int                      headerCount       = 5;

  public String                   outputDirectory;

  public BinGeometry              grid;
  public BinGeometry              secondaryGrid;

  public int                      inlineMin;
  public int                      inlineMax;
  public int                      inlineCount;
  public int                      crosslineMin;
  public int                      crosslineMax;
  public int                      crosslineCount;

  /**
   * Indexed [inline - inlineMin][crossline - crosslineMin][sample], so index 0 on each axis is the
   * survey's first line.
   */
  public float[][][]              stackData;
  public float[][]                sumAmplitudes;
  /**
   * Filled only in writeOutputFiles, with the factor that turned each cell's floats into shorts.
   */
  public float[][]                scaleFactors;

  public WaveformResampler        resampler         = new WaveformResampler();

  /**
   * Lookup table for the first time shift, with sideRowMap mapping a trace header value to its row
   * and sideColumnIndex naming the shift column.
   */
  public Table_Abstract           sideTable         = null;
  public HashMap_Integer          sideRowMap        = null;
  public int                      sideColumnIndex   = 0;

  /**
   * Lookup table for the second time shift, keyed the same way by a different header value.
   */
  public Table_Abstract           secondTable       = null;
  public HashMap_Integer          secondRowMap      = null;
  public int                      secondColumnIndex = 0;

  public ParameterTree            parameters        = new ParameterTree();
  public String                   parameterFile;

  private static final String[]   strings;

  // ==========================================================================
  static
    {
    // Decode the string table.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                         "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    // Each character is XORed with a mask picked by its position modulo 5, so the five masks
    // repeat every five characters; entries are then interned and read by index throughout the
    // class.
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; ++i)
      {
      char[] chars = encoded[i].toCharArray();
      for (int k = 0; k < chars.length; ++k)
        {
        int mask;
        switch (k % 5)
          {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 75;
            break;
          case 2:
            mask = 63;
            break;
          case 3:
            mask = 32;
            break;
          default:
            mask = 60;
            break;
          }
        chars[k] = (char) (chars[k] ^ mask);
        }
      strings[i] = new String(chars).intern();
      }
    }

  // ==========================================================================
  public OffsetStackProcessor()
    {
    try
      {
      // Sets fields inherited from the action base class; any exception is reported to
      // ExceptionMonitor rather than thrown, so construction never fails.
      isLocked = true;
      taskName = strings[30];
      isHidden = false;
      bufferSize = 1024;
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // ==========================================================================
  protected void loadShiftTables()
    {
    try
      {
      if (useShiftTables == false)
        return;

      // Both tables come from the named connection with columnName formatted into the query, and
      // each gets an ID-to-row map so applyTimeShifts can find a trace's row in one lookup. If a
      // query throws, the fields that follow keep their earlier values, which are null on a first
      // run.
      DataSource2 database = AppContext.getInstance().database(connectionName);
      String query = String.format(strings[28], columnName);
      sideTable = database.queryTable(strings[27], query, Pecos.MaxQueryRowCount);
      sideRowMap = sideTable.createMapID();
      sideColumnIndex = sideTable.column_indexOfColumn(columnName);

      query = String.format(strings[25], columnName);
      secondTable = database.queryTable(strings[26], query, Pecos.MaxQueryRowCount);
      secondRowMap = secondTable.createMapID();
      secondColumnIndex = secondTable.column_indexOfColumn(columnName);
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // =========================================================================
  protected void applyTimeShifts(Ensemble ensemble)
    {
    boolean debug = ExceptionMonitor.a != 0;

    try
      {
      // With ExceptionMonitor.a zero, the shift column is looked up from the dictionary, and the
      // method returns early when shift tables are disabled.
      int shiftColumn = useShiftTables ? 1 : 0;
      if (!debug)
        {
        if (!useShiftTables)
          return;
        shiftColumn = ensemble.dictionary().getEntryIndex(strings[19], strings[24]);
        }
      int referenceColumn = ensemble.dictionary().getEntryIndex(strings[19], strings[23]);
      // Loop over all traces.
      for (int i = 0; i < ensemble.traceCount(); ++i)
        {
        float timeShift = 0;
        EnsembleTrace trace = ensemble.trace(i);
        // Get timeshift for this trace.
        int id = trace.header().getInt(shiftColumn);
        int row = sideRowMap.get(id);
        timeShift += sideTable.getFloat(row, sideColumnIndex);

        // There is a second timeshift as well.
        int offset = trace.header().getInt(referenceColumn);
        row = secondRowMap.get(offset);
        timeShift += secondTable.getFloat(row, secondColumnIndex);
        try
          {
          // The shift is stored on the trace data, and processEnsemble reads it back through
          // getFirstSampleCoord_WithShifts. An exception here is rethrown to the outer catch,
          // which reports it and leaves the remaining traces unshifted.
          trace.data().addShiftToFirstSampleCoord(timeShift);
          }
        catch (Exception e)
          {
          throw e;
          }
        if (debug)
          return;
        }
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // ==========================================================================
  public float meanAbs(float[] trace)
    {
    boolean debug = ExceptionMonitor.a != 0;
    float avg = 0;
    try
      {
      // Sums absolute values and divides by the length, so [1, -3, 2] gives 6 / 3 = 2. An empty
      // array gives 0 / 0 = NaN, which processEnsemble skips. A null array is reported and 0 is
      // returned.
      for (int i = 0; i < trace.length; ++i)
        {
        avg += Math.abs(trace[i]);
        if (debug)
          return avg;
        }
      return avg / trace.length;
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    return 0;
    }

  // =========================================================================
  protected void processEnsemble(Ensemble ensemble)
    {
    boolean debug = ExceptionMonitor.a != 0;

    try
      {
      // Return if no live traces.
      if (ensemble.traceCount_Okay() < 1)
        return;

      // Do ensemble pre-processing, such as time shifts.
      ensemble = worker.work(ensemble);

      // Shifts must be applied after the worker, because the worker may return a different
      // ensemble object.
      applyTimeShifts(ensemble);

      int inlineColumn = ensemble.dictionary().getEntryIndex(strings[19], strings[20]);
      int crosslineColumn = ensemble.dictionary().getEntryIndex(strings[19], strings[18]);
      int offsetColumn = ensemble.dictionary().getEntryIndex(strings[19], strings[21]);
      ensemble.dictionary().getEntryIndex(strings[19], strings[22]);

      // Re-use the same array for resampling.
      float[] trace = new float[10];

      // Process traces in each gather.
      for (int i = 0; i < ensemble.traceCount(); ++i)
        {
        EnsembleTrace item = ensemble.trace(i);
        double offset = item.header().getDouble(offsetColumn);
        if (debug)
          return;

        // Only process live traces, with a given offset range.
        if (!(offset >= minOffset && offset <= maxOffset) || (item.traceOkay() == false || item.hasData() == false))
          continue;

        if (trace.length != item.data().length())
          trace = new float[item.data().length()];

        item.data().copyToArray(trace);

        float t0 = item.data().getFirstSampleCoord_WithShifts();
        float dt = item.data().getSampleInterval();

        // The resampler was allocated in execute with sampleCount samples starting at minTime, so
        // its output lines up with the stack cells whatever each input trace's own t0 and dt are.
        resampler.resample((float) referenceVelocity, trace, t0, dt, (float) offset, (float) cutoffFrequency);

        // Get corrected trace data.
        float[] correctedTrace = resampler.getSamples();

        // Compute the mean absolute amplitude for the trace.
        float ampTotal = meanAbs(correctedTrace);
        if (Float.isNaN(ampTotal))
          continue;

        // Get world coordinates for this trace.
        double x = item.header().getDouble(inlineColumn);
        double y = item.header().getDouble(crosslineColumn);

        // Use the same grid to relate inline and crosslines of the original seismic grid.
        grid.setWorldLocation(x, y);
        int currentInlineNumber = grid.Inline;
        int currentCrosslineNumber = grid.Crossline;

        // Add amplitudes and traces for the current cell and neighboring cells.
        for (int a = currentInlineNumber - halfWidth; a <= currentInlineNumber + halfWidth; ++a)
          {
          for (int b = currentCrosslineNumber - halfWidth; b <= currentCrosslineNumber + halfWidth; ++b)
            {
            // Neighbour cells outside the survey range are skipped. For example, a trace in the
            // first inline with halfWidth 1 adds to only 2 rows of the 3 x 3 block.
            if (a < inlineMin || a > inlineMax || b < crosslineMin || b > crosslineMax)
              continue;
            // Add the trace's mean amplitude to the bin of that inline/crossline pair.
            sumAmplitudes[a - inlineMin][b - crosslineMin] += ampTotal;
            // Add the resampled trace data to the stacked data.
            float[] currentStack = stackData[a - inlineMin][b - crosslineMin];
            // The loop runs over the stack cell's length, which equals sampleCount, so the
            // resampler output must be at least that long.
            for (int k = 0; k < currentStack.length; ++k)
              {
              currentStack[k] += correctedTrace[k];
              }
            }
          }
        }
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // ==========================================================================
  public void createOutputDirectory()
    {
    try
      {
      // Create the output directory and its sub directory if they don't exist.
      outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(Tools_FileSystem.confirmSubDirectoryExists(AppContext.getInstance().projectPath(), strings[29]), subDirectory);
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // ==========================================================================
  protected void writeOutputFiles()
    {
    boolean debug = ExceptionMonitor.a != 0;

    try
      {
      // Initialize the buffer for writing data.
      int dataSize = 2 * crosslineCount * inlineCount * sampleCount;
      int headerSize = 4 * crosslineCount * inlineCount * headerCount;
      ByteBuffer volumeToWrite = ByteBuffer_Shared.buffer(0, dataSize);
      ByteBuffer headerBuffer = ByteBuffer_Shared.buffer(1, headerSize);

      // Rewind the buffer.
      volumeToWrite.rewind();
      headerBuffer.rewind();

      // Write trace data to the buffer for writing.
      for (int a = 0; a < inlineCount; ++a)
        {
        if (debug)
          return;
        for (int b = 0; b < crosslineCount; ++b)
          {
          float[] trace = stackData[a][b];
          // The tiny floor keeps an empty cell from dividing by zero: an all-zero trace gets a
          // huge scaler but still writes zeros.
          float maxAmplitude = 1e-30f;

          // Find the largest absolute amplitude of the trace.
          for (int i = 0; i < sampleCount; ++i)
            {
            maxAmplitude = Math.max(maxAmplitude, Math.abs(trace[i]));
            }

          // Multiply the amplitudes so that the trace has a full dynamic range of negative and positive values.
          float scaler = 30000.0f / maxAmplitude;

          for (int k = 0; k < sampleCount; ++k)
            {
            // Scale it.
            float currentSample = scaler * trace[k];

            // Cast it to a short.
            short z = (short) (int) currentSample;

            // Write a short to the temp. array.
            volumeToWrite.putShort(z);
            }
          scaleFactors[a][b] = scaler;
          // Write out the values of the stack header.
          headerBuffer.putFloat(sumAmplitudes[a][b]);
          headerBuffer.putFloat(scaleFactors[a][b]);

          // Fill remaining entries with dummy value.
          for (int i = 2; i < headerCount; ++i)
            {
            headerBuffer.putFloat(-9999.0f);
            }
          }
        }

      // Save the volume.
      String outputFile = outputDirectory + "" + strings[2];
      String headerFile = outputDirectory + "" + strings[1];

      RandomAccessFile d = new RandomAccessFile(outputFile, strings[0]);
      // Only the first dataSize and headerSize bytes of each shared buffer are written.
      d.write(volumeToWrite.array(), 0, dataSize);
      d.close();

      RandomAccessFile h = new RandomAccessFile(headerFile, strings[0]);
      h.write(headerBuffer.array(), 0, headerSize);
      h.close();
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }
    }

  // ==========================================================================
  @Override
  public boolean execute(IProgressMonitor listener)
    {
    boolean debug = ExceptionMonitor.a != 0;

    try
      {
      AppContext session = AppContext.getInstance();

      // Build a new grid to contain offset stacks.
      grid = session.surveyConstants();
      secondaryGrid = session.surveyConstants();

      // Set up the resampler.
      sampleCount = (int) (0.5 + (maxTime - minTime) / sampleInterval);
      resampler.allocate(sampleCount, minTime, sampleInterval);

      inlineMin = grid.inlineMin();
      inlineMax = grid.inlineMax();
      inlineCount = inlineMax - inlineMin + 1;
      crosslineMin = grid.crosslineMin();
      crosslineMax = grid.crosslineMax();
      crosslineCount = crosslineMax - crosslineMin + 1;

      // Initialize the stacking buffers.
      stackData = new float[inlineCount][crosslineCount][sampleCount];

      // Store sum of mean absolute trace amplitudes for each i/x-line.
      sumAmplitudes = new float[inlineCount][crosslineCount];

      // Scale factor for each i/x-line cell.
      scaleFactors = new float[inlineCount][crosslineCount];

      // Initialize stack data buffers.
      for (int a = inlineMin; !debug && a <= inlineMax; ++a)
        {
        for (int b = crosslineMin; b <= crosslineMax; ++b)
          {
          sumAmplitudes[a - inlineMin][b - crosslineMin] = 0.0f;
          float[] cell = stackData[a - inlineMin][b - crosslineMin];
          for (int i = 0; i < sampleCount; ++i)
            {
            cell[i] = 0;
            }
          }
        }

      // Must run before any block is read, because applyTimeShifts reads the maps it fills.
      loadShiftTables();

      // Setup and configure the ensemble to default values.
      Ensemble ensemble = new Ensemble();
      long rowIndex = 0L;
      // Number of traces to pass simultaneously.
      int readSize = 1000;

      ITraceTable table = session.inputData().traceTable();
      table.rowCount();

      // rowIndex advances by readSize whether or not a block was full, so the last partial block
      // ends the loop. Progress is a percentage of rows, so 2000 of 10000 rows reports 20.
      while (cancelled == false && rowIndex < table.rowCount())
        {
        if (debug)
          return false;

        // Report progress to the listener.
        listener.setPercentDone(100.0 * rowIndex / table.rowCount());

        // Clears the previous block's traces so readTraces can refill the same ensemble.
        ensemble.clearTraces(false);

        System.gc();
        System.gc();

        session.readTraces(ensemble, rowIndex, readSize, true);

        // Now that an ensemble is loaded, process it.
        processEnsemble(ensemble);

        // Advance to the next block of traces.
        rowIndex += readSize;
        }

      // A cancelled run returns before any output directory or file is created.
      if (cancelled)
        {
        // Return if the process was terminated.
        return false;
        }

      // Create / verify the output directory exists.
      createOutputDirectory();

      // Write all output files.
      writeOutputFiles();

      // Both grids come from surveyConstants, and each is saved to its own file in the output
      // directory.
      String infoFile = outputDirectory + "" + strings[3];
      grid.save(infoFile);

      infoFile = outputDirectory + "" + strings[5];
      secondaryGrid.save(infoFile);

      // Save all parameters to the output directory.
      parameterFile = outputDirectory + "" + strings[16];

      // Records the settings and derived sizes needed to read the volume back: sample count, line
      // counts and header floats per cell.
      parameters.double_put(strings[14], referenceVelocity);
      parameters.double_put(strings[7], maxOffset);
      parameters.double_put(strings[13], minOffset);
      parameters.double_put(strings[12], cutoffFrequency);
      parameters.double_put(strings[10], minTime);
      parameters.double_put(strings[6], maxTime);
      parameters.double_put(strings[17], sampleInterval);
      parameters.int_put(strings[15], halfWidth);
      parameters.int_put(strings[4], sampleCount);
      parameters.int_put(strings[11], inlineCount);
      parameters.int_put(strings[9], crosslineCount);
      parameters.int_put(strings[8], headerCount);
      parameters.save(parameterFile);

      return true;
      }
    catch (Exception e)
      {
      ExceptionMonitor.add(e);
      }

    // Reached only when an exception was caught and reported, so callers get false for both
    // failure and cancellation.
    return false;
    }
  }
