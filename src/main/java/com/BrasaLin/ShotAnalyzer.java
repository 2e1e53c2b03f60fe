/*
 * Filters the rows of the application's trace table and spreads the accepted ones over a fixed set
 * of ChunkWorker objects, then runs them repeatedly on WorkerThreads against one shared
 * AnalysisProject. A trace is accepted only if its shot and receiver are found in the index maps,
 * its offset value reaches the threshold, no keep flag is set and the horizontal distance (and
 * optionally the direction) passes the limits. Between runs the report is smoothed and scaled with
 * settings that tighten as the iteration number grows. After the last run the per-worker shot and
 * receiver accumulators are merged, averaged into correction maps and committed. When azimuths are
 * enabled, each worker's results are also written back into the trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/*** Spreads the traces over a set of WorkerThreads and iterates
 *  them to refine the shot and receiver weights.
 */
public class ShotAnalyzer extends ProgressTask {

    /**
     * Incremented by the constructor only when ExceptionMonitor.a is nonzero, so it need not equal
     * the number of instances made.
     */
    public static int instanceCount;


    // Optimization Parameters
    public int threadCount = 2;
    /**
     * Number of smoothing rounds; execute runs one more worker pass than this, and that last pass
     * skips smoothing and scaling.
     */
    public int iterations = 10;
    public double maxRange = 12000.0;       // max shot->rec range for calculations
    public double minRange = 0.0;
    public double windowSize = 1000.0;
    /**
     * Reported in the history, and used as the first smoothing argument from iteration 6 onward in
     * place of 10 or 8.
     */
    public int sampleCount = 3;
    /**
     * When set, the report's reference is applied after every smoothing round as well as once at
     * the end.
     */
    public boolean autoSave = false;

    //
    public String valueColumn = ShotAnalyzer.TEXT[0];
    /**
     * Cast to float and added to the value column before the 20.0 threshold test, so it can move
     * traces across that threshold.
     */
    public double valueOffset = 0.0;     // added to each trace value


    // Reporters
    public AnalysisProject report;

    //
    public boolean requireDirection = false;
    /**
     * Lower and upper azimuth limits in radians, handed to AzimuthSelector.setLimits; they only
     * filter traces when requireDirection is set.
     */
    public double azimuthMin = 0.0;
    public double azimuthMax = Math.PI / 4;
    /**
     * Honored only if the trace table has the azimuth column; execute clears it to false
     * otherwise.
     */
    public boolean useAzimuth = false;

    // geometry
    public double maxDistance = 20000;
    /**
     * Both maxDistance and sampleRadius are raised to at least 100 at the start of execute.
     */
    public double sampleRadius = 200;
    /**
     * Ignored unless sectionCount is at least 2, but forced on when the trace table has more than
     * 2,000,000,000 rows.
     */
    public boolean multiSection = false;
    /**
     * In multi-section mode only one in every sectionCount far traces is kept; for example with 3,
     * the 1st, 4th and 7th far trace are used.
     */
    public int sectionCount = 1;

    // debug controls
    public boolean writeTables = false;

    /**
     * Used as the query target in execute, and formatted into the query text, when writeTables is
     * set.
     */
    public String tableName = "";
    public String sourceName = "";
    public String sourceSuffix = "";

    /**
     * outputPath goes to the first loadCorrections call and outputName to the second.
     */
    public String outputName = "";
    public String outputPath = "";

    /**
     * Filled once by the static initializer below; every user-visible text and column name in this
     * class is read from it by index.
     */
    private static final String[] TEXT;

    // Decodes the string table
    static {
        // Builds all 32 entries in a single loop driven by a small state machine: the state
        // chooses the slot for the next decoded entry and the state that follows it.
        String[] strings = new String[32];
        String[] target = strings;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each turn decodes the current text, stores it in the slot held by index, and then sets
        // up the next text, slot and state; the loop ends only in state 30.
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            // XORs each character with a key chosen by its position modulo 5, so the five keys
            // repeat along the text.
            for (int pos = 0; length > pos; pos++) {
                char c = chars[pos];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[pos] = (char) (c ^ key);
            }
            // Interning makes equal entries share one String instance.
            String decoded = new String(chars).intern();
            // The start state is -1, so the default branch fills slot 0 and moves to state 0. Each
            // state k then fills slot k+1, giving 32 writes in total.
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = strings;
                    index = 2;
                    encoded = "";
                    next = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = strings;
                    index = 3;
                    encoded = "";
                    next = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = strings;
                    index = 4;
                    encoded = "";
                    next = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = strings;
                    index = 5;
                    encoded = "";
                    next = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    target = strings;
                    index = 6;
                    encoded = "";
                    next = 5;
                    continue;
                case 5:
                    target[index] = decoded;
                    target = strings;
                    index = 7;
                    encoded = "";
                    next = 6;
                    continue;
                case 6:
                    target[index] = decoded;
                    target = strings;
                    index = 8;
                    encoded = "";
                    next = 7;
                    continue;
                case 7:
                    target[index] = decoded;
                    target = strings;
                    index = 9;
                    encoded = "";
                    next = 8;
                    continue;
                case 8:
                    target[index] = decoded;
                    target = strings;
                    index = 10;
                    encoded = "";
                    next = 9;
                    continue;
                case 9:
                    target[index] = decoded;
                    target = strings;
                    index = 11;
                    encoded = "";
                    next = 10;
                    continue;
                case 10:
                    target[index] = decoded;
                    target = strings;
                    index = 12;
                    encoded = "";
                    next = 11;
                    continue;
                case 11:
                    target[index] = decoded;
                    target = strings;
                    index = 13;
                    encoded = "";
                    next = 12;
                    continue;
                case 12:
                    target[index] = decoded;
                    target = strings;
                    index = 14;
                    encoded = "";
                    next = 13;
                    continue;
                case 13:
                    target[index] = decoded;
                    target = strings;
                    index = 15;
                    encoded = "";
                    next = 14;
                    continue;
                case 14:
                    target[index] = decoded;
                    target = strings;
                    index = 16;
                    encoded = "";
                    next = 15;
                    continue;
                case 15:
                    target[index] = decoded;
                    target = strings;
                    index = 17;
                    encoded = "";
                    next = 16;
                    continue;
                case 16:
                    target[index] = decoded;
                    target = strings;
                    index = 18;
                    encoded = "";
                    next = 17;
                    continue;
                case 17:
                    target[index] = decoded;
                    target = strings;
                    index = 19;
                    encoded = "";
                    next = 18;
                    continue;
                case 18:
                    target[index] = decoded;
                    target = strings;
                    index = 20;
                    encoded = "";
                    next = 19;
                    continue;
                case 19:
                    target[index] = decoded;
                    target = strings;
                    index = 21;
                    encoded = "";
                    next = 20;
                    continue;
                case 20:
                    target[index] = decoded;
                    target = strings;
                    index = 22;
                    encoded = "";
                    next = 21;
                    continue;
                case 21:
                    target[index] = decoded;
                    target = strings;
                    index = 23;
                    encoded = "";
                    next = 22;
                    continue;
                case 22:
                    target[index] = decoded;
                    target = strings;
                    index = 24;
                    encoded = "";
                    next = 23;
                    continue;
                case 23:
                    target[index] = decoded;
                    target = strings;
                    index = 25;
                    encoded = "";
                    next = 24;
                    continue;
                case 24:
                    target[index] = decoded;
                    target = strings;
                    index = 26;
                    encoded = "";
                    next = 25;
                    continue;
                case 25:
                    target[index] = decoded;
                    target = strings;
                    index = 27;
                    encoded = "";
                    next = 26;
                    continue;
                case 26:
                    target[index] = decoded;
                    target = strings;
                    index = 28;
                    encoded = "";
                    next = 27;
                    continue;
                case 27:
                    target[index] = decoded;
                    target = strings;
                    index = 29;
                    encoded = "";
                    next = 28;
                    continue;
                case 28:
                    target[index] = decoded;
                    target = strings;
                    index = 30;
                    encoded = "";
                    next = 29;
                    continue;
                case 29:
                    target[index] = decoded;
                    target = strings;
                    index = 31;
                    encoded = "";
                    next = 30;
                    continue;
                // Last state: fills slot 31 and publishes the finished array to TEXT, which a
                // static final field needs exactly once.
                case 30:
                    target[index] = decoded;
                    TEXT = strings;
                    break;
                default:
                    target[index] = decoded;
                    target = strings;
                    index = 1;
                    encoded = "";
                    next = 0;
                    continue;
            }
            break;
        }
    }


    /**
     * Starts with the task cancelled and not paused, enabled and unmodified, with a log limit of
     * 512, and takes its task name from slot 1 of the string table.
     */
    public ShotAnalyzer() {
        super();
        if (ExceptionMonitor.a != 0) instanceCount++;
        this.cancelled = true;
        this.taskName = TEXT[1];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }



    /**
     * Turns accumulators that are keyed by table row into a map keyed by the integer found in
     * column source of that row. It averages each sum and secondary sum by its count and keeps the
     * averaged sum as the result. Any exception is passed to ExceptionMonitor and null is
     * returned.
     */
    protected HashMap_Integers<CellAccumulator> loadColumn(Table_Abstract table,
                                                       String source,
                                                       HashMap_Integers<CellAccumulator> m) {
        try {
            HashMap_Integers<CellAccumulator> result = new HashMap_Integers<CellAccumulator>();

            // Looks the column index up once, not once per accumulator.
            int vIndex = table.column_indexOfColumn(source);
            for (CellAccumulator a : m.getValues()) {
                try {
                    // Overwrites the key in place, so the accumulators in m carry the new key
                    // afterwards as well.
                    a.key = table.getInt(a.key, vIndex);
                    // The sums become means here, so calling this twice on the same accumulators
                    // would divide again.
                    a.sum /= a.count;
                    a.sumSecondary /= a.count;
                    a.result = a.sum;
                    result.put(a, a.key);
                } catch (Exception e) {
                    throw e;
                }
            }
            return result;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }


    /***  Corrects the uphole times
     *
     * @param progress
     * @return
     */
    @Override
    public boolean execute(IProgressMonitor progress) {



        // Any exception escaping the body goes to ExceptionMonitor and makes execute return false.
        try {

            AppContext APP = AppContext.getInstance();
            // A new report is made on every call, and the worker objects built below all share it.
            report = new AnalysisProject(APP, TEXT[16], TEXT[18]);
            long startTime = System.currentTimeMillis();


            // get the table of results
            if (writeTables) {

                // If loading fails, writeTables is cleared so that the later saveCorrections calls
                // are skipped for this run.
                try {
                    DataSource2 cm = APP.database();
                    String tName = String.format(TEXT[26], this.tableName);
                    Table_Abstract table = cm.queryTable(this.tableName, tName, 1_000_000);

                    report.loadCorrections(TEXT[3], table, sourceName, sourceSuffix, outputPath);
                    report.loadCorrections(TEXT[20], table, sourceName, sourceSuffix, outputName);
                } catch (Exception e) {
                    e.printStackTrace();
                    writeTables = false;
                }

            }



            // Get the set of sample sources
            int iterations = this.iterations + 1;

            // The shot, receiver and keep columns are read for every row in both passes; the value
            // column comes from valueColumn.
            ITraceTable traceTable = APP.traceData().traceTable();
            int shotCol = traceTable.column_indexOfColumn(TEXT[27]);
            int recCol = traceTable.column_indexOfColumn(TEXT[10]);
            int fldCol = traceTable.column_indexOfColumn(valueColumn);
            int keepCol = traceTable.column_indexOfColumn(TEXT[28]);



            // Not read again in the code shown.
            double traceCount = iterations * traceTable.rowCount();

            // get the shot table & get the column indexes
            Table_Abstract shotTable = APP.shotTable();
            // Map from shot number to row in the shot table; a trace whose shot or receiver is
            // missing from these maps is skipped.
            HashMap_Integer shotDtStats = APP.shotIndexMap();
            int shX, shY, shE, shK;
            shX = shotTable.column_indexOfColumn(TEXT[16]);
            shY = shotTable.column_indexOfColumn(TEXT[18]);
            shE = shotTable.column_indexOfColumn(TEXT[14]);
            shK = shotTable.column_indexOfColumn(TEXT[28]);

            // -9999 marks the optional shot column as absent; the loop reads it only when the
            // index is not negative.
            int shSf = -9999;
            if (shotTable.column_exists(TEXT[23])) {
                shSf =  shotTable.column_indexOfColumn(TEXT[23]);
            }



            // get the receiver table & get the column indexes
            Table_Abstract recordTable = APP.receiverTable();
            HashMap_Integer recordStats = APP.receiverIndexMap();
            int rcX, rcY, rcE, rcK;

            rcX = recordTable.column_indexOfColumn(TEXT[16]);
            rcY = recordTable.column_indexOfColumn(TEXT[18]);
            rcE = recordTable.column_indexOfColumn(TEXT[14]);
            rcK = recordTable.column_indexOfColumn(TEXT[28]);




            // create azimuth encoder
            AzimuthSelector azimuth = new AzimuthSelector();
            // Set up even when requireDirection is off; accept is called only when it is on.
            azimuth.setLimits(azimuthMin, azimuthMax, true);
            useAzimuth = useAzimuth && traceTable.column_exists(TEXT[11]);

            // enforce our limitations
            maxDistance = Math.max(maxDistance, 100.0);
            // Both values are raised to at least 100, so settings below that are overridden.
            sampleRadius = Math.max(sampleRadius, 100.0);

            // -9999 means no azimuth column; it becomes valid only when useAzimuth survived the
            // check above.
            int tcAzCol = -9999;
            if (useAzimuth) {
                tcAzCol = traceTable.column_indexOfColumn(TEXT[11]);
            }
            progress.setMessage_Level1(String.format(TEXT[22]));

            // counts the traces that fall outside a quarter of the max range when sectioning
            int sectionIndex = 0;

            // create sections if we have more than 2 B traces
            multiSection = multiSection && (sectionCount >= 2);
            // Example: 5,000,000,000 rows gives at least 1 + 2 = 3 sections, and sectioning is
            // then turned on whatever the user chose.
            if (traceTable.rowCount() > 2000000000L) {
                sectionCount = Math.max(sectionCount, 1 + (int) (traceTable.rowCount() / 2000000000L));
                multiSection = true;
            }

            // iterate over the traces
            ArrayList<ChunkWorker> threads = new ArrayList<ChunkWorker>();
            // thread, count, threadLimit and n_thread carry state across the pass-1 loop: the
            // current worker, how many traces it holds, how many it may hold, and its index.
            ChunkWorker thread = null;
            int count = 0;
            int threadLimit = 0;
            int n_thread =0;
            // Traces at or beyond this distance are subject to sectioning; for example maxRange
            // 12000 gives 3000.
            double quarterRange = maxRange / 4.0;

            // number of traces used in the current pass
            int row = 0;

            // pass 0 counts the traces, pass 1 hands them to the worker threads
            for (int c=0; c<=1; ++c) {

                // row counts accepted traces in pass 0, which sizes the workers, and is then reset
                // to count the traces handed out in pass 1.
                row = 0;
                long timer = 0;
                long tindex = timer;
                // rowCount is a long, so the row index is a long here, and the test is evaluated
                // again on each step.
                for (; tindex<traceTable.rowCount(); ++tindex) {
                    if (started) break;


                    // clear the azimuth value for this trace
                    if (tcAzCol >= 0) traceTable.putFloat(tindex, tcAzCol, -9999.0f);

                    //
                    int sh_1 = traceTable.getInt(tindex, shotCol);
                    // Row 2 is the receiver number and row 3 is the per-trace keep flag; only a
                    // flag of 0 lets the trace through.
                    int sh_2 = traceTable.getInt(tindex, recCol);
                    int sh_3 = traceTable.getInt(tindex, keepCol);


                    // make sure this trace is valid
                    if (shotDtStats.containsKey(sh_1) && recordStats.containsKey(sh_2)) {

                        // Rows of this shot and receiver in their tables; worker traces refer to
                        // these rows, not to the shot and receiver numbers.
                        int deIndex = shotDtStats.get(sh_1);
                        int riIndex = recordStats.get(sh_2);


                        // skip the traces below the minimum value and the flagged traces, shots and receivers
                        float value = traceTable.getFloat(tindex, fldCol) + (float) valueOffset;
                        // Uses the value after valueOffset is added; a value below 20.0 drops the
                        // trace in both passes.
                        if (value >= 20.0f) {
                            // Also drops the trace when the shot's keep flag is set; the
                            // receiver's flag is checked just below.
                            if (sh_3 == 0 && !shotTable.getBool(deIndex, shK)) {
                                if (!recordTable.getBool(riIndex, rcK)) {
                                    double xs = shotTable.getDouble(deIndex, shX);
                                    double ys = shotTable.getDouble(deIndex, shY);
                                    double zs = shotTable.getDouble(deIndex, shE);

                                    // Stays 0 when the shot table lacks the optional column, and
                                    // it is not read again in the lines that follow.
                                    double sensor = 0.0;
                                    if (shSf >= 0) sensor = shotTable.getDouble(deIndex, shSf);

                                    //
                                    double xr = recordTable.getDouble(riIndex, rcX);
                                    double yr = recordTable.getDouble(riIndex, rcY);
                                    double zr = recordTable.getDouble(riIndex, rcE);


                                    // get the distance between the two
                                    double dx = xs-xr;
                                    double dy = ys-yr;
                                    // The added 0.01 keeps the distance at least 0.1, so a shot
                                    // and receiver at the same spot still pass a minRange of 0.
                                    double hypot = Math.sqrt(dx*dx + dy*dy + 0.01);


                                    // check the distance & orientation
                                    boolean accepted = true;
                                    // atan2 gives the angle of the receiver-to-shot vector in
                                    // radians, from -π to π.
                                    if (requireDirection) {
                                        if (hypot > 0) {
                                            accepted = azimuth.accept(Math.atan2(dy, dx));
                                        }
                                    }
                                    // Both bounds are exclusive: a distance exactly equal to
                                    // minRange or maxRange is rejected.
                                    if (accepted) accepted = (hypot > minRange) && (hypot < maxRange);


                                    // don't bother going further if the distance is too far away
                                    if (accepted) {

                                        // indicate whether the trace is used in this pass
                                        boolean subgroup = false;
                                        // sectionIndex is not reset between passes, so in pass 1
                                        // it keeps counting from where pass 0 left off.
                                        if (multiSection && hypot >= quarterRange) {
                                            // Pass 0 only counts traces (subgroup stays false).
                                            // Pass 1 only assigns them (subgroup is true).
                                            if (sectionIndex % sectionCount == 0) {
                                                subgroup = (c == 1);
                                                if (c == 0) ++row;
                                            }
                                            ++sectionIndex;
                                        } else {
                                            subgroup = (c == 1);
                                            if (c == 0) ++row;
                                        }

                                        // Only in pass 1 is thread a worker; in pass 0 this branch
                                        // is never taken, so the still-null thread is never used.
                                        if (subgroup) {
                                            thread.addTrace(value, deIndex, riIndex, tindex);  // add the data to this thread's processing
                                            ++count;                                      // increase count of what's in this thread

                                            // check if we need to start a new thread to process this batch of traces
                                            if (count >= threadLimit) {
                                                // A full worker is flushed before moving on. Once
                                                // n_thread reaches threadCount, thread stays on the
                                                // last worker and later traces keep going to it.
                                                thread.flush();
                                                ++n_thread;
                                                if (n_thread < threadCount) thread = threads.get(n_thread);
                                                count = 0;
                                            }
                                            // In pass 1 this is the only place row grows, so
                                            // afterwards row equals the traces handed to workers.
                                            ++row;
                                        }
                                    }


                                }
                            }
                        }
                    }

                } // ..close for tindex <>

                // start a thread to run the last batch
                if ((c == 1) && (count >= 1)) thread.flush();

                // initialize the threads for the next pass
                if (c == 0) {

                    // Adding 20 lets the workers hold a little more than pass 0 counted. For
                    // example, 1000 rows and 2 threads give 520 each, or 1040 in total.
                    threadLimit = 20 + (row / threadCount);


                    // initialize and fill up the list of worker threads
                    for (int t=0; t<threadCount; ++t) {
                        // Built only after pass 0, since the per-worker limit depends on the
                        // counted rows.
                        thread = new ChunkWorker(this, t, report, threadLimit);
                        threads.add(thread);
                    }
                    // Pass 1 begins filling at the first worker.
                    n_thread = 0;
                    thread = threads.get(n_thread);

                }

            } // ...close for c <>

            // When started is set, execute returns false before any report settings are written.
            if (started) return false;
            System.gc();
            System.gc();

            if (started) return false;
            // The added 1 keeps the progress divisor at least 1 when no trace was accepted. For
            // example, 1000 rows and 11 runs give 11001.
            long tracesDone = 1 + (long) row * iterations;









            //*****************************************************************************************
            // #1: write the settings to the report
            if (report.history() != null) {

                // get a buffer for the output messages
                report.history().addWithTime(TEXT[31]);
                // Records every run setting in the history before the runs begin.
                report.history().add(TEXT[13] + Double.toString(minRange));
                report.history().add(TEXT[12] + Double.toString(maxRange));
                report.history().add(TEXT[19] + Double.toString(windowSize));

                report.history().add(TEXT[6] + Integer.toString(threadCount));
                report.history().add(TEXT[9] + Integer.toString(sampleCount));

                report.history().add(TEXT[24] + valueColumn);

                // The section count is reported only when sectioning is really on; otherwise a
                // fixed message from the table is written.
                if (multiSection && sectionCount > 1) {
                    report.history().add(TEXT[7] + Integer.toString(sectionCount));
                } else {
                    report.history().add(TEXT[29]);
                }

            }


            // get a single set of values to use for the iterations
            HashMap_Integers<CellAccumulator> shots = new HashMap_Integers<CellAccumulator>();
            // Both maps stay empty until the runs end, when every worker's accumulators are merged
            // into them.
            HashMap_Integers<CellAccumulator> receivers = new HashMap_Integers<CellAccumulator>();


            // ***************************************************************************************
            // #2: begin the iterations
            for (int iteration = 1; iteration <= iterations; ++iteration) {

                // check if the user requested an exit
                if (started) break;

                //
                progress.setMessage_Level1(String.format(TEXT[8], iteration, iterations));
                // The last run gets a different progress message because it does no smoothing.
                if (iteration == iterations) progress.setMessage_Level1(String.format(TEXT[15], iteration, iterations));

                // begin the iterations
                long millis = System.currentTimeMillis();
                // The workers are reused across runs; only their run number and run count are
                // updated here.
                for (ChunkWorker t : threads) {
                    t.iteration = iteration;
                    t.iterationCount = iterations;
                }



                // go through the iterations
                if (iteration < iterations) {

                    // prepare the diagnostic data
                    report.startIteration(); report.prepareUpdate();
                    // The limit falls by 10 per run and stops at 10. For example, run 3 gives 70,
                    // and runs 9 and later give 10.
                    report.percentLimit = 100.0f - 10.0f * iteration;
                    report.percentLimit = Math.max(report.percentLimit, 10.0f);

                    // flag to determine what to write for results
                    if (writeTables) {
                        // Saves before the workers run; the same save is repeated after scaling
                        // further down.
                        report.saveCorrections(TEXT[20], TEXT[3]);
                    }

                }

                // run the worker threads
                ArrayList<WorkerThread> wtThreads = new ArrayList<WorkerThread>();
                // A new WorkerThread is made for each worker on every run, because a Java Thread
                // can only be started once.
                for (ChunkWorker t : threads) {
                    wtThreads.add(new WorkerThread(this, t));
                }
                // All threads are started before any are waited on, so the workers run at the same
                // time over the shared report.
                for (WorkerThread t : wtThreads) t.start();

                System.out.println(TEXT[30]);

                // Only prints a message for a thread that has already ended right after start; it
                // does not wait.
                for (WorkerThread t : wtThreads) {
                    if (!t.isAlive()) System.out.println(TEXT[17]);
                }


                // wait for the worker threads to finish
                boolean finished = true;
                // finished actually means some thread is still alive; the loop ends once every
                // thread has ended.
                while (finished) {

                    // indicated whether any still exist
                    finished = false;
                    // Polls isAlive instead of calling join, so progress can be updated while
                    // waiting.
                    for (WorkerThread t : wtThreads) {
                        finished = finished || t.isAlive();
                    }

                    // wait until all are finished
                    if (finished) Thread.sleep(100);

                    // Elapsed time is measured from the last progress update, so the bar refreshes
                    // about once a second.
                    long millis2 = System.currentTimeMillis();
                    long elapsed = millis2 - millis;

                    // update the progress at most once a second
                    if (elapsed > 1000) {
                        // elapsed is zeroed first, so accum starts from 0 before the workers'
                        // progress counts are added.
                        elapsed = 0;

                        // keep track of the sum of the value of the processes
                        long accum = elapsed;
                        // The summed worker progress over tracesDone gives the percent done for
                        // the whole job, across all runs.
                        for (ChunkWorker t : threads) {
                            accum += t.progress;
                        }

                        // update the progress bar
                        progress.setPercentDone(100.0 * accum / tracesDone);
                        millis = millis2;
                    }

                }
                // Reached only after every worker thread has ended.
                System.out.println(TEXT[2]);







                // chain the different iterations together
                if (iteration < iterations) {
                    // Smoothing is skipped when started is set, but the scaling below still
                    // happens.
                    if (!started) {

                        //
                        float s1 = 1.04f;
                        // Run 1 uses 1.04, 0.96, 0.5, 10, 1 and 20. Runs 2 to 5 change these to
                        // 1.015, 0.985, 0.5, 8, 1 and 15. Runs 6 and later use 1.005, 0.995, 0.5,
                        // sampleCount, 0 and 10.
                        float s2 = 0.96f;
                        float s3 = 0.5f;
                        int s4 = 10;
                        int s5 = 1;
                        float s6 = 20;

                        // The thresholds are checked in order, so from run 6 on the later block
                        // overwrites what this one set.
                        if (iteration >= 2) {
                            s1 =  1.0150f;
                            s2 =  0.9850f;
                            s4 = 8;
                            s6 = 15;
                        }

                        //
                        if (iteration >= 6) {
                            // Setting this to 0.5 again leaves its value unchanged.
                            s3 = 0.5f;
                            s1 = 1.005f;
                            s2 = 0.995f;
                            s4 = sampleCount;
                            s5 = 0;
                            s6 = 10;
                        }

                        // The arguments go in the order s4, s5, s1, s2, s3, the run count, the run
                        // number, then s6.
                        if (iteration < iterations) {
                            report.smooth(s4, s5, s1, s2, s3, iterations, iteration, s6);
                        }


                        //
                        if (autoSave) report.applyReference(report.reference());
                    }

                    // move elevation for better results
                    float move = 1.0150f - iteration * 0.013999939f / iterations;
                    // The factor shrinks a little each run. For example, with 11 runs, run 1 gives
                    // about 1.01373 and run 10 gives about 1.00227.
                    report.scaleBy(move);
                    // Saves again after scaling, so the saved tables reflect the scaled report.
                    if (writeTables) report.saveCorrections(TEXT[20], TEXT[3]);

                    // clean up
                    report.refresh();
                }


                // generate the final message for the report buffer
                double spread = 0.0;
                // The mean worker score is what the history records for each run.
                for (ChunkWorker t : threads) spread += t.score;
                spread = spread / threads.size();

                if (report.history() != null) {


                    // The message is formatted from the run number and the mean worker score.
                    String msg = String.format(TEXT[5], iteration, spread);
                    report.history().addWithTimeNoSpace(msg);
                }

                // Refreshes again after every run, including the last one, which skips the refresh
                // inside the smoothing branch.
                report.refresh();

            } // end of iterations

            // Called even when started is set; collecting and committing below happen only
            // otherwise.
            report.finish();

            // collect the results of the worker threads
            if (!started) {
                // Merges the receiver and shot accumulators of all workers into the two shared
                // maps.
                for (ChunkWorker w : threads) {
                    w.collect(receivers, w.receiverAccumulators);
                    w.collect(shots, w.shotAccumulators);
                }
                // Averages the merged accumulators and keys them by the shot and receiver numbers
                // read from each table row.
                report.shotCorrections = loadColumn(shotTable, TEXT[27], shots);
                report.receiverCorrections = loadColumn(recordTable, TEXT[10], receivers);
                // Applies the reference once more before committing, after the corrections are
                // replaced.
                report.applyReference(report.reference());


                report.commit();
            }

            // Only runs when the azimuth column exists; all rows that were processed had that
            // column cleared to -9999 first.
            if (!started && useAzimuth) {
                try {

                    // update the values in the trace table
                    for (int t=0, tt=threads.size(); t<tt; ++t) {


                        //
                        thread = threads.get(t);
                        // Each result row holds a section number and a row within that section,
                        // which are combined into a trace-table index.
                        for (int tindex=0; tindex<thread.results.rowCount(); ++tindex) {
                            // The integer azimuth is stored as a float in the trace table.
                            int azimuth2 = thread.results.getInt(tindex, thread.valueColumn);

                            //
                            long section = thread.results.getInt(tindex, thread.sectionColumn);
                            int tindex2 = thread.results.getInt(tindex, thread.rowColumn);
                            // Each section spans 1,000,000 rows; for example section 2, row 345
                            // maps to trace row 2,000,345.
                            long tIndex = tindex2 + section * 1000000L;

                            //
                            traceTable.putFloat(tIndex, tcAzCol, azimuth2);
                        }
                    }
                    // An exception here is only printed, so the run still goes on to write its
                    // closing history entries.
                    traceTable.saveCurrentSection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }










            // get the end time
            if (report.history() == null) return true;
            // The elapsed time is written only for a run that was not stopped.
            if (!started) {

                //
                report.history().add(TEXT[4]);

                // Get the run time for the module
                String elapsedTimeMsg = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
                // The milliseconds are cast to int before the division by 1000. For example,
                // 125000 ms is reported as 125 seconds.
                report.history().add(TEXT[25] + elapsedTimeMsg);
            } else {
                // A run stopped by started gets a single fixed message instead of the elapsed
                // time.
                report.history().add(TEXT[21]);
            }
            // The history is saved only when it exists; without one, execute has already returned
            // true.
            report.history().save();





        } catch (Exception e) {
            // A failure anywhere in the run returns false after being recorded, and any worker
            // threads already finished are not run again.
            ExceptionMonitor.add(e);
            return false;
        }

        //
        return true;
    }




}
