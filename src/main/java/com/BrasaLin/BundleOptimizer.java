/*
 * Runs an iterative, multi-threaded adjustment over trace records and stores shot and receiver
 * corrections on the shared AnalysisProject. It keeps traces whose source and receiver lie within
 * a distance band and, optionally, an azimuth window, splits them among ChunkWorker objects, and
 * runs them on WorkerThreads for this.iterations + 1 passes. Between passes the adjuster is
 * smoothed, rescaled and optionally exported. After the last pass, each worker's accumulators are
 * merged and averaged into corrections. The `started` field is checked by every long loop and acts
 * as a stop flag, so setting it makes execute return early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;
import java.util.Iterator;

public class BundleOptimizer extends ProgressTask {
    /**
     * Must be set before execute runs, because history() is called on it without a null check. A
     * null here ends in the outer catch, and execute returns false.
     */
    public AnalysisProject adjuster = null;

    /**
     * Number of adjusting passes. execute runs one extra final pass that only evaluates, so the
     * default of 10 gives 11 worker runs.
     */
    public int iterations = 10;
    /**
     * Divides the trace count when sizing chunks, so zero raises an ArithmeticException that the
     * outer catch turns into a false result.
     */
    public int threadCount = 2;
    /**
     * The two distance bounds are exclusive: only traces with minDistance < distance < maxDistance
     * are kept.
     */
    public double minDistance = 0;
    public double maxDistance = 12000;
    public double tolerance = 1000;
    /**
     * Smoothing pass count handed to adjuster.smooth from the fourth pass on; earlier passes use
     * fixed counts of 10 and 8.
     */
    public int passCount = 3;

    /**
     * Added to every value read from the value column before it is tested against the 20.0
     * threshold and handed to a worker.
     */
    public double offset = 0;

    /**
     * When set, a trace is kept only if angleRange accepts the atan2 bearing from receiver to
     * source. angleOffset and angleTolerance set that range's limits.
     */
    public boolean filterEnabled = false;
    public double angleOffset = 0;
    public double angleTolerance = Math.PI / 4;

    private static final String[] STRINGS;

    public boolean saveResults = false;

    public String columnName;

    /**
     * Forced off in execute when the trace table lacks the target column. When left on, every
     * trace's value there is reset to -9999 during selection and then filled from the worker
     * results.
     */
    public boolean autoScale = false;
    public double maxRange = 20000;
    public double searchRadius = 200;

    /**
     * Only takes effect with decimationFactor of at least 2. It then keeps every
     * decimationFactor-th qualifying trace, so a factor of 3 keeps candidates 0, 3, 6 and so on.
     */
    public boolean decimated = false;
    public int decimationFactor = 1;

    /**
     * Cleared by execute if loading the correction tables fails, so later passes skip
     * saveCorrections.
     */
    public boolean exportEnabled = false;
    public String projectName = "";
    public String reportPath = "";
    public String exportPrefix = "";

    public String exportPath = "";

    public String exportSuffix = "";

    /**
     * STRINGS is filled by the static initializer, which runs before any constructor, so the value
     * column name and task name can be read from it here.
     */
    public BundleOptimizer() {
        this.columnName = STRINGS[0];
        this.cancelled = true;
        this.taskName = STRINGS[1];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    /**
     * Turns merged per-row accumulators into averaged corrections. Each accumulator's key starts
     * as a row index into observations and is replaced by that row's integer in column word. sum
     * and sumSecondary are divided by count, the averaged sum is copied to result, and the map is
     * re-keyed by the new key. Any exception is logged and null is returned, so the caller stores
     * null.
     */
    protected HashMap_Integers<CellAccumulator> buildObservations(Table_Abstract observations, String word, HashMap_Integers<CellAccumulator> results) {
        try {
            HashMap_Integers<CellAccumulator> words = new HashMap_Integers<>();
            int wholesale = observations.getColumnIndex(word);

            for (CellAccumulator selection : results.getValues()) {
                selection.key = observations.getInt(selection.key, wholesale);
                selection.sum /= selection.count;
                selection.sumSecondary /= selection.count;
                selection.result = selection.sum;
                words.put(selection, selection.key);
            }

            return words;
        } catch (Exception unpack) {
            ExceptionMonitor.add(unpack);
            return null;
        }
    }

    /**
     * Runs the whole adjustment and returns true when it finishes or is stopped after selection.
     * It returns false when stopped during selection or distribution, or when an exception
     * escapes.
     */
    @Override
    public boolean execute(IProgressMonitor flag) {
        try {
            AppContext va = AppContext.getInstance();
            long starttime = System.currentTimeMillis();
            if (this.exportEnabled) {
                try {
                    DataSource2 ds = va.database();
                    String filePath = String.format(STRINGS[3], this.projectName);
                    // The row limit of 1,000,000 bounds the query result. A failure anywhere in
                    // this block only disables export and does not stop the run.
                    Table_Abstract observations = ds.queryTable(this.projectName, filePath, 1000000);
                    this.adjuster.loadCorrections(STRINGS[24], observations, this.exportPath, this.exportPrefix, this.exportSuffix);
                    this.adjuster.loadCorrections(STRINGS[32], observations, this.exportPath, this.exportPrefix, this.reportPath);
                } catch (Exception exportError) {
                    exportError.printStackTrace();
                    this.exportEnabled = false;
                }
            }

            // Local pass count including the final evaluation-only pass. It shadows the field for
            // the rest of the method.
            int iterations = this.iterations + 1;
            ITraceTable table = va.getSurvey().traceTable();
            int referenceTable = table.getColumnIndex(STRINGS[25]);
            int dx = table.getColumnIndex(STRINGS[20]);
            int e = table.getColumnIndex(this.columnName);
            double step = iterations * table.rowCount();
            double p = 0.0D;
            Table_Abstract store = va.shotTable();
            HashMap_Integer rx0 = va.shotIndexMap();
            int ry0 = store.getColumnIndex(STRINGS[19]);
            int rz0 = store.getColumnIndex(STRINGS[11]);
            int rax0 = store.getColumnIndex(STRINGS[18]);
            int ray0 = store.getColumnIndex(STRINGS[23]);
            int ivPinchHitJ = -9999;
            if (store.hasColumn(STRINGS[12])) {
                ivPinchHitJ = store.getColumnIndex(STRINGS[12]);
            }
            Table_Abstract controller = va.receiverTable();

            Table_Abstract observations2 = controller;
            HashMap_Integer rx2 = va.receiverIndexMap();
            int ry2 = observations2.getColumnIndex(STRINGS[19]);
            int rz2 = observations2.getColumnIndex(STRINGS[11]);
            int rax2 = observations2.getColumnIndex(STRINGS[18]);
            int ray2 = observations2.getColumnIndex(STRINGS[23]);
            AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(this.angleOffset, this.angleTolerance, true);
            this.autoScale = this.autoScale && table.column_exists(STRINGS[29]);
            // These two are raised to at least 100, so a configured 50 becomes 100.
            this.maxRange = Math.max(this.maxRange, 100.0D);
            this.searchRadius = Math.max(this.searchRadius, 100.0D);
            int vnum = -9999;
            if (this.autoScale) {
                vnum = table.getColumnIndex(STRINGS[29]);
            }
            flag.setMessage_Level1(String.format(STRINGS[27]));
            int wcnt = 0;

            this.decimated = this.decimated && this.decimationFactor >= 2;
            int candidates = 0;
            long decIntvl = 2000000000L;
            int totalSize = (int) table.rowCount();
            // Very large tables are always thinned out so the row list fits into an array
            if (table.rowCount() > decIntvl) {
                int decFactor = 1 + (int) (table.rowCount() / decIntvl);
                this.decimationFactor = Math.max(this.decimationFactor, decFactor);
                this.decimated = true;
                totalSize = (int) (table.rowCount() / this.decimationFactor);
            }

            // Holds the selected trace row numbers. wcnt counts filled slots and never exceeds
            // totalSize.
            long[] table2 = new long[totalSize];

            for (long contor = 0L; contor < table.rowCount() && !this.started; ++contor) {
                if (vnum >= 0) {
                    table.putFloat(contor, vnum, -9999.0F);
                }

                int sourceRow = rx0.get(table.getInt(contor, referenceTable));
                int receiverRow = rx2.get(table.getInt(contor, dx));
                float k = table.getFloat(contor, e) + (float) this.offset;
                // Traces are skipped when the offset value is below 20 or when either endpoint's
                // flag column is true.
                if (k >= 20.0F && !store.getBool(sourceRow, ray0) && !observations2.getBool(receiverRow, ray2)) {
                    double d = store.getDouble(sourceRow, ry0);
                    double z = store.getDouble(sourceRow, rz0);
                    double temp = store.getDouble(sourceRow, rax0);
                    temp = 0.0D;
                    if (ivPinchHitJ >= 0) {
                        temp = store.getDouble(sourceRow, ivPinchHitJ);
                    }

                    double serviceTime = observations2.getDouble(receiverRow, ry2);
                    double driverId = observations2.getDouble(receiverRow, rz2);
                    temp = observations2.getDouble(receiverRow, rax2);
                    // The added 0.01 keeps the distance at least 0.1 even when source and receiver
                    // coincide.
                    double distance = Math.sqrt((d - serviceTime) * (d - serviceTime) + (z - driverId) * (z - driverId) + 0.01D);
                    boolean isTankerStop = true;
                    if (this.filterEnabled && distance > 0.0D) {
                        double lapAngle = Math.atan2(z - driverId, d - serviceTime);
                        isTankerStop = angleRange.accept(lapAngle);
                    }

                    if (wcnt < totalSize && isTankerStop && distance > this.minDistance && distance < this.maxDistance) {
                        if (!this.decimated) {
                            table2[wcnt++] = contor;
                        } else {
                            if (candidates % this.decimationFactor == 0) {
                                table2[wcnt++] = contor;
                            }
                            ++candidates;
                        }
                    }
                }
            }

            if (this.started) {
                return false;
            }

            ArrayList<ChunkWorker> il = new ArrayList<>();
            // Example: 1000 selected traces on 2 threads give each worker a capacity of 20 + 500 =
            // 520.
            int capacity = 20 + wcnt / this.threadCount;

            ChunkWorker vh;
            int workerIndex;
            for (workerIndex = 0; workerIndex < this.threadCount; ++workerIndex) {
                vh = new ChunkWorker(this, workerIndex, this.adjuster, capacity);
                il.add(vh);
            }

            workerIndex = 0;
            vh = il.get(workerIndex);
            flag.setMessage_Level1(String.format(STRINGS[13]));

            // Workers are filled in order. A worker is left only once it is full, so the earlier
            // workers take full chunks and later ones may receive few or no traces.
            for (int j = 0; j < wcnt && !this.started; ++j) {
                long gi = table2[j];
                int sourceRow = rx0.get(table.getInt(gi, referenceTable));
                int receiverRow = rx2.get(table.getInt(gi, dx));
                float fcnt = table.getFloat(gi, e) + (float) this.offset;
                vh.addTrace(fcnt, sourceRow, receiverRow, gi);

                // Move on to the next worker once the current one is full
                if (vh.count >= vh.picks.length) {
                    ++workerIndex;
                    if (workerIndex < this.threadCount) {
                        vh = il.get(workerIndex);
                    }
                }
            }
            vh = null;
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }

            // Progress denominator, counting every selected trace once per pass plus one so it is
            // never zero.
            long ltotalItems = 1L + (long) wcnt * iterations;
            History report = this.adjuster.history();
            if (report != null) {
                this.adjuster.history().addWithTime(STRINGS[31]);
                this.adjuster.history().add(STRINGS[22] + Double.toString(this.minDistance));
                this.adjuster.history().add(STRINGS[14] + Double.toString(this.maxDistance));
                this.adjuster.history().add(STRINGS[16] + Double.toString(this.tolerance));
                this.adjuster.history().add(STRINGS[28] + Integer.toString(this.threadCount));
                this.adjuster.history().add(STRINGS[26] + Integer.toString(this.passCount));
                this.adjuster.history().add(STRINGS[15] + this.columnName);
                if (this.decimated && this.decimationFactor > 1) {
                    this.adjuster.history().add(STRINGS[6] + Integer.toString(this.decimationFactor));
                } else {
                    this.adjuster.history().add(STRINGS[21]);
                }
            }

            HashMap_Integers stationChains = new HashMap_Integers();
            HashMap_Integers obyChains = new HashMap_Integers();

            for (int nc = 1; nc <= iterations && !this.started; ++nc) {
                flag.setMessage_Level1(String.format(STRINGS[5], nc, iterations));
                if (nc == iterations) {
                    flag.setMessage_Level1(String.format(STRINGS[4], nc, iterations));
                }

                long lastTime = System.currentTimeMillis();
                Iterator<ChunkWorker> np = il.iterator();

                ChunkWorker nd;
                while (np.hasNext()) {
                    nd = np.next();
                    nd.iteration = nc;
                    nd.iterationCount = iterations;
                }

                // Adjuster preparation and export happen only before the adjusting passes. The
                // final pass runs the workers against the already-adjusted state. percentLimit
                // falls by 10 per pass with a floor of 10: pass 3 gives 70, and passes 9 and later
                // give 10.
                if (nc < iterations) {
                    this.adjuster.startIteration();
                    this.adjuster.prepareUpdate();
                    this.adjuster.percentLimit = 100.0F - 10.0F * nc;
                    this.adjuster.percentLimit = Math.max(this.adjuster.percentLimit, 10.0F);
                    if (this.exportEnabled) {
                        this.adjuster.saveCorrections(STRINGS[32], STRINGS[24]);
                    }
                }

                ArrayList<WorkerThread> worker = new ArrayList<>();
                Iterator<ChunkWorker> currentIterator = il.iterator();

                while (currentIterator.hasNext()) {
                    ChunkWorker currentW = currentIterator.next();
                    worker.add(new WorkerThread(this, currentW));
                }

                Iterator<WorkerThread> threadIterator = worker.iterator();

                WorkerThread thread;
                while (threadIterator.hasNext()) {
                    thread = threadIterator.next();
                    thread.start();
                }

                System.out.println(STRINGS[9]);
                threadIterator = worker.iterator();

                // Threads that have already died right after start are only reported on the
                // console, not waited for.
                while (threadIterator.hasNext()) {
                    thread = threadIterator.next();
                    if (!thread.isAlive()) {
                        System.out.println(STRINGS[2]);
                    }
                }

                boolean fullRoad = true;
                // Polls every 100 ms until no worker thread is alive. This loop is the only join
                // point, so the adjuster is not touched while workers run.
                while (fullRoad) {
                    fullRoad = false;
                    threadIterator = worker.iterator();

                    while (threadIterator.hasNext()) {
                        thread = threadIterator.next();
                        fullRoad = fullRoad || thread.isAlive();
                    }

                    if (fullRoad) {
                        Thread.sleep(100L);
                    }

                    long cnt = System.currentTimeMillis();
                    long s = cnt - lastTime;
                    // Progress is reported at most about once per second
                    if (s > 1000L) {
                        s = 0L;
                        // total begins at zero and sums each worker's progress, so the percentage
                        // covers all passes against ltotalItems.
                        long total = s;

                        for (Iterator<ChunkWorker> it = il.iterator(); it.hasNext(); ) {
                            nd = it.next();
                            total += nd.progress;
                        }

                        flag.setPercentDone(100.0D * total / ltotalItems);
                        lastTime = cnt;
                    }
                }

                System.out.println(STRINGS[8]);
                if (nc < iterations) {
                    if (!this.started) {
                        float ivAngleRange = 1.04F;
                        float ivInvTAngleRange = 0.96F;
                        float watchThread = 0.5F;
                        int i2 = 10;
                        int stepMode = 1;
                        float limit = 10.0F;
                        // Tightening schedule: pass 1 uses factors 1.04/0.96 with 10 smoothing
                        // passes and step mode 1; passes 2 and 3 use 1.015/0.985 with 8; pass 4
                        // onward uses 1.005/0.995 with passCount and step mode 0.
                        if (nc >= 2) {
                            ivAngleRange = 1.015F;
                            ivInvTAngleRange = 0.985F;
                            i2 = 8;
                        }

                        if (nc >= 4) {
                            watchThread = 0.5F;
                            ivAngleRange = 1.005F;
                            ivInvTAngleRange = 0.995F;
                            i2 = this.passCount;
                            stepMode = 0;
                        }

                        if (nc < iterations) {
                            this.adjuster.smooth(i2, stepMode, ivAngleRange, ivInvTAngleRange, watchThread, iterations, nc, limit);
                        }

                        if (this.saveResults) {
                            this.adjuster.applyReference(this.adjuster.reference());
                        }
                    }

                    // The 1.01 scale is applied after passes 1 and 2 only.
                    if (nc <= 2) {
                        this.adjuster.scaleBy(1.01F);
                    }

                    if (this.exportEnabled) {
                        this.adjuster.saveCorrections(STRINGS[32], STRINGS[24]);
                    }

                    this.adjuster.refresh();
                }

                double errorSum = 0.0D;

                for (Iterator<ChunkWorker> errorIterator = il.iterator(); errorIterator.hasNext(); ) {
                    ChunkWorker errorWorker = errorIterator.next();
                    errorSum += errorWorker.score;
                }

                if (this.adjuster.history() != null) {
                    // Logs the mean of the worker scores for this pass, dividing the summed scores
                    // by the number of workers.
                    String summary = String.format(STRINGS[10], nc, errorSum / (double) il.size());
                    this.adjuster.history().addWithTimeNoSpace(summary);
                }

                this.adjuster.refresh();
            }

            // finish is called even when the run was stopped, but corrections are built and
            // committed only for a completed run.
            this.adjuster.finish();
            if (!this.started) {
                Iterator<ChunkWorker> resultIterator = il.iterator();

                ChunkWorker resultWorker;
                while (resultIterator.hasNext()) {
                    resultWorker = resultIterator.next();
                    resultWorker.collect(obyChains, resultWorker.receiverAccumulators);
                    resultWorker.collect(stationChains, resultWorker.shotAccumulators);
                }

                // Shot accumulators are keyed back through the shot table's column and receiver
                // accumulators through the receiver table's column, matching the two columns used
                // for lookups during selection.
                this.adjuster.shotCorrections = this.buildObservations(store, STRINGS[25], stationChains);
                this.adjuster.receiverCorrections = this.buildObservations(observations2, STRINGS[20], obyChains);
                this.adjuster.applyReference(this.adjuster.reference());
                this.adjuster.commit();
            }

            if (!this.started && this.autoScale) {
                try {
                    for (int index = 0; index < il.size(); ++index) {
                        ChunkWorker steady = il.get(index);

                        for (int valueIndex = 0; valueIndex < steady.results.rowCount(); ++valueIndex) {
                            // The row id combines section and row as section * 1,000,000 + row, so
                            // section 3, row 42 writes to trace 3000042. Failures here are only
                            // printed and do not change the result.
                            table.putFloat(steady.results.getInt(valueIndex, steady.sectionColumn) * 1000000L + steady.results.getInt(valueIndex, steady.rowColumn), vnum, steady.results.getInt(valueIndex, steady.valueColumn));
                        }
                    }

                    table.saveCurrentSection();
                } catch (Exception writeError) {
                    writeError.printStackTrace();
                }
            }

            if (this.adjuster.history() != null) {
                if (!this.started) {
                    this.adjuster.history().add(STRINGS[17]);
                    // The cast applies to the millisecond difference before dividing, so elapsed
                    // time is in whole seconds.
                    String elapsed = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - starttime) / 1000);
                    this.adjuster.history().add(STRINGS[30] + elapsed);
                } else {
                    this.adjuster.history().add(STRINGS[7]);
                }

                this.adjuster.history().save();
            }

            return true;
        } catch (Exception failure) {
            ExceptionMonitor.add(failure);
            return false;
        }
    }

    static {
        // Each entry is XOR-decoded with a repeating five-value key
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 59;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Each decoded entry is interned and kept at the same index, so STRINGS[i] always
            // comes from encoded[i].
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

}
