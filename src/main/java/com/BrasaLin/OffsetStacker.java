/*
 * Accumulates input traces into an inline/crossline grid of resampled traces, then writes the
 * result as scaled 16-bit samples plus a per-bin attribute file. execute sizes the grid from the
 * survey constants, reads the input trace table in blocks of 1000 records, and passes each block
 * to stackTraces. stackTraces runs the configured worker sequence, optionally adds table-derived
 * time shifts, resamples each accepted trace and sums it into every bin within the search radius.
 * After the loop, the output directory is created, the stack is written, and the survey constants
 * and run parameters are saved beside it. The stack arrays and table lookups are fields shared by
 * these methods, so execute must size them before any stacking happens.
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

//
//  com.BrasaLin
//  OffsetStacker
//
//  Stacks input traces into inline/crossline bins.

public class OffsetStacker
extends AbstractWorkerAction
{

    /**
     * Runs on each block before stacking, and its output ensemble, not the input, is what gets
     * stacked, so it must be set before execute.
     */
    public EnsembleWorker_Sequence sequenceWorker;
    /**
     * Name of the second-level folder created under a fixed subfolder of the project path; the
     * resolved folder becomes outputPath.
     */
    public String subDirName;

    /**
     * When false, loadTables and applyShifts return at once and trace start times are left
     * unshifted.
     */
    public boolean enableTableLookup;
    public String sourceName;
    /**
     * Column read from both lookup tables and also substituted into both query filters.
     */
    public String columnName;

    /**
     * Half-width in bins of the square each trace is added to: a radius of 1 covers a 3 by 3
     * block, and 0 covers only the trace's own bin.
     */
    public int searchRadius;

    /**
     * Together with offsetMin and offsetMax this sets the output sample grid, since sampleCount is
     * the span divided by binSize, rounded to nearest.
     */
    public float binSize;
    public float offsetMin;
    public float offsetMax;
    public int sampleCount;

    /**
     * Passed as a float, together with maxAngle, to the resampler for every trace.
     */
    public double referenceVelocity;
    public double maxAngle;
    /**
     * Inclusive header offset range a trace must fall in to be stacked, 1200 to 7000 by default.
     */
    public double minOffsetWindow;
    public double maxOffsetWindow;
    /**
     * Floats written per bin to the info file: the first two are stack weight and scale factor,
     * and the rest hold a fill value.
     */
    public int attributeCount;

    public String outputPath;

    /**
     * Also used as a scratch locator, because setWorldLocation updates its Inline and Crossline
     * fields for each trace.
     */
    public BinGeometry survey;
    /**
     * Fetched from the same source as survey but only saved, to a second file.
     */
    public BinGeometry surveyOutput;

    /**
     * Bounds are inclusive, so each count is max - min + 1, and stack array indices are offset by
     * the minimums.
     */
    public int inlineMin, inlineMax, inlineCount;
    public int crosslineMin, crosslineMax, crosslineCount;

    /**
     * Indexed as [inline - inlineMin][crossline - crosslineMin][sample], holding the running sum
     * of resampled samples per bin.
     */
    public float stackData[][][];
    /**
     * Running sum of trace weights per bin, written as the first attribute.
     */
    public float stackWeight[][];
    /**
     * Filled only in writeOutputFiles, with the factor that mapped each bin's peak magnitude to
     * 30000.
     */
    public float scaleFactor[][];

    /**
     * allocate in execute must run before any resample call, and getSamples returns the result of
     * the latest call.
     */
    public WaveformResampler traceProcessor = new WaveformResampler();

    //
    //  Table lookup
    //

    public Table_Abstract primaryTable       = null;
    /**
     * Maps a key value from a trace header to a row of primaryTable; built by loadTables.
     */
    public HashMap_Integer primaryIndexMap   = null;
    public int primaryColumnIndex            = 0;

    /**
     * Mirrors the primary fields for the second table; the two looked-up values are summed per
     * trace.
     */
    public Table_Abstract secondaryTable     = null;
    public HashMap_Integer secondaryIndexMap = null;
    public int secondaryColumnIndex          = 0;

    //  Parameter list

    public ParameterTree parameters3 = new ParameterTree();
    /**
     * Set in execute just before the parameter tree is saved.
     */
    public String parameterPath;

    //  Encoded string table

    private static final String[] strings;

    /**
     * Decodes every table entry once when the class loads, so the constructor and methods can
     * index strings directly.
     */
    static
    {
        String[] encoded =
        {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            ""
        };

        strings = new String[encoded.length];

        for (int n = 0; n < encoded.length; ++n)
        {
            // Entries keep their positions, and the code refers to them only by index.
            strings[n] = decode(encoded[n]);
        }
    }

    //  XOR each character with a five-entry repeating key.

    private static String decode(String text)
    {
        // Works on a copy of the characters, XORing each with one of five constants chosen by its
        // position modulo 5, so positions 0 and 5 share a key; applying it twice returns the
        // input.
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 88;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning returns the pooled instance for equal text.
        return new String(chars).intern();
    }

    //  Constructor

    public OffsetStacker()
    {
        super();

        try
        {
            // These fields are inherited; taskName comes from the decoded table, which the static
            // block has filled before any instance can exist.
            isLocked               = true;
            taskName               = strings[8];
            isHidden               = false;
            bufferSize             = 1024;

            //  Table data.

            primaryTable           = null;
            primaryIndexMap        = null;
            primaryColumnIndex     = 0;

            secondaryTable         = null;
            secondaryIndexMap      = null;
            secondaryColumnIndex   = 0;

            //  Initialize default parameters

            searchRadius           = 1;

            // With these defaults sampleCount becomes (int)(0.5 + 1000 / 4) = 250.
            binSize                = 4.00f;
            offsetMin              = 0.000f;
            offsetMax              = 1000.000f;

            referenceVelocity      = 12000.0000;
            maxAngle               = 33.0000;
            minOffsetWindow        = 1200.0000;
            maxOffsetWindow        = 7000.0000;
            attributeCount         = 5;
        }
        catch (Exception e)
        {
            // An exception is recorded, and the object keeps whatever defaults were assigned
            // before it.
            ExceptionMonitor.add(e);
        }
    }

    //
    //  loadTables
    //
    //  Read lookup tables into memory.

    protected void loadTables()
    {
        // Must run before applyShifts, which reads the tables, maps and column indices set here.
        try
        {
            //  Return if table lookup is disabled

            if (enableTableLookup == false)
                return;

            //  Create the table access object

            DataSource2 dataAccess = AppContext.getInstance().database(sourceName);

            //  Read the two tables from the database

            String whereClause;

            //  Primary table

            whereClause = String.format(strings[27], columnName);
            // The filter is a format string with the column name substituted, and the row count is
            // capped by Pecos.MaxQueryRowCount.
            primaryTable            = dataAccess.queryTable(strings[30], whereClause, Pecos.MaxQueryRowCount);
            // This ID-to-row map is what applyShifts uses to find a trace's row.
            primaryIndexMap         = primaryTable.createMapID();

            primaryColumnIndex      = primaryTable.column_indexOfColumn(columnName);

            //  Secondary table

            whereClause = String.format(strings[28], columnName);
            secondaryTable          = dataAccess.queryTable(strings[29], whereClause, Pecos.MaxQueryRowCount);
            secondaryIndexMap       = secondaryTable.createMapID();

            secondaryColumnIndex    = secondaryTable.column_indexOfColumn(columnName);
        }
        catch (Exception e)
        {
            // Fields assigned before a failure keep their new values.
            ExceptionMonitor.add(e);
        }
    }

    //
    //  applyShifts
    //
    //  Get static offsets from table.

    protected void applyShifts(Ensemble ensemble)
    {
        // For each trace, adds the primary-table value for one header key and the secondary-table
        // value for another to the first-sample coordinate; stackTraces later reads the start time
        // including these shifts.
        try
        {
            //  Return if static offsets are not used

            if (enableTableLookup == false)
                return;

            //  Get the columns

            int headerColumnIndex1 = ensemble.dictionary().getEntryIndex(strings[2], strings[26]);
            // Header column indices are looked up once per ensemble rather than once per trace.
            int headerColumnIndex2 = ensemble.dictionary().getEntryIndex(strings[2], strings[25]);

            //  Look up bulk shift from table

            for (int traceNumber = 0; traceNumber < ensemble.traceCount(); ++traceNumber)
            {
                float bulkShift = 0.0f;
                EnsembleTrace trace = ensemble.trace(traceNumber);

                //  Lookup primary key

                int key1 = trace.header().getInt(headerColumnIndex1);
                int row1 = primaryIndexMap.get(key1);

                // Example: values 0.5 and -1.25 from the two tables give a total shift of -0.75.
                bulkShift += primaryTable.getFloat(row1, primaryColumnIndex);

                //  Lookup secondary key

                int key2 = trace.header().getInt(headerColumnIndex2);
                int row2 = secondaryIndexMap.get(key2);

                bulkShift += secondaryTable.getFloat(row2, secondaryColumnIndex);

                //  Apply the total shift

                trace.data().addShiftToFirstSampleCoord(bulkShift);
            }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //
    //  meanAbsolute
    //
    //  Return the mean absolute value of the input trace.

    public float meanAbsolute(float trace[])
    {
        // An empty array yields 0/0, which is NaN in float arithmetic and raises no exception, so
        // stackTraces drops such a trace through its NaN check.
        try
        {
            float sum = 0.0f;

            for (int i = 0; i < trace.length; ++i)
            {
                sum += Math.abs(trace[i]);
            }

            return sum / (float) trace.length;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }

        // Reached only if the loop throws.
        return 0.0f;
    }

    //
    //  stackTraces
    //
    //  Update the stack.

    protected void stackTraces(Ensemble ensemble)
    {
        // Each trace that passes the offset, status and data checks is resampled, then summed into
        // all in-survey bins around its CMP bin.
        try
        {
            //  Return if ensemble is empty

            if (ensemble.traceCount_Okay() < 1)
                return;

            //  Run the worker sequence and apply static shifts

            Ensemble ensemble2 = sequenceWorker.work(ensemble);
            // Shifts must be applied before the start time is read below, because that read
            // includes the shifts.
            applyShifts(ensemble2);

            // Both coordinates and the offset come from the same header group.
            int header1Index      = ensemble2.dictionary().getEntryIndex(strings[2], strings[4]);
            int header2Index      = ensemble2.dictionary().getEntryIndex(strings[2], strings[3]);
            int headerOffsetIndex = ensemble2.dictionary().getEntryIndex(strings[2], strings[0]);
            ensemble2.dictionary().getEntryIndex(strings[2], strings[1]);

            //  Loop through traces
            
            float trace[] = new float[10];

            // Traces are taken from the processed ensemble, whose count may differ from the
            // input's.
            for (int traceNumber = 0; traceNumber < ensemble2.traceCount(); ++traceNumber)
            {
                EnsembleTrace trace0 = ensemble2.trace(traceNumber);

                //  Check the offset qualifiers to see if we should include this trace in the stack.

                double offset = trace0.header().getDouble(headerOffsetIndex);

                boolean isValid;
                // Example: offsets of 1200 and 7000 pass, while 1199.9 fails.
                isValid = (offset >= minOffsetWindow);
                isValid = isValid && (offset <= maxOffsetWindow);

                //  Check the trace qualifiers

                isValid = (isValid && (trace0.traceOkay()) && (trace0.hasData()));

                //  Check size

                if (isValid)
                {
                    //  Get data array

                    int traceLength = trace0.data().length();

                    //  Grow data array, if needed.

                    if (trace.length != traceLength)
                    {
                        // Reallocated whenever the length differs, shrinking included, so its
                        // length always matches the trace.
                        trace = new float[trace0.data().length()];
                    }

                    //  Copy the input trace.

                    trace0.data().copyToArray(trace);

                    //  Apply moveout to the trace.
                    //  Store the trace in the array.

                    float startTime    = trace0.data().getFirstSampleCoord_WithShifts();
                    float sampleRate   = trace0.data().getSampleInterval();

                    // Passes the shifted start time, sample interval, offset, reference velocity
                    // and angle limit; output lands on the grid fixed by allocate.
                    traceProcessor.resample(
                        (float) referenceVelocity,
                        trace,
                        startTime,
                        sampleRate,
                        (float) offset,
                        (float) maxAngle);

                    float trace2[] = traceProcessor.getSamples();

                    //  Weight the trace by average amplitude.

                    float weight = meanAbsolute(trace2);
                    // A NaN weight rejects the trace even after the earlier checks passed.
                    isValid = (isValid && (Float.isNaN(weight) == false));

                    if (isValid)
                    {
                        //  Calculate bin location for stack array.

                        double cmpX    = trace0.header().getDouble(header1Index);
                        double cmpY    = trace0.header().getDouble(header2Index);
                        // Converts world coordinates to the bin numbers read on the next two
                        // lines.
                        survey.setWorldLocation(cmpX, cmpY);
                        int inline     = survey.Inline;
                        int crossline  = survey.Crossline;

                        //  Loop through binLocations within search radius

                        for (int i = (inline - searchRadius); i <= (inline + searchRadius); ++i)
                        {
                            // Example: with radius 1 and bin (100, 200), inlines 99 to 101 and
                            // crosslines 199 to 201 are visited, nine bins less any outside the
                            // survey.
                            for (int j = (crossline - searchRadius); j <= (crossline + searchRadius); ++j)
                            {
                                //  Skip bins outside the survey

                                isValid = (i >= inlineMin) && (i <= inlineMax);
                                // isValid is reused here per bin, so the trace-level result no
                                // longer matters inside this loop.
                                isValid = isValid && (j >= crosslineMin) && (j <= crosslineMax);

                                if (isValid)
                                {
                                    //  Update the trace

                                    stackWeight[i - inlineMin][j - crosslineMin] += weight;

                                    //  Update the sample

                                    float stackArray[] = stackData[i - inlineMin][j - crosslineMin];

                                    // Runs over the stack trace's length, which is sampleCount.
                                    for (int k = 0; k < stackArray.length; ++k)
                                    {
                                        stackArray[k] += trace2[k];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // An exception ends this block, and traces already added stay in the stack.
            ExceptionMonitor.add(e);
        }
    }

    public void createOutputDirectory()
    {
        // outputPath is assigned only here, and writeOutputFiles and execute append file names to
        // it.
        try
        {
            // Create sub-directory

            String path    = AppContext.getInstance().projectPath();
            // Each call returns the subdirectory path, creating the folder when absent.
            String path2   = Tools_FileSystem.confirmSubDirectoryExists(path, strings[24]);
            outputPath     = Tools_FileSystem.confirmSubDirectoryExists(path2, subDirName);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //
    //  writeOutputFiles - Write the stacked dataset to disc.
    //

    protected void writeOutputFiles()
    {
        // Scales each bin's sum so its peak magnitude becomes 30000, stores it as 16-bit samples,
        // and writes per-bin attributes in the same inline-then-crossline order.
        try
        {
            //  Calculate the buffer sizes.

            int dataSize = 2 * crosslineCount * inlineCount * sampleCount;
            // Two bytes per short sample and four per float attribute: with 250 samples a bin
            // takes 500 data bytes, and with 5 attributes it takes 20 info bytes.
            int infoSize = 4 * crosslineCount * inlineCount * attributeCount;

            //  Allocate the buffers

            ByteBuffer dataBuffer = ByteBuffer_Shared.buffer(0, dataSize);
            // Separate shared buffers at indices 0 and 1 let both files be filled in one pass.
            ByteBuffer infoBuffer = ByteBuffer_Shared.buffer(1, infoSize);

            dataBuffer.rewind();
            infoBuffer.rewind();

            //  Write the samples and the attribute information.

            short maxValue     = 30000;

            for (int i = 0; i < inlineCount; ++i)
            {
                for (int j = 0; j < crosslineCount; ++j)
                {
                    float trace[] = stackData[i][j];

                    //  Find max magnitude in trace

                    float maxValue2 = 1.0e-30f;

                    // The floor of 1.0e-30 keeps the division below finite for an all-zero bin,
                    // whose samples then stay zero.
                    for (int k = 0; k < sampleCount; ++k)
                    {
                        maxValue2 = Math.max(maxValue2, Math.abs(trace[k]));
                    }

                    //  Calculate weight from maxValue2

                    float weight = (float) maxValue / maxValue2;

                    //  Write scaled samples to buffer.

                    for (int k = 0; k < sampleCount; ++k)
                    {
                        // Example: a peak of 1500 gives weight 20, so a sample of -750 becomes
                        // -15000; no scaled magnitude exceeds 30000, so the value fits a short,
                        // and the cast truncates toward zero.
                        short outputSample = (short) (weight * trace[k]);
                        dataBuffer.putShort(outputSample);
                    }

                    //  Update the scale factor array

                    scaleFactor[i][j]      = weight;

                    //  Write trace metadata to buffer

                    //  Attribute 1

                    infoBuffer.putFloat(stackWeight[i][j]);

                    //  Attribute 2

                    infoBuffer.putFloat(scaleFactor[i][j]);

                    //  Remaining attributes are unset

                    for (int k = 2; k < attributeCount; ++k)
                    {
                        // With the default 5 attributes, three fill values follow the two real
                        // ones.
                        infoBuffer.putFloat(-9999.0f);
                    }
                }
            }

            //  Write the files

            String dataPath    = outputPath + strings[5];
            String infoPath    = outputPath + strings[6];

            //  Write data.

            RandomAccessFile raf = new RandomAccessFile(dataPath, strings[7]);
            // Writes exactly dataSize bytes from the start of the backing array.
            raf.write(dataBuffer.array(), 0, dataSize);
            raf.close();

            //  Write attributes.

            raf = new RandomAccessFile(infoPath, strings[7]);
            raf.write(infoBuffer.array(), 0, infoSize);
            // The files are closed here on the normal path.
            raf.close();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //
    //  execute - Stack all input traces and write the output files.
    //

    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        // Steps run in a fixed order: size and clear the grid, load tables, stack all input, then
        // write outputs, which are skipped when cancelled.
        try
        {
            //  Get the survey constants

            AppContext ac = AppContext.getInstance();

            // survey and surveyOutput are fetched by two separate calls.
            survey = ac.surveyConstants();
            surveyOutput = ac.surveyConstants();

            //  Assign output sample properties.

            sampleCount    = (int) (0.5 + (offsetMax - offsetMin) / binSize);
            // Example: offsetMin 0, offsetMax 1000 and binSize 4 give 250, and adding 0.5 before
            // the cast rounds a positive span to nearest.
            traceProcessor.allocate(sampleCount, offsetMin, binSize);

            //  Assign volume properties.

            inlineMin     = survey.inlineMin();
            inlineMax     = survey.inlineMax();
            // Example: inlines 10 to 209 give a count of 200.
            inlineCount   = inlineMax - inlineMin + 1;

            crosslineMin   = survey.crosslineMin();
            crosslineMax   = survey.crosslineMax();
            crosslineCount = crosslineMax - crosslineMin + 1;

            // Memory grows as inline count times crossline count times sampleCount floats.
            stackData      = new float[inlineCount][crosslineCount][sampleCount];
            stackWeight    = new float[inlineCount][crosslineCount];
            scaleFactor    = new float[inlineCount][crosslineCount];

            //  Clear the stack arrays

            for (int inline = inlineMin; inline <= inlineMax; ++inline)
            {
                for (int crossline = crosslineMin; crossline <= crosslineMax; ++crossline)
                {
                    //  Zero out the stack weight

                    stackWeight[inline - inlineMin][crossline - crosslineMin] = 0.0f;

                    //  Zero out the stack trace data

                    float stack[] = stackData[inline - inlineMin][crossline - crosslineMin];

                    for (int k = 0; k < stack.length; ++k)
                    {
                        stack[k] = 0.0f;
                    }
                }
            }

            //  Load the lookup tables

            loadTables();

            //  Initialize the ensemble

            Ensemble ensemble = new Ensemble();

            //  Get raw input trace table

            long startRecord        = 0;
            // The read position is a record index into this table, advanced in fixed blocks.
            ITraceTable traceTable1 = ac.inputData().traceTable();
            traceTable1.rowCount();

            //  Loop through traces in input file and add to stack.

            int shotSpacing = 1000;

            // Cancellation is checked once per block, so a block already started finishes.
            while ((cancelled == false) && (startRecord < traceTable1.rowCount()))
            {
                //  Update the progress bar

                monitor.setPercentDone(100.0 * startRecord / traceTable1.rowCount());

                //  Read the next block of traces

                ensemble.clearTraces(false);
                System.gc();
                System.gc();

                // Reads the block of shotSpacing records starting at startRecord into the cleared
                // ensemble.
                ac.readTraces(ensemble, startRecord, shotSpacing, true);

                //  Stack the ensemble

                stackTraces(ensemble);

                //  Update the read window.

                startRecord += shotSpacing;
            }

            //  Early exit if cancelled

            if (cancelled)
                return false;

            //  Create output directory

            createOutputDirectory();

            //  Write the data files

            writeOutputFiles();

            //  Write the survey constants

            String filePath = outputPath + strings[20];
            // Both survey files go into the output directory created above.
            survey.save(filePath);

            //  Write the output survey constants

            filePath = outputPath + strings[19];
            surveyOutput.save(filePath);

            //  Write the parameters

            parameterPath   = outputPath + strings[22];

            // Keys come from the decoded table, and values are saved as doubles or ints by kind.
            parameters3.double_put(strings[14], referenceVelocity);
            parameters3.double_put(strings[9], maxOffsetWindow);
            parameters3.double_put(strings[12], minOffsetWindow);
            parameters3.double_put(strings[23], maxAngle);

            parameters3.double_put(strings[10], offsetMin);
            parameters3.double_put(strings[16], offsetMax);
            parameters3.double_put(strings[15], binSize);

            parameters3.int_put(strings[18], searchRadius);

            parameters3.int_put(strings[21], sampleCount);
            parameters3.int_put(strings[17], inlineCount);
            parameters3.int_put(strings[11], crosslineCount);
            parameters3.int_put(strings[13], attributeCount);

            // Saved under the parameterPath set just above.
            parameters3.save(parameterPath);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            // A failure reports false, the same result as a cancellation.
            return false;
        }

        //  Report success.

        return true;
    }
}
