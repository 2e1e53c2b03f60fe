/*
 * Builds a binned stack from trace data and writes it to disk. execute reads the current data
 * set's traces in chunks of 1000 rows, and stackEnsemble resamples each accepted trace through a
 * WaveformResampler and adds the result to the per-bin sums of a square neighbourhood of grid
 * bins. When shiftEnabled is set, loadTables must run before stacking so that applyStaticShift can
 * look up two per-trace shifts from database tables. After the last chunk, writeOutputFiles turns
 * each bin's sum into scaled shorts and writes a sample file and a per-bin header file, and
 * execute saves both grids and a parameter tree beside them. Each method body catches its
 * exceptions and passes them to ExceptionMonitor.add instead of letting them escape.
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
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class GatherStackProcess extends WorkTask
{
    /**
     * Text constants at indices 0 to 30, filled by the static initializer at the end of the class.
     * Header keys, table names, query formats, file names and the file mode used below are all
     * read from this array by index.
     */
    private static final String[] strings;

    /**
     * Sets the inherited task settings: auto start, a name taken from strings[0], not writable,
     * and a chunk size of 1024. execute uses its own local chunk size of 1000 and does not read
     * this field.
     */
    public GatherStackProcess()
    {
        super();

        try
        {
            this.autoStart = true;

            this.name = GatherStackProcess.strings[0];

            this.writable = false;

            this.chunkSize = 1024;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Applied to every ensemble in stackEnsemble before shifting and stacking; its returned
     * ensemble replaces the one that was read.
     */
    public EnsembleWorker_Sequence worker;

    public String subDirectory;

    /**
     * When false, loadTables queries nothing and applyStaticShift returns before touching the
     * shift tables, so those tables may stay null.
     */
    public boolean shiftEnabled;    // whether to apply static corrections

    /**
     * Name of the database opened in loadTables to query the two shift tables.
     */
    public String inputName;

    /**
     * Used both to format the two shift-table queries and to pick the value column in each result.
     */
    public String columnName;

    /**
     * Half-width of the bin neighbourhood each trace is added to: radius 1 gives a 3 by 3 block of
     * 9 bins, radius 2 gives 5 by 5.
     */
    public int searchRadius = 1;

    /**
     * Together with minValue and maxValue this sets sampleCount in execute; with the defaults
     * (1000 - 0) / 4 = 250 samples per bin.
     */
    public float stepSize = 4.0f;

    public float minValue = 0;

    public float maxValue = 1000.0f;

    public int sampleCount;

    /**
     * Passed as the first argument of stacker.resample for every accepted trace.
     */
    public double windowStartMs = 12000;

    /**
     * Passed as the last argument of stacker.resample for every accepted trace.
     */
    public double windowEndMs = 33.0f;

    /**
     * Inclusive lower bound on the header value a trace must have to be stacked; traces below it
     * are skipped.
     */
    public double nearOffsetLimit = 1200;

    /**
     * Inclusive upper bound on that same header value; with the defaults only values from 1200 to
     * 7000 pass.
     */
    public double farOffsetLimit = 7000.0;

    /**
     * Number of floats written per bin to the header file. Channel 0 holds the weight sum, channel
     * 1 the scale factor, and any higher channels hold -9999.
     */
    public int outputChannelCount = 5;

    public String outputDirectory;

    /**
     * Created in execute; stackGrid maps trace coordinates to inline and crossline numbers and
     * fixes the array bounds. Both grids are saved with the output.
     */
    public BinGeometry stackGrid, countGrid;

    /**
     * Inclusive inline range of stackGrid; inlineCount = maxInline - minInline + 1 is the first
     * dimension of the bin arrays.
     */
    public int minInline, maxInline, inlineCount;

    /**
     * Inclusive crossline range of stackGrid; crosslineCount is the second dimension of the bin
     * arrays.
     */
    public int minCrossline, maxCrossline, crosslineCount;

    /**
     * Running sample sums per bin, indexed [inline - minInline][crossline - minCrossline][sample],
     * each of length sampleCount.
     */
    public float[][][] stackSamples;

    public float[][] weightSums; // sum of the mean absolute stacked amplitudes, per bin

    /**
     * Per-bin amplitude scale, filled only in writeOutputFiles; dividing a stored short by it
     * gives back the summed amplitude to within truncation.
     */
    public float[][] scaleFactors;

    /**
     * Allocated in execute with sampleCount, minValue and stepSize, then reused for every trace;
     * getSamples returns the result of the latest resample call.
     */
    public WaveformResampler stacker = new WaveformResampler();

    /**
     * Result of the first shift query; offsetMap maps a trace header value to a row, and
     * offsetColumn selects the value column in that row.
     */
    public Table_Abstract offsetTable = null;
    public HashMap_Integer offsetMap = null;
    public int offsetColumn = 0;

    /**
     * Result of the second shift query, looked up the same way with a different header value.
     */
    public Table_Abstract timeTable = null;
    public HashMap_Integer timeMap = null;
    public int timeColumn = 0;

    /**
     * Filled with the run settings and grid sizes at the end of execute, then saved to
     * parametersPath.
     */
    public ParameterTree parameters3 = new ParameterTree();
    public String parametersPath;

    /**
     * Runs both shift queries against the database named by inputName, each limited to
     * Pecos.MaxQueryRowCount rows. It must run before stacking, because applyStaticShift reads the
     * tables, maps and columns set here.
     */
    protected void loadTables()
    {
        try
        {
            if(!shiftEnabled) return;

            DataSource2 dataStore2 = AppContext.instance().database(inputName);

            String text = String.format(GatherStackProcess.strings[14], columnName);

            offsetTable = dataStore2.query(GatherStackProcess.strings[13], text, Pecos.MaxQueryRowCount);

            offsetMap = offsetTable.createMapID();

            offsetColumn = offsetTable.column_indexOfColumn(columnName);

            text = String.format(GatherStackProcess.strings[12], columnName);

            timeTable = dataStore2.query(GatherStackProcess.strings[15], text, Pecos.MaxQueryRowCount);

            timeMap = timeTable.createMapID();

            timeColumn = timeTable.column_indexOfColumn(columnName);
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Adds a time shift to each trace's first sample coordinate. The shift is the sum of two table
     * values: one found by the header value at key k2 in the offset table, the other by the header
     * value at key k0 in the time table. For example, 5 from one table and -2 from the other gives
     * a shift of 3.
     */
    protected void applyStaticShift(Ensemble ensemble)
    {
        boolean v = ExceptionMonitor.a != 0;

        try
        {
            int b = shiftEnabled ? 1 : 0;

            if(!v)
            {
                // Shifting is off, so the trace headers are left unchanged.
                if(b == 0) return;

                b = ensemble.dictionary().getEntryIndex(
                        GatherStackProcess.strings[6],
                        GatherStackProcess.strings[8]);
            }

            int k2 = b;

            int k0 = ensemble.dictionary().getEntryIndex(
                    GatherStackProcess.strings[6],
                    GatherStackProcess.strings[7]);

            int i = 0;

            while(i < ensemble.traceCount())
            {
                EnsembleTrace trace = ensemble.trace(i);

                float t = 0;

                int j, ik;

                ik = trace.header().getInt(k2);

                // The header value is turned into a table row through the ID map built in
                // loadTables.
                j = offsetMap.get(ik);

                float f = offsetTable.getFloat(j, offsetColumn);

                t += f;

                int k = trace.header().getInt(k0);

                j = timeMap.get(k);

                f = timeTable.getFloat(j, timeColumn);

                t += f;

                try
                {
                    // The shift is added to the trace, so stackEnsemble sees it through
                    // getFirstSampleCoord_WithShifts.
                    trace.data().addShiftToFirstSampleCoord(t);

                    if(v) return;

                    ++i;
                }
                catch(Exception ex)
                {
                    throw ex;
                }

                if(v) return;
            }

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Returns the mean of the absolute values, for example {2, -4, 0} gives 6 / 3 = 2. An empty
     * array gives 0f / 0 = NaN, which stackEnsemble treats as a trace to skip.
     */
    public float meanAbsolute(float[] a)
    {
        boolean v = ExceptionMonitor.a != 0;

        try
        {
            float sum = 0;

            int i = 0;

            while(i < a.length)
            {
                sum += Math.abs(a[i]);

                if(v) return sum;

                ++i;
            }


            return sum / a.length;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }


        return 0;
    }

    /**
     * Stacks one chunk of traces into the bin arrays. Each trace is shifted, filtered by its
     * header value h, resampled, given a weight from its mean absolute amplitude, and then added
     * to every bin within searchRadius of its own bin. The result only builds up in stackSamples
     * and weightSums; nothing is written here.
     */
    protected void stackEnsemble(Ensemble ensemble)
    {
        boolean v = ExceptionMonitor.a != 0;

        try
        {
            // A chunk with no usable traces adds nothing to the bins.
            if(ensemble.traceCount_Okay() < 1) return;

            ensemble = worker.work(ensemble);

            // The shift has to be applied before samples are copied, because the resample step
            // reads the shifted first sample coordinate.
            applyStaticShift(ensemble);

            // Scratch buffer reused across traces and replaced only when a trace's length differs,
            // so same-length traces share one array.
            float[] trace_samples = new float[10];

            int a0 = ensemble.dictionary().getEntryIndex(
                    GatherStackProcess.strings[6],
                    GatherStackProcess.strings[5]);

            int a1 = ensemble.dictionary().getEntryIndex(
                    GatherStackProcess.strings[6],
                    GatherStackProcess.strings[4]);

            int a2 = ensemble.dictionary().getEntryIndex(
                    GatherStackProcess.strings[6],
                    GatherStackProcess.strings[2]);

            ensemble.dictionary().getEntryIndex(
                    GatherStackProcess.strings[6],
                    GatherStackProcess.strings[3]);

            int i = 0;

            while(i < ensemble.traceCount())
            {
                EnsembleTrace trace = ensemble.trace(i);

                double h = trace.header().getDouble(a2);

                if(v) return;

                // A trace passes only if h lies inside the inclusive offset window and the trace
                // is marked okay and holds data.
                if(((h >= nearOffsetLimit) && (h <= farOffsetLimit)) && (trace.traceOkay() && trace.hasData()))
                {
                    if(trace_samples.length != trace.data().length())
                    {
                        trace_samples = new float[trace.data().length()];
                    }

                    trace.data().copyToArray(trace_samples);

                    float first = trace.data().getFirstSampleCoord_WithShifts();

                    float time_inc = trace.data().getSampleInterval();

                    stacker.resample((float) windowStartMs, trace_samples, first, time_inc, (float) h, (float) windowEndMs);

                    float[] stacked = stacker.getSamples();

                    // The trace's weight is the mean absolute value of its resampled samples; the
                    // same weight is added to each bin the trace reaches.
                    float stackWeight = meanAbsolute(stacked);

                    try
                    {
                        if(v) return;

                        // A NaN weight, for example from an empty resample, would spoil every bin
                        // sum it touched, so the trace is skipped.
                        if(Float.isNaN(stackWeight))
                        {
                            ++i;

                            continue;
                        }
                    }
                    catch(Exception ex)
                    {
                        throw ex;
                    }

                    double x = trace.header().getDouble(a0);

                    double y = trace.header().getDouble(a1);

                    // Places the trace's x and y header coordinates on the grid; the grid's Inline
                    // and Crossline fields then give the bin that holds the trace.
                    stackGrid.setWorldLocation(x, y);

                    int I = stackGrid.Inline;

                    int J = stackGrid.Crossline;

                    int i2, j2;

                    // For bin (10, 20) with radius 1 this visits inlines 9 to 11 and crosslines 19
                    // to 21.
                    i2 = I - searchRadius;

                    while(i2 <= (I + searchRadius))
                    {
                        j2 = J - searchRadius;

                        while(j2 <= (J + searchRadius))
                        {
                            // the trace also contributes to the bins around it; bins outside the grid are skipped
                            if((i2 >= minInline) && (i2 <= maxInline) && (j2 >= minCrossline) && (j2 <= maxCrossline))
                            {
                                weightSums[i2 - minInline][j2 - minCrossline] += stackWeight;

                                float[] sumSamples = stackSamples[i2 - minInline][j2 - minCrossline];

                                int k = 0;

                                // Adds sampleCount values, so the resampled array must be at least
                                // that long.
                                while(k < sumSamples.length)
                                {
                                    sumSamples[k] += stacked[k];

                                    ++k;
                                }
                            }

                            ++j2;
                        }

                        ++i2;
                    }
                }

                if(v) return;

                ++i;
            }

        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }

    }

    /**
     * Builds the output path from the project path, then the subdirectory named in strings[1],
     * then subDirectory. It keeps the path returned by each step, so outputDirectory ends up as
     * the innermost directory. It must run before anything is written.
     */
    public void createOutputDirectory()
    {
        try
        {
            AppContext context = AppContext.instance();

            String text = context.projectPath();

            String text2 = GatherStackProcess.strings[1];

            text = Tools_FileSystem.confirmSubDirectoryExists(text, text2);

            text = Tools_FileSystem.confirmSubDirectoryExists(text, subDirectory);

            outputDirectory = text;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Writes the stacked bins as two files in inline-major, crossline-minor order. The sample file
     * holds sampleCount shorts per bin and the header file holds outputChannelCount floats per
     * bin.
     */
    protected void writeOutputFiles()
    {
        boolean b = ExceptionMonitor.a != 0;

        try
        {
            int n = crosslineCount * inlineCount;

            // Two bytes per short sample; for example 100 inlines by 50 crosslines by 250 samples
            // gives 2 * 5000 * 250 = 2,500,000 bytes.
            int m = 2 * n * sampleCount;

            int gatherBytes = m;

            m = crosslineCount * inlineCount;

            m *= 4; // sizeof(float)

            m *= outputChannelCount;

            // Four bytes per float channel; the same 5000 bins with 5 channels give 5000 * 4 * 5 =
            // 100,000 bytes.
            int headerBytes = m;

            ByteBuffer gatherBuffer = ByteBuffer_Shared.buffer(0, gatherBytes);

            ByteBuffer headerBuffer = ByteBuffer_Shared.buffer(1, headerBytes);

            // Both buffers are positioned at 0 so that the relative puts below fill them from the
            // start.
            gatherBuffer.rewind();

            headerBuffer.rewind();

            int i = 0;

            while(i < inlineCount)
            {
                if(b) return;

                int j = 0;

                while(j < crosslineCount)
                {
                    float[] row = stackSamples[i][j];

                    final float scale_samples = 30000.0f;

                    // The tiny floor keeps the division below finite when a bin is all zeros;
                    // every sample then becomes 0.
                    float max_value = 1.0e-30f;

                    int s = 0;

                    while(s < sampleCount)
                    {
                        max_value = Math.max(max_value, Math.abs(row[s]));

                        ++s;

                        if(b) break;
                    }

                    if(b) break;

                    // Maps the bin's largest absolute sum to 30000, inside the short range. A peak
                    // of 0.5 gives a scale of 60000, so a sample of 0.25 is stored as 15000.
                    float scale = scale_samples / max_value;

                    int k = 0;

                    while((!b) && (k < sampleCount))
                    {
                        // The float to short cast truncates toward zero, so 1499.9 is stored as
                        // 1499.
                        short value = (short)(scale * row[k]);

                        try
                        {
                            gatherBuffer.putShort(value);

                            ++k;

                            if(b) break;

                            if(b) continue;
                        }
                        catch(Exception ex)
                        {
                            throw ex;
                        }
                    }

                    if(b) break;

                    scaleFactors[i][j] = scale;

                    // The header values are written right after that bin's samples, so bin order
                    // in the two files stays aligned.
                    headerBuffer.putFloat(weightSums[i][j]); // 0 - sum of stack weights, per bin

                    headerBuffer.putFloat(scaleFactors[i][j]); // 1 - used to scale samples with short cast, per bin

                    int channel = 2;

                    while((!b) && (channel < outputChannelCount))
                    {
                        try
                        {
                            headerBuffer.putFloat(-9999.0f); // 2 to (outputChannelCount - 1) are unused in this process

                            ++channel;

                            if(b) break;

                            if(b) continue;
                        }
                        catch(Exception ex)
                        {
                            throw ex;
                        }
                    }

                    if(b) break;

                    ++j;

                    if(b) break;
                }

                if(b) break;

                ++i;

                if(b) break;
            }

            // File names come from the strings table and are appended directly to outputDirectory,
            // so any separator has to be part of that path or name.
            String gatherPath = outputDirectory + "" + GatherStackProcess.strings[11];

            String headerPath = outputDirectory + "" + GatherStackProcess.strings[9];

            // Opened with the mode in strings[10]; only the first gatherBytes bytes of the backing
            // array are written.
            RandomAccessFile raf = new RandomAccessFile(gatherPath, GatherStackProcess.strings[10]);

            raf.write(gatherBuffer.array(), 0, gatherBytes);

            raf.close();

            raf = new RandomAccessFile(headerPath, GatherStackProcess.strings[10]);

            raf.write(headerBuffer.array(), 0, headerBytes);

            raf.close();
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }


    }

    /**
     * Runs the whole job: sizing the arrays from the grid and sample range, loading shift tables,
     * stacking every chunk of the trace table, then writing samples, grids and parameters. It
     * returns false if the ExceptionMonitor flag was set at entry, if the task is cancelled or if
     * an exception is caught, and true only after all output is saved.
     */
    @Override
    public boolean execute(IProgressMonitor progressMonitor)
    {
        boolean v = ExceptionMonitor.a != 0;

        try
        {
            AppContext context = AppContext.instance();

            stackGrid = context.createGeometry();

            countGrid = context.createGeometry();

            // Rounds to the nearest count: (1000 - 0) / 4 = 250, plus 0.5 is 250.5, which
            // truncates to 250.
            sampleCount = (int)(0.5 + ((maxValue - minValue) / stepSize) );

            stacker.allocate(sampleCount, minValue, stepSize);

            minInline = stackGrid.inlineMin();

            maxInline = stackGrid.inlineMax();

            inlineCount = (1 + maxInline) - minInline;

            minCrossline = stackGrid.crosslineMin();

            maxCrossline = stackGrid.crosslineMax();

            crosslineCount = (1 + maxCrossline) - minCrossline;

            // Allocated before stacking, because stackEnsemble indexes these arrays by bin offsets
            // from minInline and minCrossline.
            stackSamples = new float[inlineCount][crosslineCount][sampleCount];

            weightSums = new float[inlineCount][crosslineCount];

            scaleFactors = new float[inlineCount][crosslineCount];

            // Clears every bin's weight sum and sample sums before any chunk is stacked.
            int i = minInline;

            while(i <= maxInline)
            {
                if(v) break;

                int j = minCrossline;

                while(j <= maxCrossline)
                {
                    weightSums[i - minInline][j - minCrossline] = 0.0f;

                    int k;

                    float[] array2 = stackSamples[i - minInline][j - minCrossline];

                    k = 0;

                    while((!v) && (k < array2.length))
                    {
                        try
                        {
                            array2[k] = 0.0f;

                            ++k;

                            if(v) break;

                            if(v) continue;
                        }
                        catch(Exception ex)
                        {
                            throw ex;
                        }
                    }

                    if(v) break;

                    ++j;

                    if(v) break;
                }

                if(v) break;

                ++i;

                if(v) break;
            }

            // Must come before the read loop, because applyStaticShift uses the tables loaded
            // here.
            loadTables();

            Ensemble ensemble = new Ensemble();

            ITraceTable traceTable = context.currentDataSet().traceTable();

            traceTable.rowCount();

            long startRow = 0;

            // Rows read per pass; the last pass may ask for rows past the end of the table, and
            // the loop stops once startRow reaches rowCount.
            int chunkSize = 1000;

            while((!cancelled) && (startRow < traceTable.rowCount()))
            {
                progressMonitor.setPercentDone(100.0 * startRow / traceTable.rowCount());

                // The ensemble object is reused, so earlier traces are cleared before each read.
                ensemble.clearTraces(false);

                System.gc();

                System.gc();

                context.readTraces(ensemble, startRow, chunkSize, true);

                stackEnsemble(ensemble);

                startRow += chunkSize;

                if(v) break;
            }

            // A cancelled run ends here, so no output files, grids or parameters are written.
            if((v) || (cancelled))
            {
                return false;
            }

            // Sets outputDirectory, which every path below is built from, so it must run before
            // any file is saved.
            createOutputDirectory();

            writeOutputFiles();

            String path = outputDirectory + "" + GatherStackProcess.strings[26];

            stackGrid.save(path);

            path = outputDirectory + "" + GatherStackProcess.strings[19];

            countGrid.save(path);

            parametersPath = outputDirectory + "" + GatherStackProcess.strings[17];

            // Saves the settings and derived sizes under keys from the strings table, alongside
            // the data files.
            parameters3.double_put(GatherStackProcess.strings[18], windowStartMs);

            parameters3.double_put(GatherStackProcess.strings[29], farOffsetLimit);

            parameters3.double_put(GatherStackProcess.strings[25], nearOffsetLimit);

            parameters3.double_put(GatherStackProcess.strings[22], windowEndMs);

            parameters3.double_put(GatherStackProcess.strings[20], minValue);

            parameters3.double_put(GatherStackProcess.strings[28], maxValue);

            parameters3.double_put(GatherStackProcess.strings[30], stepSize);

            parameters3.int_put(GatherStackProcess.strings[27], searchRadius);

            parameters3.int_put(GatherStackProcess.strings[16], sampleCount);

            parameters3.int_put(GatherStackProcess.strings[24], inlineCount);

            parameters3.int_put(GatherStackProcess.strings[23], crosslineCount);

            parameters3.int_put(GatherStackProcess.strings[21], outputChannelCount);

            parameters3.save(parametersPath);

            return true;
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }


        return false;
    }

    static {
        // Builds the strings table. Each pass XORs the characters of src with the repeating
        // five-value key 125, 81, 2, 98, 108, interns the result, and stores it at index count.
        String[] array = new String[31];
        String[] comp = array;
        int count = 0;
        String src = "";
        int stackVal = -1;

        decode:
        while(true)
        {
            char[] source = src.toCharArray();

            for(int i = 0; i < source.length; ++i)
            {
                int magic = switch(i % 5)
                {
                    case 0 -> 125;
                    case 1 -> 81;
                    case 2 -> 2;
                    case 3 -> 98;
                    default -> 108;
                };

                source[i] = (char)(source[i] ^ magic);
            }

            String obj = ((new String(source)).intern());

            // stackVal starts at -1, so the default branch stores index 0 and moves to state 0.
            // Each later state stores the next index and moves on, until state 29 stores index 30
            // and leaves the loop, filling all 31 slots.
            switch(stackVal)
            {
                case 0 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 2;
                    src = "";
                    stackVal = 1;
                }
                case 1 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 3;
                    src = "";
                    stackVal = 2;
                }
                case 2 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 4;
                    src = "";
                    stackVal = 3;
                }
                case 3 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 5;
                    src = "";
                    stackVal = 4;
                }
                case 4 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 6;
                    src = "";
                    stackVal = 5;
                }
                case 5 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 7;
                    src = "";
                    stackVal = 6;
                }
                case 6 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 8;
                    src = "";
                    stackVal = 7;
                }
                case 7 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 9;
                    src = "";
                    stackVal = 8;
                }
                case 8 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 10;
                    src = "";
                    stackVal = 9;
                }
                case 9 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 11;
                    src = "";
                    stackVal = 10;
                }
                case 10 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 12;
                    src = "";
                    stackVal = 11;
                }
                case 11 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 13;
                    src = "";
                    stackVal = 12;
                }
                case 12 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 14;
                    src = "";
                    stackVal = 13;
                }
                case 13 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 15;
                    src = "";
                    stackVal = 14;
                }
                case 14 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 16;
                    src = "";
                    stackVal = 15;
                }
                case 15 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 17;
                    src = "";
                    stackVal = 16;
                }
                case 16 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 18;
                    src = "";
                    stackVal = 17;
                }
                case 17 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 19;
                    src = "";
                    stackVal = 18;
                }
                case 18 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 20;
                    src = "";
                    stackVal = 19;
                }
                case 19 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 21;
                    src = "";
                    stackVal = 20;
                }
                case 20 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 22;
                    src = "";
                    stackVal = 21;
                }
                case 21 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 23;
                    src = "";
                    stackVal = 22;
                }
                case 22 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 24;
                    src = "";
                    stackVal = 23;
                }
                case 23 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 25;
                    src = "";
                    stackVal = 24;
                }
                case 24 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 26;
                    src = "";
                    stackVal = 25;
                }
                case 25 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 27;
                    src = "";
                    stackVal = 26;
                }
                case 26 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 28;
                    src = "";
                    stackVal = 27;
                }
                case 27 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 29;
                    src = "";
                    stackVal = 28;
                }
                case 28 ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 30;
                    src = "";
                    stackVal = 29;
                }
                case 29 ->
                {
                    comp[count] = obj;
                    break decode;
                }
                default ->
                {
                    comp[count] = obj;
                    comp = array;
                    count = 1;
                    src = "";
                    stackVal = 0;
                }
            }
        }

        // Published only after every index is filled, because the constructor reads strings[0].
        strings = array;
    }
}
