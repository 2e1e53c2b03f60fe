/*
 * Picks rows of the survey trace table that pass value, distance and optional angle checks,
 * spreads them over ChunkWorker instances, and runs those workers on threads for a set number of
 * rounds while the monitor project smooths and refreshes its corrections between rounds. execute
 * drives the whole run in order: an optional correction load from the database, one pass over the
 * trace table that fills a selection array, filling the workers one after another, the round loop,
 * and finally gathering the per-worker accumulators into averaged shot and receiver corrections.
 * The public fields are the settings that execute reads, and execute rewrites some of them during
 * a run (useFilter, partitioned, partitionCount, upperLimit, lowerLimit, loadSource). The
 * base-class flag `started` is checked throughout and ends the scans and loops early when it is
 * set. Messages, history text and column names all come from the static strings table, which is
 * built when the class loads.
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

/**
 * Task that selects index entries, distributes them over worker threads and
 * runs the solver for a number of rounds.
 */
public class SearchOptimizer2 extends ProgressTask {
    /**
     * Sets the base-class state flags, a log limit of 512 and the task name from slot 32 of the
     * strings table; Java runs the static initializer that fills that table before any
     * constructor.
     */
    public SearchOptimizer2() {
        cancelled = true;
        taskName = strings[32];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
    }

    /**
     * Number of ChunkWorker instances and threads used in each round; it also divides the selected
     * row count when the capacity argument for each worker is computed.
     */
    public int threadCount = 2;
    /**
     * Rounds requested by the caller; execute runs one more pass than this, and that extra last
     * pass skips the smoothing and correction steps.
     */
    public int roundCount = 10;
    /**
     * Selection keeps only rows whose step-to-position distance is strictly greater than
     * minDistance and strictly less than maxDistance.
     */
    public double maxDistance = 12000.0;
    public double minDistance = 0.0;
    /**
     * Only written to the history log in this class.
     */
    public double stepSize = 1000.0;
    /**
     * Becomes the smoothing iteration count from round 4 onward.
     */
    public int sampleCount = 3;
    /**
     * When true, every non-final round reapplies the monitor's reference right after smoothing.
     */
    public boolean resetEnabled = false;

    /**
     * Trace-table column read as the test value during selection and worker filling; valueOffset
     * is added to it before the comparison against 20.
     */
    public String valueColumn = strings[31];
    public double valueOffset = 0.0;
    /**
     * Receives correction loads, smoothing calls, history lines and the final results; execute
     * uses it without a null check, so it must be set before the task runs.
     */
    public AnalysisProject monitor;

    // Angle trimming settings
    public boolean useAngleCheck = false;
    /**
     * Angle limits handed to the AzimuthSelector as bounds on the atan2 result of the
     * step-to-position offset; they are checked only when useAngleCheck is true.
     */
    public double minAngle = 0.0;
    public double maxAngle = Math.PI / 4;

    // Filter settings
    public boolean useFilter = false;
    /**
     * execute raises both limits to at least 100; useFilter stays on only when the trace table has
     * the test column.
     */
    public double upperLimit = 20000.0;
    public double lowerLimit = 200.0;

    // Partition settings
    public boolean partitioned = false;
    /**
     * Partitioning is kept only when partitionCount is 2 or more, but execute forces it on, with a
     * larger count, for tables over two billion rows.
     */
    public int partitionCount = 1;

    // Load settings
    public boolean loadSource = false;
    /**
     * When loadSource is true, sourceName is the table queried, and the column names choose the
     * fields passed to the two loadCorrections calls.
     */
    public String sourceName = "";
    public String xColumn = "";
    public String yColumn = "";
    public String zColumn = "";
    public String keyColumn = "";

    /**
     * Turns summed accumulators into averages keyed by a value from the source table: each entry's
     * key is replaced by the int stored at row `key` of the named column, sum and sumSecondary are
     * divided by count, and result takes the averaged sum. For example, sum 30 with count 3 gives
     * sum and result 10. The entries are changed in place and put into a new map under their new
     * keys. On any exception the error goes to ExceptionMonitor and null is returned, so the
     * caller stores null as the correction map.
     */
    protected HashMap_Integers<CellAccumulator> rescaleEntries(Table_Abstract sourceTable, String columnName, HashMap_Integers<CellAccumulator> entries) {
        try {
            HashMap_Integers<CellAccumulator> rescaledEntries = new HashMap_Integers<CellAccumulator>();
            int xIndex = sourceTable.column_indexOfColumn(columnName);
            for (CellAccumulator entry : entries.getValues()) {
                entry.key = sourceTable.getInt(entry.key, xIndex);
                entry.sum /= entry.count;
                entry.sumSecondary /= entry.count;
                entry.result = entry.sum;
                rescaledEntries.put(entry, entry.key);
            }
            return rescaledEntries;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
            return null;
        }
    }

    /**
     * Runs one full optimisation and returns false if `started` is set before the round loop or an
     * exception escapes; if `started` is set during the rounds, it still returns true after
     * logging the stop message.
     */
    @Override
    public boolean execute(IProgressMonitor progressListener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            // Load data from other sources
            if (loadSource) {
                try {
                    // A failed query or load prints the stack trace and turns loadSource off, so
                    // the saveCorrections calls inside the round loop are skipped for the rest of
                    // this run.
                    DataSource2 dbAccess = appContext.database();
                    String selectionQuery = String.format(strings[3], sourceName);
                    // The query is capped at one million rows; both correction sets are then
                    // loaded from that same table, using keyColumn for the first set and zColumn
                    // for the second.
                    Table_Abstract valuesTable = dbAccess.queryTable(sourceName, selectionQuery, 1000000);
                    monitor.loadCorrections(strings[0], valuesTable, xColumn, yColumn, keyColumn);
                    monitor.loadCorrections(strings[18], valuesTable, xColumn, yColumn, zColumn);
                } catch (Exception error) {
                    error.printStackTrace();
                    loadSource = false;
                }
            }
            // Local copy that shadows the field and adds the final pass: the default of 10 gives
            // passes 1 to 11, and only passes 1 to 10 smooth the monitor.
            int roundCount = this.roundCount + 1;
            // Access core data structures
            ITraceTable index = appContext.getSurvey().traceTable();
            int xIndex = index.column_indexOfColumn(strings[1]);
            int yIndex = index.column_indexOfColumn(strings[10]);
            int valueIndex = index.column_indexOfColumn(valueColumn);
            double workEstimate = roundCount * index.rowCount();
            double stepValue = 0.0;
            // Steps and positions are located through index maps that turn the trace-table ids in
            // the strings[1] and strings[10] columns into row numbers of the shot and receiver
            // tables.
            Table_Abstract stepsTable = appContext.shotTable();
            Table_Abstract positionTable;
            HashMap_Integer stepXCache = appContext.shotIndexMap();
            int stepXIndex = stepsTable.column_indexOfColumn(strings[26]);
            int stepYIndex = stepsTable.column_indexOfColumn(strings[15]);
            int stepVarianceIndex = stepsTable.column_indexOfColumn(strings[2]);
            int stepValueIndex = stepsTable.column_indexOfColumn(strings[25]);
            // -9999 marks that the optional depth column is absent, and depth stays 0 for every
            // row; the same sentinel is used for testIndex.
            int stepDepthIndex = -9999;
            if (stepsTable.column_exists(strings[14])) {
                stepDepthIndex = stepsTable.column_indexOfColumn(strings[14]);
            }
            positionTable = appContext.receiverTable();
            HashMap_Integer positionYCache = appContext.receiverIndexMap();
            int positionXIndex = positionTable.column_indexOfColumn(strings[26]);
            int positionYIndex = positionTable.column_indexOfColumn(strings[15]);
            int positionVarianceIndex = positionTable.column_indexOfColumn(strings[2]);
            int positionValueIndex = positionTable.column_indexOfColumn(strings[25]);
            AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(minAngle, maxAngle, true);
            // The filter needs the test column in the trace table, so useFilter is turned off for
            // this run and for later runs when that column is missing.
            boolean trimByTest = useFilter && index.column_exists(strings[4]);
            useFilter = trimByTest;
            // Example: a lowerLimit of 50 becomes 100, while 200 stays 200.
            upperLimit = Math.max(upperLimit, 100.0);
            lowerLimit = Math.max(lowerLimit, 100.0);
            int testIndex = -9999;
            if (trimByTest) {
                testIndex = index.column_indexOfColumn(strings[4]);
            }
            progressListener.setMessage_Level1(String.format(strings[5]));
            // A partition count below 2 turns partitioning off before the size check below.
            partitioned = partitioned && (partitionCount >= 2);
            // Determine partition count
            long indexLimit = 2000000000L;
            int estimateCount = (int) index.rowCount();
            if (index.rowCount() > indexLimit) {
                estimateCount = 1 + (int) (index.rowCount() / indexLimit);
                partitionCount = Math.max(partitionCount, estimateCount);
                partitioned = true;
                estimateCount = (int) (index.rowCount() / partitionCount);
            }
            // Vector of selected entries
            long[] selection = new long[estimateCount];
            int selectedCount = 0;
            int traversalCount = 0;
            // Single pass over every trace row. Once the array is full, no more rows are selected,
            // but the scan goes on, so the test column is still reset for later rows.
            for (long row = 0; row < index.rowCount(); row++) {
                if (started)
                    break;
                if (testIndex >= 0) {
                    // Every scanned row first gets -9999 in the test column, so rows rejected
                    // below keep that value when results are written back at the end.
                    index.putFloat(row, testIndex, -9999.0f);
                }
                int xEntry = index.getInt(row, xIndex);
                int stepXEntry = stepXCache.get(xEntry);
                int positionXEntry = positionYCache.get(index.getInt(row, yIndex));
                float testValue = index.getFloat(row, valueIndex) + (float) valueOffset;
                // Rows whose offset-adjusted value is below 20 are skipped before any table lookup
                // for distance.
                if (testValue < 20.0) {
                    continue;
                }
                // Skip entries with missing step or position data
                if (stepsTable.getBool(stepXEntry, stepValueIndex) || positionTable.getBool(positionXEntry, positionValueIndex)) {
                    continue;
                }
                double stepX = stepsTable.getDouble(stepXEntry, stepXIndex);
                double stepY = stepsTable.getDouble(stepXEntry, stepYIndex);
                double stepVariance = stepsTable.getDouble(stepXEntry, stepVarianceIndex);
                double stepDepth = 0.0;
                if (stepDepthIndex >= 0) {
                    stepDepth = stepsTable.getDouble(stepXEntry, stepDepthIndex);
                }
                double positionX = positionTable.getDouble(positionXEntry, positionXIndex);
                double positionY = positionTable.getDouble(positionXEntry, positionYIndex);
                double positionVariance = positionTable.getDouble(positionXEntry, positionVarianceIndex);
                double deltaX = stepX - positionX;
                double deltaY = stepY - positionY;
                // The added 0.01 keeps the distance above zero: coincident points give 0.1, and
                // offsets of 3 and 4 give the square root of 25.01, about 5.001.
                double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.01);
                boolean checksPassed = true;
                if (useAngleCheck && distance > 0) {
                    // Only the horizontal offset is used; stepDepth is read but does not enter the
                    // distance.
                    checksPassed = angleRange.accept(Math.atan2(deltaY, deltaX));
                }
                // Rows also have to pass the angle check and lie strictly within the distance
                // range to be kept.
                if (selectedCount < estimateCount) {
                    if (checksPassed && distance > minDistance) {
                        if (distance < maxDistance) {
                            if (partitioned) {
                                // Only accepted entries are counted when partitioning
                                if (traversalCount % partitionCount == 0) {
                                    selection[selectedCount] = row;
                                    selectedCount++;
                                }
                                traversalCount++;
                            } else {
                                selection[selectedCount] = row;
                                selectedCount++;
                            }
                        }
                    }
                }
            }
            if (started)
                return false;
            ArrayList<ChunkWorker> workers = new ArrayList<ChunkWorker>();
            ArrayList<WorkerThread> threads;
            ChunkWorker worker;
            // Capacity argument for each worker; for example, 1000 selected rows over 2 threads
            // gives 20 + 500 = 520.
            int threadRepetitionCount = 20 + selectedCount / threadCount;
            for (int i = 0; i < threadCount; i++) {
                worker = new ChunkWorker(this, i, monitor, threadRepetitionCount);
                workers.add(worker);
            }
            int workerIndex = 0;
            worker = workers.get(workerIndex);
            progressListener.setMessage_Level1(String.format(strings[28]));
            // Rows are handed out in selection order, so each worker gets a contiguous run of the
            // selection.
            for (int index1 = 0; index1 < selectedCount; index1++) {
                if (started)
                    break;
                long dataEntry = selection[index1];
                int xEntry = index.getInt(dataEntry, xIndex);
                int stepXEntry = stepXCache.get(xEntry);
                int positionXEntry = positionYCache.get(index.getInt(dataEntry, yIndex));
                float testValue = index.getFloat(dataEntry, valueIndex) + (float) valueOffset;
                worker.addTrace(testValue, stepXEntry, positionXEntry, dataEntry);
                // Move on to the next worker once the current one is full
                if (worker.count >= worker.picks.length) {
                    workerIndex++;
                    if (workerIndex < threadCount) {
                        worker = workers.get(workerIndex);
                    }
                }
            }
            // Drops the selection array before the rounds so its memory can be reclaimed; only the
            // workers keep the row numbers from here on.
            selection = null;
            System.gc();
            System.gc();
            if (started)
                return false;
            // The extra 1 keeps the progress divisor above zero when nothing was selected.
            long totalWork = 1L + (long) selectedCount * roundCount;
            History console = monitor.history();
            // Records the run settings in the project history; if no history exists, nothing is
            // logged.
            if (console != null) {
                monitor.history().addWithTime(strings[17]);
                monitor.history().add(strings[7] + Double.toString(minDistance));
                monitor.history().add(strings[19] + Double.toString(maxDistance));
                monitor.history().add(strings[23] + Double.toString(stepSize));
                monitor.history().add(strings[9] + Integer.toString(threadCount));
                monitor.history().add(strings[16] + Integer.toString(sampleCount));
                monitor.history().add(strings[22] + valueColumn);

                if (partitioned && partitionCount > 1) {
                    monitor.history().add(strings[12] + Integer.toString(partitionCount));
                } else {
                    monitor.history().add(strings[13]);
                }
            }
            // Filled only after the last round: resultsA takes the shot accumulators and resultsB
            // takes the receiver accumulators.
            HashMap_Integers<CellAccumulator> resultsA = new HashMap_Integers<CellAccumulator>();
            HashMap_Integers<CellAccumulator> resultsB = new HashMap_Integers<CellAccumulator>();
            for (int updateIndex = 1; updateIndex <= roundCount; updateIndex++) {
                if (started)
                    break;
                progressListener.setMessage_Level1(String.format(strings[29], updateIndex,
                        roundCount));
                // On the final pass the second message replaces the usual per-round message.
                if (updateIndex == roundCount) {
                    progressListener.setMessage_Level1(String.format(strings[24],
                            updateIndex, roundCount));
                }
                long t1 = System.currentTimeMillis();
                for (ChunkWorker sworker : workers) {
                    // Every worker gets the current pass number and pass count before its thread
                    // starts.
                    sworker.iteration = updateIndex;
                    sworker.iterationCount = roundCount;
                }
                // Each non-final pass prepares the monitor and lowers percentLimit by 10 per pass,
                // with a floor of 10: pass 1 gives 90, pass 9 gives 10, and pass 10 would give 0
                // but is raised to 10.
                if (updateIndex < roundCount) {
                    monitor.startIteration();
                    monitor.prepareUpdate();
                    monitor.percentLimit = 100.0f - 10.0f * updateIndex;
                    monitor.percentLimit = Math.max(monitor.percentLimit, 10.0f);
                    if (loadSource) {
                        monitor.saveCorrections(strings[18],
                                strings[0]);
                    }
                }
                // New WorkerThread objects are built every pass around the same ChunkWorker
                // instances, so worker counts, accumulators and scores carry over from pass to
                // pass.
                threads = new ArrayList<WorkerThread>();
                for (ChunkWorker sworker : workers) {
                    WorkerThread worker1 = new WorkerThread(this, sworker);
                    threads.add(worker1);
                }
                for (WorkerThread workerThread :
                        threads) {
                    workerThread.start();
                }
                System.out.println(strings[6]);
                // Prints a notice for any thread that is no longer alive right after start.
                for (WorkerThread workerThread : threads) {
                    if (!workerThread.isAlive()) {
                        System.out.println(strings[30]);
                    }
                }
                // Wait for the threads, reporting progress at most once per second
                boolean aliveThreads = true;
                // Polls every 100 ms: the inner loop stops checking after the first live thread,
                // and the outer loop ends once no thread is alive.
                while (aliveThreads) {
                    aliveThreads = false;
                    for (WorkerThread workerThread : threads) {
                        if (aliveThreads)
                            continue;
                        aliveThreads = workerThread.isAlive();
                    }
                    if (aliveThreads) {
                        Thread.sleep(100L);
                    }
                    long t2 = System.currentTimeMillis();
                    long dt = t2 - t1;

                    // At most about once a second, the progress values of all workers are summed
                    // and divided by totalWork to give the percentage.
                    if (dt > 1000) {
                        dt = 0;
                        long work = dt;
                        for (ChunkWorker sworker : workers) {
                            work += sworker.progress;
                        }
                        progressListener.setPercentDone(100.0 * work / totalWork);
                        t1 = t2;
                    }
                }
                System.out.println(strings[8]);
                // Smoothing schedule: pass 1 uses 10 iterations with error correction and factors
                // 0.96 and 1.04; passes 2 and 3 use 8 iterations with 0.985 and 1.015; pass 4 and
                // later use sampleCount iterations, no error correction, 0.995 and 1.005.
                if (updateIndex < roundCount) {
                    if (!started) {
                        int iterations = 10;
                        int errorCorrection = 1;
                        float nAffirmation = 0.5f;
                        float nAtten = 0.96f;
                        float nScale = 1.04f;
                        if (updateIndex >= 2) {
                            iterations = 8;
                            nAtten = 0.985f;
                            nScale = 1.015f;
                        }
                        if (updateIndex >= 4) {
                            iterations = sampleCount;
                            errorCorrection = 0;
                            nAffirmation = 0.5f;
                            nAtten = 0.995f;
                            nScale = 1.005f;
                        }
                        if (updateIndex < roundCount) {
                            monitor.smooth(iterations, errorCorrection, nScale, nAtten,
                                    nAffirmation, roundCount, updateIndex, 10.0f);
                        }
                        if (resetEnabled) {
                            monitor.applyReference(monitor.reference());
                        }
                    }
                    // The extra 1% scaling is applied only after passes 1 and 2, and it runs even
                    // when `started` was set.
                    if (updateIndex <= 2) {
                        monitor.scaleBy(1.01f);
                    }
                    if (loadSource) {
                        monitor.saveCorrections(strings[18], strings[0]);
                    }
                    monitor.refresh();
                }
                // The mean worker score for this pass is written to the history as one line per
                // pass.
                double aAverage = 0.0;
                for (ChunkWorker worker1 : workers) {
                    aAverage += worker1.score;
                }
                if (monitor.history() != null) {
                    String aString = String.format(strings[20],
                            updateIndex, aAverage / workers.size());
                    monitor.history().addWithTimeNoSpace(aString);
                }
                monitor.refresh();
            }
            // finish is called even after a stop; the corrections are collected and committed only
            // when the run was not stopped.
            monitor.finish();
            if (!started) {
                for (ChunkWorker worker1 : workers) {
                    // Each worker adds its receiver accumulators into resultsB and its shot
                    // accumulators into resultsA; rescaleEntries then averages them and re-keys
                    // them through the shot and receiver tables.
                    worker1.collect(resultsB, worker1.receiverAccumulators);
                    worker1.collect(resultsA, worker1.shotAccumulators);
                }
                monitor.shotCorrections = rescaleEntries(stepsTable,
                        strings[1], resultsA);
                monitor.receiverCorrections = rescaleEntries(positionTable,
                        strings[10], resultsB);
                // The monitor's reference is applied to the new corrections before they are
                // committed.
                monitor.applyReference(monitor.reference());
                monitor.commit();
            }
            // Writes each worker's result value for every trace it holds back into the test
            // column, then saves the current trace-table section; any failure only prints a stack
            // trace.
            if (!started && useFilter) {
                // Write the workers' values back into the test column
                try {
                    for (int iIndex = 0; iIndex < workers.size(); iIndex++) {
                        ChunkWorker worker1 = workers.get(iIndex);
                        for (int iVector = 0; iVector < worker1.count; iVector++) {
                            index.putFloat(worker1.traceRows[iVector], testIndex,
                                    worker1.results.getInt(iVector, worker1.valueColumn));
                        }
                    }
                    index.saveCurrentSection();
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            if (monitor.history() != null) {

                if (!started) {
                    monitor.history().add(strings[27]);
                    // Elapsed milliseconds are cut to whole seconds before they are formatted, so
                    // a 1999 ms run is reported as 1 second.
                    int duration = (int) (System.currentTimeMillis() - startTime);
                    String duratioString = Tools_Strings.runTimeMessage(duration / 1000);
                    monitor.history().add(strings[21] + duratioString);
                } else {
                    monitor.history().add(strings[11]);
                }

                monitor.history().save();
            }
            return true;
        } catch (Exception error) {
            ExceptionMonitor.add(error);
            return false;
        }
    }

    /**
     * Lookup table of 33 strings that holds every message, history prefix and column name this
     * class uses.
     */
    private static final String[] strings;

    static {
        // A state machine fills the table: the first pass, with stage -1, takes the default branch
        // and writes slot 0, each later stage writes the next slot, and stage 31 writes slot 32
        // and ends the loop.
        String[] decStrings = new String[33];
        int decStringsIndex = 0;
        String decString = "";
        int stage = -1;
        while (true) {
            char[] stringChars = decString.toCharArray();
            // Each character is XORed with one of five key values, chosen by its position mod 5,
            // so positions 0, 5, 10 and so on share a key.
            for (int j = 0, length = stringChars.length; length > j; j++) {
                int xorKey;
                switch (j % 5) {
                    case 0:
                        xorKey = 45;
                        break;
                    case 1:
                        xorKey = 81;
                        break;
                    case 2:
                        xorKey = 36;
                        break;
                    case 3:
                        xorKey = 4;
                        break;
                    default:
                        xorKey = 113;
                }
                stringChars[j] ^= xorKey;
            }
            // Interning makes each table entry the canonical instance for its text.
            String decryptedString = String.valueOf(stringChars).intern();
            switch (stage) {
                case 0:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 2;
                    decString = "";
                    stage = 1;
                    continue;
                case 1:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 3;
                    decString = "";
                    stage = 2;
                    continue;
                case 2:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 4;
                    decString = "";
                    stage = 3;
                    continue;
                case 3:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 5;
                    decString = "";
                    stage = 4;
                    continue;
                case 4:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 6;
                    decString = "";
                    stage = 5;
                    continue;
                case 5:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 7;
                    decString = "";
                    stage = 6;
                    continue;
                case 6:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 8;
                    decString = "";
                    stage = 7;
                    continue;
                case 7:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 9;
                    decString = "";
                    stage = 8;
                    continue;
                case 8:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 10;
                    decString = "";
                    stage = 9;
                    continue;
                case 9:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 11;
                    decString = "";
                    stage = 10;
                    continue;
                case 10:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 12;
                    decString = "";
                    stage = 11;
                    continue;
                case 11:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 13;
                    decString = "";
                    stage = 12;
                    continue;
                case 12:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 14;
                    decString = "";
                    stage = 13;
                    continue;
                case 13:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 15;
                    decString = "";
                    stage = 14;
                    continue;
                case 14:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 16;
                    decString = "";
                    stage = 15;
                    continue;
                case 15:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 17;
                    decString = "";
                    stage = 16;
                    continue;
                case 16:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 18;
                    decString = "";
                    stage = 17;
                    continue;
                case 17:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 19;
                    decString = "";
                    stage = 18;
                    continue;
                case 18:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 20;
                    decString = "";
                    stage = 19;
                    continue;
                case 19:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 21;
                    decString = "";
                    stage = 20;
                    continue;
                case 20:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 22;
                    decString = "";
                    stage = 21;
                    continue;
                case 21:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 23;
                    decString = "";
                    stage = 22;
                    continue;
                case 22:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 24;
                    decString = "";
                    stage = 23;
                    continue;
                case 23:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 25;
                    decString = "";
                    stage = 24;
                    continue;
                case 24:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 26;
                    decString = "";
                    stage = 25;
                    continue;
                case 25:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 27;
                    decString = "";
                    stage = 26;
                    continue;
                case 26:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 28;
                    decString = "";
                    stage = 27;
                    continue;
                case 27:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 29;
                    decString = "";
                    stage = 28;
                    continue;
                case 28:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 30;
                    decString = "";
                    stage = 29;
                    continue;
                case 29:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 31;
                    decString = "";
                    stage = 30;
                    continue;
                case 30:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 32;
                    decString = "";
                    stage = 31;
                    continue;
                case 31:
                    decStrings[decStringsIndex] = decryptedString;
                    break;
                default:
                    decStrings[decStringsIndex] = decryptedString;
                    decStringsIndex = 1;
                    decString = "";
                    stage = 0;
                    continue;
            }
            // Reached only from case 31, which leaves the switch without `continue`; every other
            // case loops again with the next slot.
            break;
        }
        // Assigned once, after all 33 slots are written, which keeps the final field definitely
        // assigned.
        strings = decStrings;
    }

}
