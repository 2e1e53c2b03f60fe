/*
 * Runs a multi-threaded, iterative estimate of per-shot and per-receiver corrections from survey
 * traces. execute can first load earlier corrections from a database table. It then scans the
 * trace table twice: the first scan counts the traces that pass the offset, flag, azimuth and
 * distance filters and creates one ChunkWorker per thread, and the second scan hands those traces
 * to the workers in order. Each iteration runs every worker on its own WorkerThread and waits for
 * all of them; between iterations the shared AnalysisProject smooths, rescales and refreshes.
 * Afterwards the workers' accumulators are merged, averaged and stored on the reporter, keyed by
 * shot and receiver id, and a set started flag cuts every stage short.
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

public class ShotAzimuthTask extends ProgressTask {

    /**
     * Number of ChunkWorker jobs and threads created, and the divisor used to size each job's
     * capacity.
     */
    public int threadCount = 2;
    /**
     * Iterations requested; execute runs one more than this, and that final one skips the
     * smoothing and rescaling steps.
     */
    public int iterationCount = 10;
    /**
     * Exclusive upper bound on shot-receiver distance; a quarter of it (3000 for 12000) is the
     * near/far split used in multi-pass mode.
     */
    public double maxDistance = 12000;
    public double minDistance = 0;
    public double distanceScale = 1000;
    /**
     * Smoothing step count, used only from iteration 6 onward.
     */
    public int sampleCount = 3;
    public boolean reportEnabled = false;
    public String columnName = strings[0];
    /**
     * Added to each trace's offset value before the test that requires at least 10.
     */
    public double offset = 0;
    public AnalysisProject reporter;
    /**
     * Turns on the azimuth window test (minAzimuth to maxAzimuth, the range passed to
     * AzimuthSelector) in the trace scan.
     */
    public boolean useDistanceLimit = false;
    public double minAzimuth = 0;
    public double maxAzimuth = Math.PI / 4;
    /**
     * Turns on writing per-trace results back to the trace table; execute clears it when the trace
     * table lacks that column.
     */
    public boolean useAzimuthFilter = false;
    public double maxOffset = 20000;
    public double minOffset = 200;
    /**
     * Thins far traces to every passCount-th one; execute keeps it only when passCount is at least
     * 2, or turns it on for very large trace tables.
     */
    public boolean multiPass = false;
    public int passCount = 1;
    /**
     * Turns on loading corrections from tableName and saving them during iterations; a failed load
     * clears it so that no later save runs.
     */
    public boolean loadEnabled = false;
    public String tableName = "";
    public String keyColumn = "";
    public String valueColumn = "";
    public String labelColumn = "";
    public String extraColumn = "";

    /**
     * Turns merged accumulators into averaged corrections keyed by id: each entry's key is first a
     * row index into table, then replaced by the int in the named column of that row. sum and
     * sumSecondary are divided by count, so sum 12 with count 4 becomes 3, and result takes the
     * averaged sum. Any exception goes to ExceptionMonitor and the method returns null.
     */
    protected HashMap_Integers<CellAccumulator> rebuildEntries(Table_Abstract table, String columnName, HashMap_Integers<CellAccumulator> entriesByIndex) {

        try {

            HashMap_Integers<CellAccumulator> entryById = new HashMap_Integers<CellAccumulator>();
            int columnIdx = table.column_indexOfColumn(columnName);

            for (CellAccumulator entry : entriesByIndex.getValues()) {

                entry.key = table.getInt(entry.key, columnIdx);

                entry.sum /= entry.count;
                entry.sumSecondary /= entry.count;
                entry.result = entry.sum;

                entryById.put(entry, entry.key);

            }

            return entryById;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return null;

    }

    /**
     * Sets the initial ProgressTask state flags, task name and log limit.
     */
    public ShotAzimuthTask() {

        super();

        cancelled = true;
        taskName = strings[1];
        paused = false;
        logLimit = 512;
        super.enabled = true;
        modified = false;

    }

    @Override
    public boolean execute(IProgressMonitor progress) {

        try {

            AppContext session = AppContext.getInstance();

            long startTime = System.currentTimeMillis();

            if (loadEnabled) {

                try {

                    DataSource2 db = session.database();
                    String queryString = String.format(strings[9], tableName);
                    // Loads the table named tableName with a query built from the string table,
                    // passing a limit of 1000000.
                    Table_Abstract table = db.queryTable(tableName, queryString, 1000000);

                    // Two correction sets are read from the same table, sharing key and value
                    // columns but using different third columns.
                    reporter.loadCorrections(strings[28], table, keyColumn, valueColumn, extraColumn);
                    reporter.loadCorrections(strings[14], table, keyColumn, valueColumn, labelColumn);

                } catch (Exception e) {
                    e.printStackTrace();
                    loadEnabled = false;
                }

            }

            // Runs one extra iteration, so 10 requested gives iter 1 to 11; the progress total
            // counts the extra one as well.
            int iterationCount = this.iterationCount + 1;

            ITraceTable traceTable = session.getSurvey().traceTable();
            int traceShotIdx = traceTable.column_indexOfColumn(strings[17]);
            int traceReceiverIdx = traceTable.column_indexOfColumn(strings[2]);
            int traceOffsetIdx = traceTable.column_indexOfColumn(columnName);
            double traceTotal = iterationCount * traceTable.rowCount();
            double traceCurrent = 0;

            Table_Abstract shots = session.shotTable();
            HashMap_Integer shotById = session.shotIndexMap();
            int shotXIdx = shots.column_indexOfColumn(strings[18]);
            int shotYIdx = shots.column_indexOfColumn(strings[25]);
            int shotOffsetIdx = shots.column_indexOfColumn(strings[7]);
            int shotActiveIdx = shots.column_indexOfColumn(strings[30]);
            // A negative index means the shot table has no altitude column, so altitude stays 0.
            int shotAltIdx = -9999;

            if (shots.column_exists(strings[3])) {
                shotAltIdx = shots.column_indexOfColumn(strings[3]);
            }

            Table_Abstract receivers = session.receiverTable();
            HashMap_Integer receiverById = session.receiverIndexMap();

            int receiverXIdx = receivers.column_indexOfColumn(strings[18]);
            int receiverYIdx = receivers.column_indexOfColumn(strings[25]);
            int receiverOffsetIdx = receivers.column_indexOfColumn(strings[7]);
            int receiverActiveIdx = receivers.column_indexOfColumn(strings[30]);

            AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);

            useAzimuthFilter = useAzimuthFilter && traceTable.column_exists(strings[19]);

            // Both offsets are raised to at least 100; neither value is read later in execute.
            maxOffset = Math.max(maxOffset, 100);
            minOffset = Math.max(minOffset, 100);
            int traceAzimuthIdx = -9999;

            if (useAzimuthFilter) {
                traceAzimuthIdx = traceTable.column_indexOfColumn(strings[19]);
            }

            ArrayList<ChunkWorker> jobs = new ArrayList<ChunkWorker>();
            multiPass = multiPass && passCount >= 2;

            // Above two billion rows, enough thinning passes are forced: 5,000,000,000 rows gives
            // 1 + 2 = 3.
            final long upperTraceLimit = 2000000000L;

            if (traceTable.rowCount() > upperTraceLimit) {
                int requiredPasses = 1 + (int) (traceTable.rowCount() / upperTraceLimit);
                passCount = Math.max(passCount, requiredPasses);
                multiPass = true;
            }

            int pass;
            int jobIdx = 0;
            ChunkWorker job = null;
            int jobSize = 0;
            int jobCapacity = 0;
            int totalJobs = 0;

            final int passNumber = 1;

            // Near/far split for multi-pass thinning: traces shorter than this are always kept.
            double passTraceLength = maxDistance / 4;

            // pass 0 counts the selected traces, pass 1 hands them out to the jobs
            for (pass = 0; pass <= passNumber; ++pass) {

                totalJobs = 0;
                int passTraceIdx = 0;

                if (pass == 0) {
                    progress.setMessage_Level1(String.format(strings[16]));
                }

                if (pass == passNumber) {
                    progress.setMessage_Level1(String.format(strings[4]));
                }

                for (long traceIdx = 0; traceIdx < traceTable.rowCount(); ++traceIdx) {

                    // A set started flag ends the scan; the code after the loops returns false in
                    // that case.
                    if (started) {
                        break;
                    }

                    // In the counting pass, every trace's result value is reset to -9999, so
                    // traces that no job handles keep that marker.
                    if (traceAzimuthIdx >= 0 && pass == 0) {

                        traceTable.putFloat(traceIdx, traceAzimuthIdx, -9999);

                    }

                    int shotId = traceTable.getInt(traceIdx, traceShotIdx);
                    int receiverId = traceTable.getInt(traceIdx, traceReceiverIdx);

                    // Traces whose shot or receiver id is missing from the index maps are skipped,
                    // so later row lookups always succeed.
                    if (!shotById.containsKey(shotId) || !receiverById.containsKey(receiverId)) {
                        continue;
                    }

                    int shotIdx = shotById.get(shotId);
                    int receiverIdx = receiverById.get(receiverId);

                    float traceOffset = (traceTable.getFloat(traceIdx, traceOffsetIdx) + (float) offset);

                    // Written as a negated comparison so that a NaN offset is rejected along with
                    // offsets below 10.
                    if (!(traceOffset >= 10)) {
                        continue;
                    }

                    // Traces whose shot or receiver has the flag column set are skipped.
                    if (shots.getBool(shotIdx, shotActiveIdx)) {
                        continue;
                    }

                    if (receivers.getBool(receiverIdx, receiverActiveIdx)) {
                        continue;
                    }

                    double shotX = shots.getDouble(shotIdx, shotXIdx);
                    double shotY = shots.getDouble(shotIdx, shotYIdx);
                    double shotOffset = shots.getDouble(shotIdx, shotOffsetIdx);
                    double shotAltitude = 0;

                    if (shotAltIdx >= 0) {
                        shotAltitude = shots.getDouble(shotIdx, shotAltIdx);
                    }

                    double receiverX = receivers.getDouble(receiverIdx, receiverXIdx);
                    double receiverY = receivers.getDouble(receiverIdx, receiverYIdx);
                    double receiverOffset = receivers.getDouble(receiverIdx, receiverOffsetIdx);

                    double deltaX = shotX - receiverX;
                    double deltaY = shotY - receiverY;

                    // The added 0.01 keeps the length above zero: a shot at (3,4) and a receiver
                    // at (0,0) give sqrt(25.01), about 5.001.
                    double traceLength = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + 0.01);

                    boolean acceptedA = true;

                    if (useDistanceLimit && traceLength > 0) {

                        // atan2 of the shot-minus-receiver vector gives the bearing in radians
                        // that is checked against the selector window.
                        acceptedA = azimuthSelector.accept(Math.atan2(deltaY, deltaX));

                    }

                    if (!acceptedA) {
                        continue;
                    }

                    // Both bounds are exclusive, so a trace exactly at minDistance or maxDistance
                    // is dropped.
                    boolean acceptedB = traceLength > minDistance && traceLength < maxDistance;

                    if (!acceptedB) {
                        continue;
                    }

                    boolean acceptBasedOnPass = false;

                    // in multi pass mode only every passCount-th far trace is used
                    if (!multiPass || traceLength < passTraceLength) {

                        acceptBasedOnPass = pass == 1;

                        if (pass == 0) {
                            ++totalJobs;
                        }

                    } else {

                        // Far traces are numbered in scan order, and only numbers divisible by
                        // passCount are used: with passCount 3, far traces 0, 3 and 6 are kept.
                        // Both scans number them the same way, so the counts match.
                        int useTraceOnPass = passTraceIdx % passCount;

                        if (useTraceOnPass == 0) {
                            acceptBasedOnPass = pass == 1;

                            if (pass == 0) {
                                ++totalJobs;
                            }
                        }

                        ++passTraceIdx;

                    }

                    if (!acceptBasedOnPass) {
                        continue;
                    }

                    // job is created at the end of pass 0, and only pass 1 reaches this line, so
                    // it is never null here.
                    job.addTrace(traceOffset, shotIdx, receiverIdx, traceIdx);
                    ++jobSize;

                    // When a job is full it is flushed and filling moves on to the next job; the
                    // counter stops advancing at threadCount.
                    if (jobSize >= jobCapacity) {
                        job.flush();
                        ++jobIdx;

                        if (jobIdx < threadCount) {
                            job = jobs.get(jobIdx);
                        }

                        jobSize = 0;
                    }

                    ++totalJobs;

                }

                // Flushes the partly filled last job, which the capacity check did not reach.
                if (pass == 1 && jobSize >= 1) {
                    job.flush();
                }

                if (pass == 0) {

                    final int JOB_SIZE_EXTRA = 20;

                    // Capacity gets 20 extra slots so that rounding does not overflow the last
                    // job: 1000 traces and 2 threads give 520 each, so the jobs fill with 520 and
                    // 480.
                    jobCapacity = JOB_SIZE_EXTRA + (totalJobs / threadCount);

                    for (int i = 0; i < threadCount; ++i) {
                        jobs.add(new ChunkWorker(this, i, reporter, jobCapacity));
                    }

                    jobIdx = 0;
                    job = jobs.get(jobIdx);

                }

            }

            if (started) {
                return false;
            }

            System.gc();
            System.gc();

            if (started) {
                return false;
            }

            // Progress denominator; after pass 1, totalJobs holds the number of traces handed out,
            // so 1000 traces over 11 iterations give 11001.
            long totalWork = 1L + (long) totalJobs * iterationCount;

            History history = reporter.history();

            // Records the run parameters in the project history, when one exists.
            if (history != null) {

                reporter.history().addWithTime(strings[21]);
                reporter.history().add(strings[8] + Double.toString(minDistance));
                reporter.history().add(strings[5] + Double.toString(maxDistance));
                reporter.history().add(strings[26] + Double.toString(distanceScale));
                reporter.history().add(strings[20] + Integer.toString(threadCount));
                reporter.history().add(strings[27] + Integer.toString(sampleCount));

                history = reporter.history();
                history.add(strings[23] + columnName);

                if (multiPass && passCount > 1) {
                    reporter.history().add(strings[10] + Integer.toString(passCount));
                } else {
                    reporter.history().add(strings[32]);
                }

            }

            HashMap_Integers<CellAccumulator> shotEntries = new HashMap_Integers<CellAccumulator>();
            HashMap_Integers<CellAccumulator> receiverEntries = new HashMap_Integers<CellAccumulator>();

            for (int iter = 1; iter <= iterationCount; ++iter) {

                if (started) {
                    break;
                }

                progress.setMessage_Level1(String.format(strings[15], iter, iterationCount));

                if (iter == iterationCount) {
                    progress.setMessage_Level1(String.format(strings[31], iter, iterationCount));
                }

                long stepStartTime = System.currentTimeMillis();
                long stepTime = 0;

                for (int i = 0; i < jobs.size(); ++i) {

                    ChunkWorker j = jobs.get(i);

                    // Every job is told the current and final iteration before its thread starts.
                    j.iteration = iter;
                    j.iterationCount = iterationCount;

                }

                if (iter < iterationCount) {

                    // Iterations before the last prepare the reporter; percentLimit falls by 10
                    // per iteration with a floor of 10, so iter 1 gives 90 and iter 9 or later
                    // gives 10.
                    reporter.startIteration();
                    reporter.prepareUpdate();
                    reporter.percentLimit = 100 - (10f * iter);
                    reporter.percentLimit = Math.max(reporter.percentLimit, 10);

                    if (loadEnabled) {
                        reporter.saveCorrections(strings[14], strings[28]);
                    }

                }

                ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

                for (ChunkWorker job1 : jobs) {

                    threads.add(new WorkerThread(this, job1));

                }

                for (WorkerThread thread : threads) {

                    thread.start();

                }

                System.out.println(strings[22]);

                for (WorkerThread thread : threads) {

                    if (!thread.isAlive()) {
                        System.out.println(strings[24]);
                    }

                }

                boolean anyAlive = true;

                // Polls every 100 ms until no worker thread is alive; the scan stops checking
                // threads once it finds one still running.
                while (anyAlive) {

                    anyAlive = false;

                    for (WorkerThread thread : threads) {

                        if (anyAlive) {
                            continue;
                        }

                        if (thread.isAlive()) {
                            anyAlive = true;
                        }

                    }

                    if (anyAlive) {
                        Thread.sleep(100);
                    }

                    long stepEndTime = System.currentTimeMillis();
                    long elapsedTime = stepEndTime - stepStartTime;

                    // progress is reported at most once per second
                    if (elapsedTime > 1000) {

                        stepStartTime = stepEndTime;
                        stepTime = 0;

                        for (ChunkWorker job1 : jobs) {
                            stepTime += job1.progress;
                        }

                        double value = 100.0 * stepTime / totalWork;
                        progress.setPercentDone(value);

                    }

                }

                System.out.println(strings[11]);

                if (iter < iterationCount) {

                    if (!started) {

                        final float zoomInitial = 1.04f;
                        final float zoomMid = 1.015f;
                        final float zoomLate = 1.005f;
                        final float zoomLateDamping = 0.5f;
                        final int zoomMidStartPass = 2;
                        final int zoomLateStartPass = 6;

                        // Smoothing schedule: iter 1 uses zoom 1.04, 10 steps, mode 1 and rate 20;
                        // iters 2 to 5 use 1.015, 8 steps and rate 15; from iter 6 it uses 1.005,
                        // sampleCount steps, mode 0 and rate 10. Damping stays 0.5 throughout.
                        float zoom = zoomInitial;
                        float zoomInverse = 0.96f;
                        float damping = 0.5f;
                        int steps = 10;
                        int mode = 1;
                        float rate = 20f;

                        if (iter >= zoomMidStartPass) {
                            zoom = zoomMid;
                            zoomInverse = 0.985f;
                            steps = 8;
                            rate = 15f;
                        }

                        if (iter >= zoomLateStartPass) {
                            damping = zoomLateDamping;
                            zoom = zoomLate;
                            zoomInverse = 0.995f;
                            steps = sampleCount;
                            mode = 0;
                            rate = 10f;
                        }

                        if (iter < iterationCount) {
                            reporter.smooth(steps, mode, zoom, zoomInverse, damping, iterationCount, iter, rate);
                        }

                        if (reportEnabled) {
                            reporter.applyReference(reporter.reference());
                        }

                    }

                    // Only iterations 1 and 2 apply the extra 1.01 scale.
                    if (iter <= 2) {
                        reporter.scaleBy(1.01f);
                    }

                    // Corrections are saved after each non-final iteration's smoothing, as well as
                    // before the iteration runs.
                    if (loadEnabled) {
                        reporter.saveCorrections(strings[14], strings[28]);
                    }

                    reporter.refresh();

                }

                // The mean of the jobs' scores is logged for each iteration.
                double sumAvg = 0;
                for (ChunkWorker j : jobs) {
                    sumAvg += j.score;
                }

                if (reporter.history() != null) {

                    String tempStatusStringTwo = String.format(strings[6], iter, sumAvg / jobs.size());
                    reporter.history().addWithTimeNoSpace(tempStatusStringTwo);

                }

                reporter.refresh();

            }

            reporter.finish();

            if (!started) {

                for (ChunkWorker job1 : jobs) {

                    // Each job's receiver and shot accumulators are merged into shared maps keyed
                    // by row index before they are averaged.
                    job1.collect(receiverEntries, job1.receiverAccumulators);
                    job1.collect(shotEntries, job1.shotAccumulators);

                }

                // Re-keyed by the id columns of the shot and receiver tables, then the reference
                // is applied and the result committed.
                reporter.shotCorrections = rebuildEntries(shots, strings[17], shotEntries);
                reporter.receiverCorrections = rebuildEntries(receivers, strings[2], receiverEntries);

                reporter.applyReference(reporter.reference());
                reporter.commit();

            }

            if (!started && useAzimuthFilter) {

                try {

                    // Writes each job's per-trace results into the trace table column that was
                    // reset to -9999 during the counting pass.
                    for (int i = 0; i < jobs.size(); ++i) {

                        job = jobs.get(i);

                        for (int j = 0; j < job.results.rowCount(); ++j) {

                            int value = job.results.getInt(j, job.valueColumn);
                            long major = (long) job.results.getInt(j, job.sectionColumn);
                            long minor = (long) job.results.getInt(j, job.rowColumn);
                            // the trace index is stored split into two columns
                            long traceIdxLong = (major * 1000000L) + minor;

                            traceTable.putFloat(traceIdxLong, traceAzimuthIdx, value);

                        }

                    }

                    // Saves the trace table section that holds the written values; any failure is
                    // only printed.
                    traceTable.saveCurrentSection();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (reporter.history() != null) {

                if (!started) {
                    reporter.history().add(strings[13]);
                    // The elapsed time is logged in whole seconds.
                    reporter.history().add(strings[12] + Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000));
                } else {
                    reporter.history().add(strings[29]);
                }

                reporter.history().save();

            }

            return true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }

    }

    /**
     * Indexed table of strings used for column names, messages and format patterns; it has 33
     * entries.
     */
    private final static String[] strings;

    // string table, XOR-decoded at class load
    static {
        String[] s = new String[33];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        s[10] = decode("");
        s[11] = decode("");
        s[12] = decode("");
        s[13] = decode("");
        s[14] = decode("");
        s[15] = decode("");
        s[16] = decode("");
        s[17] = decode("");
        s[18] = decode("");
        s[19] = decode("");
        s[20] = decode("");
        s[21] = decode("");
        s[22] = decode("");
        s[23] = decode("");
        s[24] = decode("");
        s[25] = decode("");
        s[26] = decode("");
        s[27] = decode("");
        s[28] = decode("");
        s[29] = decode("");
        s[30] = decode("");
        s[31] = decode("");
        s[32] = decode("");
        strings = s;
    }

    /**
     * Each character is XORed with a key that repeats every five positions, and the result is
     * interned; an empty input yields an empty string.
     */
    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                key = 25;
                break;

                case 1:
                key = 72;
                break;

                case 2:
                key = 111;
                break;

                case 3:
                key = 47;
                break;

                default:
                key = 65;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        final String s = new String(chars).intern();
        return s;
    }


}
