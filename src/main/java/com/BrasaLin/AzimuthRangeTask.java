/*
 * Runs a multi-pass, multithreaded estimation over seismic traces as a progress task. execute
 * optionally loads cached corrections, then scans the trace rows, keeping traces that have a
 * usable offset, no exclusion flag on the trace, its shot or its receiver, a horizontal
 * shot-receiver distance inside the limits and, if enabled, an accepted azimuth, with optional
 * decimation. The kept traces are spread over ChunkWorker segments, and each segment runs on its
 * own WorkerThread once per pass while the calling thread polls them for progress. Between passes
 * the shared AnalysisProject session is smoothed, scaled and refreshed. Afterwards per-shot and
 * per-receiver accumulators are merged, averaged and rekeyed by mapRowsByColumn, then committed to
 * the session, and optional azimuth results are written back into the trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class AzimuthRangeTask extends ProgressTask
{
    // Input parameters.
    public int threadCount = 2;
    public int iterationCount = 10;
    public double maxDistance = 12000;
    public double minDistance = 0;
    public double referenceDistance = 1000;
    public int stepCount = 3;
    public boolean useSmoothing = false;
    /**
     * Name of the trace column read as each trace's offset; it defaults to an entry of the static
     * strings table, which is filled before any instance exists.
     */
    public String columnName = strings[0];
    /**
     * Added to every offset read from the trace table, both during selection and when traces are
     * handed to the segments.
     */
    public double offsetValue = 0f;
    public AnalysisProject session;
    /**
     * When true, each trace's shot-to-receiver direction must pass the azimuth selector built from
     * minAzimuth and maxAzimuth (radians, 0 to pi/4 by default).
     */
    public boolean limitRadius = false;
    public double minAzimuth = 0;
    public double maxAzimuth = Math.PI / 4;
    /**
     * Only honoured when the trace table has the azimuth column; execute clears it otherwise.
     */
    public boolean azimuthFilterEnabled = false;
    public double maxSpan = 20000;
    public double minSpan = 200;
    /**
     * Only takes effect when subsampleFactor is at least 2; execute also forces it on when the
     * trace table is too large for one array.
     */
    public boolean subsampleEnabled = false;
    public int subsampleFactor = 1;
    /**
     * When true, corrections are loaded from a database table before the passes and saved through
     * the session between passes; a failed load turns it off for the rest of the run.
     */
    public boolean cacheEnabled = false;
    public String sourceName = "";
    public String primaryKey = "";
    public String secondaryKey = "";
    public String tagColumn = "";
    public String labelColumn = "";

    /**
     * Configures the inherited progress-task settings: a progress dialog that can be cancelled and
     * stays open when done, history logging, and a 512 MB memory requirement.
     */
    public AzimuthRangeTask()
    {
        showProgressDialog = true;
        title = strings[1];
        cancelDisabled = false;
        requiredMemoryMb = 512;
        logHistory = true;
        autoClose = false;
    }

    /**
     * Mutates every accumulator in the given map: its key, a row index into the table, is replaced
     * by the integer found in that row of the named column. sum and sumSecondary become averages
     * over count, and result takes the averaged sum. For example, sum 12 with count 4 becomes 3.
     * The accumulators are returned in a new map keyed by the looked-up value. On any exception
     * the error is passed to ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> mapRowsByColumn(Table_Abstract table, String column, HashMap_Integers<CellAccumulator> map)
    {
        try
        {
            HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();
            int columnIndex = table.column_indexOfColumn(column);

            for (CellAccumulator r : (ArrayList<CellAccumulator>) (ArrayList) map.getValues())
            {
                r.key = table.getInt(r.key, columnIndex);

                // Both running totals become means here, so this method must run only once per
                // accumulator.
                r.sum /= r.count;
                r.sumSecondary /= r.count;
                r.result = r.sum;

                // Accumulators whose rows hold the same column value land under the same key in
                // the result.
                result.put(r, r.key);
            }

            return result;
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return null;
        }
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor)
    {
        try
        {
            // session must be assigned before execute; any exception in the body is reported to
            // ExceptionMonitor and execute returns false.
            final AppContext appContext = AppContext.getInstance();
            final Table_Abstract shotTable, receiverTable;
            final HashMap_Integer shotMap, receiverMap;

            long startTime = System.currentTimeMillis();

            // A failure while loading the cache only disables caching. The run then continues
            // without saved corrections.
            if (cacheEnabled)
                try
                {
                    DataSource2 dataSource = appContext.database();
                    String cacheTableName = String.format(strings[21], sourceName);
                    Table_Abstract cacheTable = dataSource.queryTable(sourceName, cacheTableName, 1000000);

                    session.loadCorrections(strings[23], cacheTable, primaryKey, secondaryKey, labelColumn);
                    session.loadCorrections(strings[16], cacheTable, primaryKey, secondaryKey, tagColumn);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    cacheEnabled = false;
                }

            // One extra pass is added. With the default of 10, passes 1 to 10 prepare and smooth
            // the session, and pass 11 only runs the workers and records the error.
            int iterationCount = this.iterationCount + 1;

            // Get trace table.
            final ITraceTable traces = appContext.getSurvey().traceTable();

            // Get seismic data tables.
            shotTable = appContext.shotTable();
            receiverTable = appContext.receiverTable();

            // Get mapping from shot and receiver numbers to row numbers in shot and receiver tables.
            shotMap = appContext.shotIndexMap();
            receiverMap = appContext.receiverIndexMap();

            // Look up column positions once.
            int shotColumn = traces.column_indexOfColumn(strings[27]);
            int receiverColumn = traces.column_indexOfColumn(strings[20]);
            int offsetColumn = traces.column_indexOfColumn(columnName);
            int selectedTraceColumn = traces.column_indexOfColumn(strings[7]);
            int shotSelectColumn = shotTable.column_indexOfColumn(strings[7]);
            int receiverSelectColumn = receiverTable.column_indexOfColumn(strings[7]);

            // Location columns of shots and receivers.
            int shotXColumn = shotTable.column_indexOfColumn(strings[6]);
            int shotYColumn = shotTable.column_indexOfColumn(strings[19]);
            int shotZColumn = shotTable.column_indexOfColumn(strings[24]);

            int recXColumn = receiverTable.column_indexOfColumn(strings[6]);
            int recYColumn = receiverTable.column_indexOfColumn(strings[19]);
            int recZColumn = receiverTable.column_indexOfColumn(strings[24]);

            // -9999 marks a missing column. An angle is then treated as 0 for every shot.
            int shotAngleColumn = -9999;
            if (shotTable.column_exists(strings[11]))
                shotAngleColumn = shotTable.column_indexOfColumn(strings[11]);

            // Create and initialize azimuth selector.
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);

            // Verify required parameters exist.
            azimuthFilterEnabled = azimuthFilterEnabled && traces.column_exists(strings[8]);
            // Both spans are raised to at least 100, so for example a minSpan of 50 becomes 100.
            maxSpan = Math.max(maxSpan, 100);
            minSpan = Math.max(minSpan, 100);
            int inputAzimuthColumn = -9999;
            if (azimuthFilterEnabled)
                inputAzimuthColumn = traces.column_indexOfColumn(strings[8]);
            progressMonitor.setMessage_Level1(String.format(strings[4]));

            // Number of selected records.
            int selectionCount = 0;

            // Test for user options.
            subsampleEnabled = subsampleEnabled && subsampleFactor >= 2;

            // Number of records that passed all tests while subsampling.
            int candidateCount = 0;

            // Allocate selection arrays with maximum possible size.
            long maxRows = 2000000000L;

            // By default the selection buffer holds one entry per trace row.
            int arraySize = (int)traces.rowCount();

            // Above two billion rows a single array cannot hold every row, so decimation is
            // forced. For 5,000,000,000 rows arraySize is first 1 + 2 = 3, the factor becomes at
            // least 3, and the buffer holds 5,000,000,000 / 3 rows.
            if (traces.rowCount() > maxRows)
            {
                arraySize = 1 + (int)(traces.rowCount() / maxRows);

                subsampleFactor = Math.max(subsampleFactor, arraySize);
                subsampleEnabled = true;

                arraySize = (int)(traces.rowCount() / subsampleFactor);
            }

            long[] selectedTraces = new long[arraySize];

            for (long iTrace = 0; iTrace < traces.rowCount(); iTrace++)
            {
                if (cancelled)
                    break;

                // Reset azimuth value.
                if (inputAzimuthColumn >= 0)
                    traces.putFloat(iTrace, inputAzimuthColumn, -9999);

                // Get flag from trace data record.
                int traceFlag = traces.getInt(iTrace, selectedTraceColumn);

                // Get shot and receiver records for trace.
                int shotNumber = traces.getInt(iTrace, shotColumn);
                int shotRecord = shotMap.get(shotNumber);
                int receiverNumber = traces.getInt(iTrace, receiverColumn);
                int receiverRecord = receiverMap.get(receiverNumber);
                float traceOffset = traces.getFloat(iTrace, offsetColumn) + (float)offsetValue;

                // The negated test also drops NaN offsets, which fail every comparison. Offsets
                // below 20 after adding offsetValue are skipped as well.
                if (!(traceOffset >= 20))
                    continue;

                // Skip traces flagged in the trace, shot or receiver tables.
                if (traceFlag != 0)
                    continue;
                // A true value in the shot's or the receiver's selection column excludes every
                // trace of that shot or receiver.
                if (shotTable.getBool(shotRecord, shotSelectColumn))
                    continue;
                if (receiverTable.getBool(receiverRecord, receiverSelectColumn))
                    continue;

                // Get actual locations for shot and receiver.
                double shotX = shotTable.getDouble(shotRecord, shotXColumn);
                double shotY = shotTable.getDouble(shotRecord, shotYColumn);
                double shotZ = shotTable.getDouble(shotRecord, shotZColumn);

                double angle = 0;
                if (shotAngleColumn >= 0)
                    angle = shotTable.getDouble(shotRecord, shotAngleColumn);

                double recX = receiverTable.getDouble(receiverRecord, recXColumn);
                double recY = receiverTable.getDouble(receiverRecord, recYColumn);
                double recZ = receiverTable.getDouble(receiverRecord, recZColumn);

                double dx = shotX - recX;
                double dy = shotY - recY;

                // Horizontal distance.
                double distance = Math.sqrt(dx * dx + dy * dy + 0.01);

                boolean status = true;
                if (limitRadius && distance > 0)
                {
                    // atan2 gives the direction in radians in the range -pi to pi, measured from
                    // receiver towards shot.
                    double az = Math.atan2(dy, dx);
                    status = azimuthSelector.accept(az);
                }

                // selectionCount < arraySize keeps writes inside the buffer. Both distance bounds
                // are strict, so a distance exactly equal to minDistance or maxDistance is
                // rejected.
                if (selectionCount < arraySize && status &&
                    distance > minDistance && distance < maxDistance)
                {
                    if (!subsampleEnabled)
                    {
                        selectedTraces[selectionCount] = iTrace;
                        selectionCount++;
                    }
                    else
                    {
                        // Only every subsampleFactor-th trace that passes the tests is kept. With
                        // a factor of 3, candidates 0, 3, 6 and so on are taken, counted over
                        // passing traces, not over all rows.
                        if (candidateCount % subsampleFactor == 0)
                        {
                            selectedTraces[selectionCount] = iTrace;
                            selectionCount++;
                        }

                        candidateCount++;
                    }
                }
            }

            if (cancelled)
                return false;

            // Partition the data into equal-sized segments.
            ArrayList<ChunkWorker> segments = new ArrayList<ChunkWorker>();

            // Guarantee sufficient size.
            int segmentSize = 20 + selectionCount / threadCount;
            for (int i = 0; i < threadCount; i++)
            {
                ChunkWorker segment = new ChunkWorker(this, i, session, segmentSize);
                segments.add(segment);
            }

            int w = 0;
            ChunkWorker worker = segments.get(w);
            progressMonitor.setMessage_Level1(String.format(strings[31]));

            // Collect records for worker segments.
            for (int i = 0; i < selectionCount && !cancelled; i++)
            {
                long iTrace = selectedTraces[i];
                int shotNumber = traces.getInt(iTrace, shotColumn);
                int shotRecord = shotMap.get(shotNumber);
                int receiverNumber = traces.getInt(iTrace, receiverColumn);
                int receiverRecord = receiverMap.get(receiverNumber);
                float traceOffset = traces.getFloat(iTrace, offsetColumn) + (float)offsetValue;

                worker.addTrace(traceOffset, shotRecord, receiverRecord, iTrace);

                // Move on to the next segment when this one is full.
                if (worker.count >= worker.picks.length)
                {
                    w++;
                    if (w < threadCount)
                        worker = segments.get(w);
                }
            }

            // Try to free memory used during distribution.
            selectedTraces = null;
            System.gc();
            System.gc();

            if (cancelled)
                return false;

            // Progress is measured as traces times passes; the extra 1 keeps the later division
            // non-zero when no trace was selected.
            long totalWork = 1L + (long)selectionCount * iterationCount;
            History ts1 = session.history();
            if (ts1 != null)
            {
                String message;
                ts1.addWithTime(strings[9]);
                ts1.add(strings[18] + Double.toString(minDistance));
                ts1.add(strings[17] + Double.toString(maxDistance));
                ts1.add(strings[10] + Double.toString(referenceDistance));
                ts1.add(strings[26] + Integer.toString(threadCount));
                ts1.add(strings[30] + Integer.toString(stepCount));
                message = strings[12];

                message += columnName;
                ts1.add(message);

                // Records the decimation factor only when decimation is actually active.
                if (subsampleEnabled && subsampleFactor > 1)
                    message = strings[32] + Integer.toString(subsampleFactor);
                else
                    message = strings[14];

                ts1.add(message);
            }

            // Results per shot and per receiver, collected from the segments.
            HashMap_Integers<CellAccumulator> shotHashMap = new HashMap_Integers<CellAccumulator>();
            HashMap_Integers<CellAccumulator> receiverHashMap = new HashMap_Integers<CellAccumulator>();

            // Iterations.
            for (int iteration = 1; iteration <= iterationCount; iteration++)
            {
                if (cancelled)
                    break;

                String message = String.format(strings[13], iteration, iterationCount);
                progressMonitor.setMessage_Level1(message);
                if (iteration == iterationCount)
                {
                    message = String.format(strings[3], iteration, iterationCount);
                    progressMonitor.setMessage_Level1(message);
                }
                session.startIteration();
                long timer = System.currentTimeMillis();

                // Every segment learns the current pass and the total before its thread starts,
                // since the workers run a pass differently depending on these values.
                for (ChunkWorker w2 : segments)
                {
                    w2.iteration = iteration;
                    w2.iterationCount = iterationCount;
                }

                // All passes but the last prepare an update. The percent limit falls by 10 per
                // pass with a floor of 10: pass 1 gives 90, pass 9 gives 10, and pass 10 would
                // give 0 but is raised to 10.
                if (iteration < iterationCount)
                {
                    session.prepareUpdate();

                    session.percentLimit = 100 - 10f * iteration;
                    session.percentLimit = Math.max(session.percentLimit, 10);

                    if (cacheEnabled)
                    {
                        session.saveCorrections(strings[16], strings[23]);
                    }

                }

                // Start one thread per segment.
                ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

                for (ChunkWorker w2 : segments)
                {
                    WorkerThread thread = new WorkerThread(this, w2);
                    threads.add(thread);
                }

                for (WorkerThread thread : threads)
                {
                    thread.start();
                }

                System.out.println(strings[28]);

                // Prints a console line for any thread that has already ended right after start.
                for (WorkerThread thread : threads)
                {
                    if (!thread.isAlive())
                        System.out.println(strings[2]);
                }

                // Wait for all threads, reporting progress at most once a second.
                boolean running = true;
                // Polls every 100 ms until no thread is alive. The scan stops querying once one
                // live thread is found, and progress is summed from all segments and reported at
                // most once per second.
                while (running)
                {
                    running = false;

                    for (WorkerThread thread : threads)
                    {
                        if (!running)
                            running = thread.isAlive();
                    }

                    if (running)
                        Thread.sleep(100);

                    long time = System.currentTimeMillis();

                    if (time - timer > 1000)
                    {
                        long totalProgress = 0;

                        for (ChunkWorker w2 : segments)
                        {
                            totalProgress += w2.progress;
                        }

                        progressMonitor.setPercentDone(100.0 * totalProgress / totalWork);

                        timer = time;
                    }
                }

                System.out.println(strings[15]);

                if (iteration < iterationCount)
                {
                    if (!cancelled)
                    {
                        // The smoothing settings tighten as passes go on. Pass 1 uses factors 1.04
                        // and 0.96 with 10 steps. Passes 2 and 3 use 1.015 and 0.985 with 8 steps.
                        // From pass 4 on the factors are 1.005 and 0.995, the step count comes
                        // from the stepCount field, and the full observed resolution flag is 0.
                        float upperFactor = 1.04f;
                        float lowerFactor = 0.96f;
                        float weight = 0.5f;
                        // This local shadows the stepCount field, which is read back through
                        // this.stepCount only from pass 4 on.
                        int stepCount = 10;
                        int fullObservedResolution = 1;
                        float initialDegreesPerStep = 10;

                        if (iteration >= 2)
                        {
                            upperFactor = 1.015f;
                            lowerFactor = 0.985f;
                            stepCount = 8;
                        }

                        if (iteration >= 4)
                        {
                            weight = 0.5f;
                            upperFactor = 1.005f;
                            lowerFactor = 0.995f;
                            stepCount = this.stepCount;
                            fullObservedResolution = 0;
                        }

                        if (iteration < iterationCount)
                            session.smooth(stepCount, fullObservedResolution, upperFactor, lowerFactor, weight,
                                    iterationCount, iteration, initialDegreesPerStep);

                        if (useSmoothing)
                            session.applyReference(session.reference());
                    }

                    // Only the first two passes scale the session, each by 1 percent.
                    if (iteration <= 2)
                        session.scaleBy(1.01f);

                    if (cacheEnabled)
                    {
                        session.saveCorrections(strings[16], strings[23]);
                    }

                    // Refreshes the session after smoothing and saving, so the next pass's workers
                    // see the updated state.
                    session.refresh();
                }

                // Average error over all segments.
                double error = 0;
                for (ChunkWorker w2 : segments)
                {
                    error += w2.score;
                }

                if (session.history() != null)
                {
                    message = String.format( strings[22], iteration, error / segments.size() );
                    session.history().addWithTimeNoSpace(message);
                }

                session.refresh();
            }

            // The session is finished even after a cancel, but results are committed only when the
            // run was not cancelled.
            session.finish();

            if (!cancelled)
            {
                for (ChunkWorker w2 : segments)
                {
                    // Every segment merges its receiver and shot accumulators into the shared
                    // maps, which are still keyed by table row until mapRowsByColumn rekeys them
                    // by the same shot and receiver number columns read from the traces.
                    w2.collect(receiverHashMap, w2.receiverAccumulators);
                    w2.collect(shotHashMap, w2.shotAccumulators);
                }

                // Load new shot and receiver hash maps into session, and reselect traces.
                session.shotCorrections = mapRowsByColumn(shotTable, strings[27], shotHashMap);
                session.receiverCorrections = mapRowsByColumn(receiverTable, strings[20], receiverHashMap);
                session.applyReference(session.reference());
                session.commit();
            }

            // Store computed azimuths back into the traces.
            if (!cancelled && azimuthFilterEnabled)
            {
                try
                {
                    for (ChunkWorker w2 : segments)
                    {
                        for (long i = 0; i < w2.results.rowCount(); i++)
                        {
                            // A trace index is rebuilt as section times one million plus row. For
                            // example, section 3 and row 42 give trace 3000042, whose azimuth
                            // column receives the stored integer value.
                            traces.putFloat(w2.results.getInt(i, w2.sectionColumn) * 1000000L + w2.results.getInt(i, w2.rowColumn), inputAzimuthColumn, w2.results.getInt(i, w2.valueColumn));
                        }
                    }

                    // Written values are persisted through saveCurrentSection; a failure is
                    // printed and the run still ends normally.
                    traces.saveCurrentSection();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // History closes with either a completion line plus the elapsed run time, or a
            // cancellation line, and is then saved. execute returns true here even when cancelled
            // during the passes.
            if (session.history() != null)
            {
                String message;
                if (!cancelled)
                {
                    session.history().add(strings[25]);
                    int elapsedSeconds = (int)(System.currentTimeMillis() - startTime) / 1000;
                    message = Tools_Strings.runTimeMessage(elapsedSeconds);
                    session.history().add(strings[29] + message);
                }
                else
                    session.history().add(strings[5]);

                session.history().save();
            }

            return true;
        } // end try
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
            return false;
        }

    } // end execute


    /**
     * Holds the 33 labels, formats and column names used throughout execute, filled once by the
     * static initializer.
     */
    private final static String[] strings;


    static
    {
        // The loop is a state machine. The first round hits default, which moves c from -1 to 0.
        // Each case c then stores decode(s) at index c and advances to the next index, and case 32
        // fills the last slot and leaves the loop.
        String[] strs = new String[33];
        int i = 0;
        String s = "";

        int c = -1;

        while (true)
        {
            switch (c)
            {
                case 0 : strs[i] = decode(s); i = 1; s = ""; c++; continue;
                case 1 : strs[i] = decode(s); i = 2; s = ""; c++; continue;
                case 2 : strs[i] = decode(s); i = 3; s = ""; c++; continue;
                case 3 : strs[i] = decode(s); i = 4; s = ""; c++; continue;
                case 4 : strs[i] = decode(s); i = 5; s = ""; c++; continue;
                case 5 : strs[i] = decode(s); i = 6; s = ""; c++; continue;
                case 6 : strs[i] = decode(s); i = 7; s = ""; c++; continue;
                case 7 : strs[i] = decode(s); i = 8; s = ""; c++; continue;
                case 8 : strs[i] = decode(s); i = 9; s = ""; c++; continue;
                case 9 : strs[i] = decode(s); i = 10; s = ""; c++; continue;
                case 10 : strs[i] = decode(s); i = 11; s = ""; c++; continue;
                case 11 : strs[i] = decode(s); i = 12; s = ""; c++; continue;
                case 12 : strs[i] = decode(s); i = 13; s = ""; c++; continue;
                case 13 : strs[i] = decode(s); i = 14; s = ""; c++; continue;
                case 14 : strs[i] = decode(s); i = 15; s = ""; c++; continue;
                case 15 : strs[i] = decode(s); i = 16; s = ""; c++; continue;
                case 16 : strs[i] = decode(s); i = 17; s = ""; c++; continue;
                case 17 : strs[i] = decode(s); i = 18; s = ""; c++; continue;
                case 18 : strs[i] = decode(s); i = 19; s = ""; c++; continue;
                case 19 : strs[i] = decode(s); i = 20; s = ""; c++; continue;
                case 20 : strs[i] = decode(s); i = 21; s = ""; c++; continue;
                case 21 : strs[i] = decode(s); i = 22; s = ""; c++; continue;
                case 22 : strs[i] = decode(s); i = 23; s = ""; c++; continue;
                case 23 : strs[i] = decode(s); i = 24; s = ""; c++; continue;
                case 24 : strs[i] = decode(s); i = 25; s = ""; c++; continue;
                case 25 : strs[i] = decode(s); i = 26; s = ""; c++; continue;
                case 26 : strs[i] = decode(s); i = 27; s = ""; c++; continue;
                case 27 : strs[i] = decode(s); i = 28; s = ""; c++; continue;
                case 28 : strs[i] = decode(s); i = 29; s = ""; c++; continue;
                case 29 : strs[i] = decode(s); i = 30; s = ""; c++; continue;
                case 30 : strs[i] = decode(s); i = 31; s = ""; c++; continue;
                case 31 : strs[i] = decode(s); i = 32; s = ""; c++; continue;
                case 32 : strs[i] = decode(s); break;
                default : s = ""; c++; continue;
            }

            break;
        }

        strings = strs;
    }

    // XOR-decodes an embedded string with a repeating five-value key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats with a period of five, so characters 0, 5, 10 and so on share one
            // key value. Applying the same XOR again restores the original character.
            switch (i % 5)
            {
                case 0 : key = 90; break;
                case 1 : key = 117; break;
                case 2 : key = 119; break;
                case 3 : key = 108; break;
                default : key = 3; break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // intern returns the canonical pooled instance of the result, so equal decoded strings
        // share one object.
        return new String(chars).intern();
    }
}
