/*
 * Builds a binned amplitude volume from the dataset's traces and writes it to disk. execute sizes
 * the survey grid and its per-bin arrays, optionally loads two lookup tables, then reads traces in
 * batches of 1000. Each batch goes to processEnsemble, which runs the worker, applies table
 * shifts, filters traces by offset, and computes a profile per trace with the stacker. It adds
 * that profile into every bin of a square window around the trace's bin. After all batches,
 * writeOutputFiles turns the shared grid arrays into scaled 16-bit samples plus per-bin float
 * headers, and the geometries and a parameter tree are saved alongside them.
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

public class GridStackProcess extends WorkerTask
{
    public GridStackProcess()
    {
        try
        {
            // Every method here catches its own exceptions and passes them to ExceptionMonitor, so
            // a failure is logged rather than thrown to the caller.
            this.ownsResources = true;

            this.name = strings[3];
            this.ignoreErrors = false;
            this.priority = 1024;
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }



    public EnsembleWorker_Sequence worker;
    public String subDirectoryName;

    public boolean loadTables;
    public String tableSourceName;
    public String columnName;
    /**
     * The window spans 2*halfWindow+1 bins in each direction, so the default of 1 covers a 3x3
     * block of bins for each trace.
     */
    public int halfWindow = 1;
    public float binSize = 4.0f;
    public float rangeStart = 0.0f, rangeEnd = 1000.0f;
    public int sampleCount;
    public double velocity = 12000.0, frequency = 33.0, minOffset = 1200.0, maxOffset = 7000.0;
    /**
     * Each output bin gets this many floats in the header file: slot 0 is the amplitude sum, slot
     * 1 is the scale, and the rest are filled with -9999.
     */
    public int headerFloatCount = 5;



    public String outputDirectory;
    public BinGeometry surveyGrid, outputGrid;

    public int inlineMin, inlineMax, inlineCount;
    public int crosslineMin, crosslineMax, crosslineCount;
    /**
     * The arrays are indexed [inline - inlineMin][crossline - crosslineMin] and are allocated in
     * execute, which must run before processEnsemble or writeOutputFiles touches them.
     */
    public float[][][] gridSamples;
    public float[][] gridAmplitudeSum, gridScale;

    public TrajectoryCalculator stacker = new TrajectoryCalculator();


    protected void loadLookupTables()
    {
        try
        {
            // Does nothing unless loadTables is set, so the table fields stay null and
            // applyTableShifts also returns early.
            if(!loadTables) return;
            DataSource2 ds = AppContext.instance().database(tableSourceName);
                       
            // The column name is placed into a query template, and each table is keyed by its ID
            // map so that header values can be turned into row indexes.
            String query = String.format(strings[8], columnName);

            primaryTable = ds.queryTable(strings[5], query, Pecos.MaxQueryRowCount);
            primaryTableIndex = primaryTable.createMapID();
            primaryColumnIndex = primaryTable.column_indexOfColumn(columnName);

            query = String.format(strings[7], columnName);

            secondaryTable = ds.queryTable(strings[6], query, Pecos.MaxQueryRowCount);
            secondaryTableIndex = secondaryTable.createMapID();
            secondaryColumnIndex = secondaryTable.column_indexOfColumn(columnName);

        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }



    public Table_Abstract primaryTable = null;
    public HashMap_Integer primaryTableIndex = null;
    public int primaryColumnIndex = 0;

    public Table_Abstract secondaryTable = null;
    public HashMap_Integer secondaryTableIndex = null;
    public int secondaryColumnIndex = 0;


    /**
     * The time shift for each trace is the sum of two table values, one found through each of two
     * integer header entries. It is added to the trace's first-sample coordinate, and
     * processEnsemble later reads that back with getFirstSampleCoord_WithShifts.
     */
    protected void applyTableShifts(Ensemble e)
    {
        try
        {
            if(!loadTables) return;

            int itlIndex = e.dictionary().getEntryIndex(strings[2], strings[1]);
            int tIndex = e.dictionary().getEntryIndex(strings[2], strings[0]);


            for(int i = 0; i < e.traceCount(); i++)
            {
                float shift = 0.0f;
                EnsembleTrace et = e.trace(i);

                int itlNumber = et.header().getInt(itlIndex);
                int itlIndex2 = primaryTableIndex.get(itlNumber);

                shift += primaryTable.getFloat(itlIndex2, primaryColumnIndex);

                int toNumber = et.header().getInt(tIndex);
                int toNumberIndex = secondaryTableIndex.get(toNumber);

                shift += secondaryTable.getFloat(toNumberIndex, secondaryColumnIndex);
                et.data().addShiftToFirstSampleCoord(shift);
            }
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }




    /**
     * An empty array gives 0/0, which is NaN in float arithmetic, and processEnsemble skips any
     * trace whose amplitude is NaN. A null array throws, is logged, and returns 0.
     */
    public float meanAbsolute(float values[])
    {
        try
        {
            float sum = 0.0f;
            for(int i = 0; i < values.length; i++) sum += Math.abs(values[i]);
            return sum / values.length;
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
        return 0.0f;
    }


    protected void processEnsemble(Ensemble e0)
    {
        try
        {
            // The worker output is shifted before any start time is read, so the table shifts take
            // effect in the profile.
            if(e0.traceCount_Okay() < 1) return;
            
            Ensemble e = worker.work(e0);
            applyTableShifts(e);


            int inlineIndex = e.dictionary().getEntryIndex(strings[2], strings[25]);
            int crosslineIndex = e.dictionary().getEntryIndex(strings[2], strings[24]);
            int offsetIndex = e.dictionary().getEntryIndex(strings[2], strings[27]);
            e.dictionary().getEntryIndex(strings[2], strings[26]);

            float values[] = new float[10];
            
            for(int i = 0; i < e.traceCount(); i++)
            {
                EnsembleTrace et = e.trace(i);

                double offset = et.header().getDouble(offsetIndex);

                // Only traces whose offset lies within [minOffset, maxOffset] inclusive, that are
                // flagged okay, and that carry data contribute to the grid.
                boolean inRange = (offset >= minOffset) && (offset <= maxOffset);
                inRange = inRange && et.traceOkay();
                inRange = inRange && et.hasData();

                if(inRange)
                {
                    // The sample buffer is reused across traces and reallocated only when a
                    // trace's length differs from the previous one; it starts at length 10.
                    if(values.length != et.data().length())
                        values = new float[et.data().length()];

                    et.data().copyToArray(values);

                    float timeStart = et.data().getFirstSampleCoord_WithShifts();
                    float sampleInterval = et.data().getSampleInterval();


                    // The profile is returned through getValues, and its mean absolute value
                    // becomes the amplitude added to each bin's sum.
                    stacker.computeProfile((float)velocity, values, timeStart, sampleInterval, (float)offset, (float)frequency);
                    float results[] = stacker.getValues();
                    float amplitude = meanAbsolute(results);
                    if(Float.isNaN(amplitude)) continue;

                    double x = et.header().getDouble(inlineIndex);
                    double y = et.header().getDouble(crosslineIndex);

                    // The grid must be given the world location before the Inline and Crossline
                    // fields are read, since those fields hold the result of that call.
                    surveyGrid.setWorldLocation(x, y);
                    int inline = surveyGrid.Inline, crossline = surveyGrid.Crossline;

                    // Bins outside the grid's limits are skipped. With halfWindow 1, a trace
                    // landing in a corner bin feeds only 4 of its 9 window bins.
                    for(int inlineTest = inline - halfWindow; inlineTest <= (inline + halfWindow); inlineTest++)
                    {
                        for(int crosslineTest = crossline - halfWindow; crosslineTest <= (crossline + halfWindow); crosslineTest++)
                        {
                            boolean useTrace = true;
                            useTrace = useTrace && (inlineTest >= inlineMin) && (inlineTest <= inlineMax);
                            useTrace = useTrace && (crosslineTest >= crosslineMin) && (crosslineTest <= crosslineMax);

                            if(useTrace)
                            {
                                // Both sums grow with every contributing trace and are never
                                // divided by a count, so bins hit by more traces hold larger
                                // values.
                                gridAmplitudeSum[inlineTest - inlineMin][crosslineTest - crosslineMin] += amplitude;
                                float targetTrace[] = gridSamples[inlineTest - inlineMin][crosslineTest - crosslineMin];
                                for(int j = 0; j < targetTrace.length; j++) targetTrace[j] += results[j];
                            }
                        }
                    }
                }
            }
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }




    public void createOutputDirectory()
    {
        try
        {
            String path2 = Tools_FileSystem.confirmSubDirectoryExists(AppContext.instance().projectPath(), strings[4]);
            outputDirectory = Tools_FileSystem.confirmSubDirectoryExists(path2, subDirectoryName);
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }



    protected void writeOutputFiles()
    {
        try
        {
            // The byte counts are 2 per short sample and 4 per header float. For example, 10
            // inlines by 20 crosslines with 250 samples gives 100000 bytes, and with 5 header
            // floats it gives 4000 bytes.
            int shortBufferSize = 2 * crosslineCount * inlineCount * sampleCount;
            int floatBufferSize = 4 * crosslineCount * inlineCount * headerFloatCount;

            ByteBuffer shortBuffer = ByteBuffer_Shared.buffer(0, shortBufferSize);
            ByteBuffer floatBuffer = ByteBuffer_Shared.buffer(1, floatBufferSize);

            // Rewinding starts each put at position 0. The files then write exactly the computed
            // byte counts from each array's start.
            shortBuffer.rewind(); floatBuffer.rewind();

            for(int inline = 0; inline < inlineCount; inline++)
            {
                for(int crossline = 0; crossline < crosslineCount; crossline++)
                {
                    float[] samples = gridSamples[inline][crossline];

                    // Starting max at 1.0e-30 keeps the division below finite for an all-zero bin;
                    // its samples still come out as zero.
                    float max = 1.0e-30f, temp;
                    for(int i = 0; i < sampleCount; i++)
                    {
                        temp = Math.abs(samples[i]);
                        max = Math.max(max, temp);
                    }



                    // Each bin is scaled so its largest absolute sample maps to 30000, which fits
                    // in a short. For example, a peak of 0.6 gives a scale of 50000, and a sample
                    // of -0.6 is written as -30000.
                    float scale = 30000.0f / max;
                    for(int i = 0; i < sampleCount; i++)
                    {
                        temp = scale * samples[i];

                        shortBuffer.putShort((short)temp);
                    }

                    // The scale is kept per bin so that a reader can divide the stored shorts by
                    // it to recover the summed values.
                    gridScale[inline][crossline] = scale;

                    floatBuffer.putFloat(gridAmplitudeSum[inline][crossline]);
                    floatBuffer.putFloat(gridScale[inline][crossline]);

                    for(int i = 2; i < headerFloatCount; i++) floatBuffer.putFloat(-9999.0f);
                }
            }


            String bPath = outputDirectory + "" + strings[30];
            String hPath = outputDirectory + "" + strings[29];

            // The sample file and the header file are written in the same inline-major,
            // crossline-minor bin order.
            RandomAccessFile file1 = new RandomAccessFile(bPath, strings[28]);
            file1.write(shortBuffer.array(), 0, shortBufferSize);
            file1.close();

            RandomAccessFile file2 = new RandomAccessFile(hPath, strings[28]);
            file2.write(floatBuffer.array(), 0, floatBufferSize);
            file2.close();
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
    }



    @Override
    public boolean execute(IProgressMonitor monitor)
    {
        try
        {
            AppContext c = AppContext.instance();

            this.surveyGrid = c.createGeometry();
            this.outputGrid = c.createGeometry();

            // Rounds the bin count to the nearest integer. The defaults give (1000-0)/4 = 250, and
            // 0.5 + 250 truncates to 250 samples.
            sampleCount = (int)(0.5 + ((rangeEnd - rangeStart) / binSize));
            stacker.allocate(sampleCount, rangeStart, binSize);
            

            // The counts are inclusive of both limits, so an inline range of 100 to 109 gives 10
            // rows.
            inlineMin = surveyGrid.inlineMin(); inlineMax = surveyGrid.inlineMax(); inlineCount = inlineMax - inlineMin + 1;
            crosslineMin = surveyGrid.crosslineMin(); crosslineMax = surveyGrid.crosslineMax(); crosslineCount = crosslineMax - crosslineMin + 1;

            gridSamples = new float[inlineCount][crosslineCount][sampleCount];
            gridAmplitudeSum = new float[inlineCount][crosslineCount];
            gridScale = new float[inlineCount][crosslineCount];

            // Subtracting the minimums maps grid numbers to zero-based array indexes, the same
            // mapping used in processEnsemble.
            for(int inline = inlineMin; inline <= inlineMax; inline++)
            {
                for(int crossline = crosslineMin; crossline <= crosslineMax; crossline++)
                {
                    gridAmplitudeSum[inline - inlineMin][crossline - crosslineMin] = 0.0f;
                    float[] samples = gridSamples[inline - inlineMin][crossline - crosslineMin];
                    for(int i = 0; i < sampleCount; i++) samples[i] = 0.0f;
                }
            }

            // The tables must be loaded before the first batch, because applyTableShifts reads
            // them for every trace.
            loadLookupTables();

            Ensemble e = new Ensemble();
            ITraceTable t = c.dataset().traceTable();

            t.rowCount();
            int batchSize = 1000;
            long traceIndex = 0;

            while(!cancelled)
            {
                if(traceIndex >= t.rowCount()) break;
                monitor.setPercentDone(100.0 * traceIndex / t.rowCount());

                // The same ensemble object is cleared and refilled for each batch rather than
                // built again.
                e.clearTraces(false);
                System.gc(); System.gc();

                c.loadEnsemble(e, traceIndex, batchSize, true);
                processEnsemble(e);

                // traceIndex moves ahead by a full batch, and the loop ends once it reaches the
                // trace table's row count. For example, 2500 rows load at 0, 1000 and 2000.
                traceIndex += batchSize;
            }


            // On cancel, nothing is written to disk, not even the partial grid.
            if(cancelled) return false;

            createOutputDirectory();
            // writeOutputFiles logs its own failures, so execute can still go on to save the
            // geometries and parameters and return true.
            writeOutputFiles();

            String surveyPath = this.outputDirectory + "" + strings[16];
            this.surveyGrid.save(surveyPath);

            surveyPath = this.outputDirectory + "" + strings[19];
            this.outputGrid.save(surveyPath);

            parameterFilePath = this.outputDirectory + "" + strings[23];


            // The saved values record the settings and the derived grid dimensions that a reader
            // needs to interpret the two binary files.
            parameters3.double_put(strings[22], velocity);
            parameters3.double_put(strings[11], maxOffset);
            parameters3.double_put(strings[18], minOffset);
            parameters3.double_put(strings[17], frequency);


            parameters3.double_put(strings[12], rangeStart);
            parameters3.double_put(strings[15], rangeEnd);
            parameters3.double_put(strings[14], binSize);


            parameters3.int_put(strings[20], halfWindow);
            parameters3.int_put(strings[21], sampleCount);
            parameters3.int_put(strings[13], inlineCount);
            parameters3.int_put(strings[10], crosslineCount);
            parameters3.int_put(strings[9], headerFloatCount);

            parameters3.save(parameterFilePath);


            return true;
        }

        catch(Exception ex) { ExceptionMonitor.add(ex); }
        return false;
    }



    public ParameterTree parameters3 = new ParameterTree();
    public String parameterFilePath;





    
    /**
     * A table of text constants, looked up by position throughout the class, for header names,
     * query templates, file names and parameter keys.
     */
    private static final String[] strings;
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

        // XOR-decode each entry with a key that repeats every five characters
        for (int k = 0; k < encoded.length; ++k)
        {
            char[] cArray = encoded[k].toCharArray();

            for (int i = 0, length = cArray.length; i < length; ++i)
            {
                int key;
                switch (i % 5)
                {
                    case 0: key = 55; break;
                    case 1: key = 24; break;
                    case 2: key = 61; break;
                    case 3: key = 92; break;
                    default: key = 77; break;
                }
                cArray[i] = (char)(cArray[i] ^ key);
            }

            // Interning lets equal constants share one String instance.
            strings[k] = new String(cArray).intern();
        }
    }


}
