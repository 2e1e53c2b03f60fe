/*
 * Runs an iterative, multi-threaded correction job over the rows of the survey's trace table. Each
 * trace row links a source row and a target row through index maps from AppContext. Rows that pass
 * the value, flag, distance, angle and stride filters are split into batches across ChunkWorkers.
 * execute first scans the table twice: once to count the usable rows and size the batches, and
 * once to hand those rows out in order. It then runs iterations+1 rounds, starting one
 * WorkerThread per worker and having the AnalysisProject in monitor smooth and refresh between
 * rounds, before merging, averaging and committing the per-source and per-target results.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * Public fields are run parameters read by execute. Some of them (useAngle, useStride, stride,
 * maxSpacing, minSpacing, verbose, applyViewSize) are rewritten by execute, so their values after
 * a run may differ from those set before it.
 */
public class GridOptimizer extends ProgressTask {
    /**
     * Number of ChunkWorkers and threads per round. It is also the divisor when batch sizes are
     * computed after the counting pass, so zero fails there with an ArithmeticException.
     */
    public int threadCount = 2;
    /**
     * execute runs one more round than this value. The extra, last round computes scores without
     * smoothing afterwards.
     */
    public int iterations = 10;
    /**
     * Exclusive upper limit on the horizontal source-target distance. A quarter of it is where
     * stride thinning starts, for example 3000 with the default 12000.
     */
    public double maxRange = 12000.0D;
    /**
     * Exclusive lower limit on the horizontal source-target distance.
     */
    public double minRange = 0.0D;
    /**
     * Only written to the history log in the code shown here.
     */
    public double scale = 1000.0D;
    /**
     * Band width passed to monitor.smooth from round 6 onward. Earlier rounds use a fixed band of
     * 6.
     */
    public int bandCount = 3;
    /**
     * When set, the monitor's reference is reapplied after each between-round smoothing.
     */
    public boolean rebalance = false;
    /**
     * Name of the trace column whose value, plus offset, must reach 10 for a row to be used.
     */
    public String label;
    /**
     * Added to the label value before the threshold test and before the value is handed to a
     * worker.
     */
    public double offset;
    /**
     * Receives loaded and saved corrections, the smoothing calls and the final averaged results.
     * It must be set before execute runs.
     */
    public AnalysisProject monitor;
    /**
     * Turns on the azimuth window built from initialAngle and angleTolerance. This flag, not
     * useAngle, controls the angle filter.
     */
    public boolean useLimit;
    public double initialAngle;
    /**
     * Passed to AzimuthSelector.setLimits together with initialAngle. The default is a quarter of
     * pi.
     */
    public double angleTolerance;
    /**
     * Turns on writing worker results into a trace column. execute forces it off when that column
     * does not exist.
     */
    public boolean useAngle;
    /**
     * execute raises this and minSpacing to at least 100 before use.
     */
    public double maxSpacing;
    public double minSpacing;
    /**
     * Thins far pairs to every stride-th one. It only takes effect when stride is 2 or more.
     */
    public boolean useStride;
    public int stride;
    /**
     * When set, corrections are loaded from the database before the run and saved during it. A
     * load failure turns it back off.
     */
    public boolean verbose;
    /**
     * Table name used for the database query that loads corrections when verbose is set.
     */
    public String baseName;
    public String fileNameA;
    public String fileNameB;
    public String fileNameC;
    public String fileNameD;
    /**
     * When set, the monitor is smoothed with viewWidth and viewHeight after each refresh between
     * rounds. verbose overrides it to false.
     */
    public boolean applyViewSize;
    public double viewWidth;
    public double viewHeight;
    /**
     * Filled once by the static initializer. Its entries serve as column names, progress messages
     * and history text.
     */
    private static final String[] strings;

    /**
     * Sets parameter defaults and the inherited ProgressTask state. Note that cancelled starts
     * true and that the task name and label come from the strings table.
     */
    public GridOptimizer() {
        this.label = GridOptimizer.strings[34];
        this.offset = 0.0D;
        this.useLimit = false;
        this.initialAngle = 0.0D;
        this.angleTolerance = 0.7853981633974483D;
        this.useAngle = false;
        this.maxSpacing = 20000.0D;
        this.minSpacing = 200.0D;
        this.useStride = false;
        this.stride = 1;
        this.verbose = false;
        this.baseName = "";
        this.fileNameA = "";
        this.fileNameB = "";
        this.fileNameC = "";
        this.fileNameD = "";
        this.applyViewSize = false;
        this.viewWidth = 100.0D;
        this.viewHeight = 100.0D;
        this.cancelled = true;
        this.taskName = GridOptimizer.strings[33];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    /**
     * Turns merged accumulators into averages keyed by a column value. Each accumulator's key is
     * first used as a row index into dataTable and then replaced by that row's int in column. sum
     * and sumSecondary are divided by count, and the mean is copied into result. For example, sum
     * 12 and count 4 give result 3. The passed accumulators are changed in place. On any exception
     * it reports to ExceptionMonitor and returns null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected HashMap_Integers<CellAccumulator> normalizeResults(final Table_Abstract dataTable, final String column, final HashMap_Integers<CellAccumulator> list) {
        try {
            final HashMap_Integers<CellAccumulator> normalized = new HashMap_Integers<CellAccumulator>();
            final int columnIndex = dataTable.column_indexOfColumn(column);
            for (final CellAccumulator candidate : list.getValues()) {
                // The key must still be a row index here. Running this twice on the same
                // accumulators would treat already-converted keys as row numbers.
                candidate.key = dataTable.getInt(candidate.key, columnIndex);
                candidate.sum /= candidate.count;
                candidate.sumSecondary /= candidate.count;
                candidate.result = candidate.sum;
                // Two rows with the same column value are put under the same key in the new map.
                normalized.put(candidate, candidate.key);
            }
            return normalized;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    /**
     * Returns true after a finished or stopped run and false when an exception escapes. The
     * started flag acts as a stop request and is checked at each long step.
     */
    @Override
    public boolean execute(final IProgressMonitor progressListener) {
        try {
            final AppContext context = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            // The overlay query is capped at 1,000,000 rows. Both correction sets share the
            // overlay and the first two file names.
            if (this.verbose) {
                try {
                    final DataSource2 store = context.database();
                    final Table_Abstract overlay = store.queryTable(this.baseName, String.format(GridOptimizer.strings[13], this.baseName), 1000000);
                    this.monitor.loadCorrections(GridOptimizer.strings[22], overlay, this.fileNameA, this.fileNameB, this.fileNameD);
                    this.monitor.loadCorrections(GridOptimizer.strings[30], overlay, this.fileNameA, this.fileNameB, this.fileNameC);
                } catch (Exception ex2) {
                    // A failed load does not abort the run: verbose is cleared, so later saves are
                    // skipped.
                    ex2.printStackTrace();
                    this.verbose = false;
                }
            }
            if (this.verbose) {
                this.applyViewSize = false;
            }
            // This local shadows the field and counts every round including the final one. For
            // example, 10 gives 11 rounds, with smoothing after rounds 1 to 10.
            int iterations = this.iterations + 1;
            final ITraceTable table = context.getSurvey().traceTable();
            final int sourceColumn = table.column_indexOfColumn(GridOptimizer.strings[19]);
            final int targetColumn = table.column_indexOfColumn(GridOptimizer.strings[5]);
            final int labelColumn = table.column_indexOfColumn(this.label);
            final double totalWork = iterations * table.rowCount();
            double doneWork = 0.0D;
            final Table_Abstract sources = context.shotTable();
            // The index maps translate ids found in the trace table into row indexes of the source
            // and target tables. Ids missing from a map cause the trace to be skipped.
            final HashMap_Integer sourceFilter = context.shotIndexMap();
            final int sourceX = sources.column_indexOfColumn(GridOptimizer.strings[32]);
            final int sourceY = sources.column_indexOfColumn(GridOptimizer.strings[31]);
            final int sourceZ = sources.column_indexOfColumn(GridOptimizer.strings[15]);
            final int sourceFlagColumn = sources.column_indexOfColumn(GridOptimizer.strings[1]);
            // -9999 marks a column as absent, so the lookups guarded by ">= 0" are skipped.
            int sourceExtraColumn = -9999;
            if (sources.hasColumn(GridOptimizer.strings[16])) {
                sourceExtraColumn = sources.column_indexOfColumn(GridOptimizer.strings[16]);
            }
            final Table_Abstract targets = context.receiverTable();
            final HashMap_Integer targetFilter = context.receiverIndexMap();
            final int targetX = targets.column_indexOfColumn(GridOptimizer.strings[32]);
            final int targetY = targets.column_indexOfColumn(GridOptimizer.strings[31]);
            final int targetZ = targets.column_indexOfColumn(GridOptimizer.strings[15]);
            final int targetFlagColumn = targets.column_indexOfColumn(GridOptimizer.strings[1]);
            final AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(this.initialAngle, this.angleTolerance, true);
            // useAngle is kept only if the output column exists, which makes outputColumn valid
            // whenever useAngle is true.
            this.useAngle = (this.useAngle && table.column_exists(GridOptimizer.strings[20]));
            this.maxSpacing = Math.max(this.maxSpacing, 100.0D);
            this.minSpacing = Math.max(this.minSpacing, 100.0D);
            int outputColumn = -9999;
            if (this.useAngle) {
                outputColumn = table.column_indexOfColumn(GridOptimizer.strings[20]);
            }
            final ArrayList<ChunkWorker> workers = new ArrayList<>();
            // A stride below 2 would keep every row, so thinning is switched off for it.
            this.useStride = (this.useStride && this.stride >= 2);
            // very large tables are always thinned out
            if (table.rowCount() > 2000000000L) {
                // For example, 5,000,000,000 rows give 5e9 / 2e9 = 2, plus 1, so the stride
                // becomes at least 3.
                final int minStride = (int) (table.rowCount() / 2000000000L) + 1;
                this.stride = Math.max(this.stride, minStride);
                this.useStride = true;
            }
            int selected = 0;
            int workerIndex = 0;
            ChunkWorker gridWorker = null;
            int batchFill = 0;
            // Stays 0 during pass 0, so no batch is filled until it is set after counting.
            int batchSize = 0;
            // Only pairs at least this far apart are thinned by the stride. With maxRange 12000
            // that is 3000.
            final double strideRange = this.maxRange / 4.0D;
            // pass 0 counts the usable rows, pass 1 distributes them over the workers
            for (int pass = 0; pass <= 1; ++pass) {
                selected = 0;
                // Reset for each pass so that pass 1 picks the same every-stride-th far pairs that
                // pass 0 counted.
                int strideCounter = 0;
                if (pass == 0) {
                    progressListener.setMessage_Level1(String.format(GridOptimizer.strings[17]));
                }
                if (pass == 1) {
                    progressListener.setMessage_Level1(String.format(GridOptimizer.strings[9]));
                }
                for (long row = 0L; row < table.rowCount(); ++row) {
                    if (this.started) {
                        break;
                    }
                    // Every row's output cell is reset to -9999 in pass 0, including rows filtered
                    // out later, so rows no worker processes keep that marker.
                    if (outputColumn >= 0 && pass == 0) {
                        table.putFloat(row, outputColumn, -9999.0f);
                    }
                    final int sourceRow = table.getInt(row, sourceColumn);
                    final int targetRow = table.getInt(row, targetColumn);
                    if (!sourceFilter.containsKey(sourceRow) || !targetFilter.containsKey(targetRow)) {
                        continue;
                    }
                    final int sourceIndex = sourceFilter.get(sourceRow);
                    final int targetIndex = targetFilter.get(targetRow);
                    final float value = table.getFloat(row, labelColumn) + (float) this.offset;
                    // Written as a negated comparison so that a NaN value also fails and is
                    // skipped.
                    if (!(value >= 10.0f)) {
                        continue;
                    }
                    // A set flag on either the source or the target excludes the trace.
                    if (sources.getBool(sourceIndex, sourceFlagColumn) || targets.getBool(targetIndex, targetFlagColumn)) {
                        continue;
                    }
                    final double sourceXValue = sources.getDouble(sourceIndex, sourceX);
                    final double sourceYValue = sources.getDouble(sourceIndex, sourceY);
                    sources.getDouble(sourceIndex, sourceZ);
                    if (sourceExtraColumn >= 0) {
                        sources.getDouble(sourceIndex, sourceExtraColumn);
                    }
                    final double targetXValue = targets.getDouble(targetIndex, targetX);
                    final double targetYValue = targets.getDouble(targetIndex, targetY);
                    targets.getDouble(targetIndex, targetZ);
                    final double dx = sourceXValue - targetXValue;
                    final double dy = sourceYValue - targetYValue;
                    // Horizontal distance only. Adding 0.01 under the root keeps it above zero, so
                    // coincident points give 0.1.
                    final double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean inAngle = true;
                    if (this.useLimit && distance > 0.0) {
                        inAngle = angleRange.accept(Math.atan2(dy, dx));
                    }
                    // Both range limits are exclusive, and an angle rejection skips the pair too.
                    if (!inAngle || !(distance > this.minRange) || !(distance < this.maxRange)) {
                        continue;
                    }
                    boolean take = false;
                    if (this.useStride && distance >= strideRange) {
                        // far pairs: only every stride-th one is used
                        if (strideCounter % this.stride == 0) {
                            // Pass 0 only counts, and pass 1 only hands rows out, so the same
                            // filters decide both.
                            take = pass == 1;
                            if (pass == 0) {
                                ++selected;
                            }
                        }
                        ++strideCounter;
                    }
                    else {
                        take = pass == 1;
                        if (pass == 0) {
                            ++selected;
                        }
                    }
                    if (!take) {
                        continue;
                    }
                    // gridWorker is null in pass 0, but take is false there, so this line is
                    // reached only in pass 1.
                    gridWorker.addTrace(value, sourceIndex, targetIndex, row);
                    // When a batch fills, it is flushed and the next worker takes over. Once
                    // workerIndex passes the last worker, gridWorker stays on the last one. For
                    // example, 1000 rows and 4 threads give a batch size of 270, so workers 0 to 2
                    // receive 270 rows each and worker 3 receives 190.
                    if (++batchFill >= batchSize) {
                        gridWorker.flush();
                        if (++workerIndex < this.threadCount) {
                            gridWorker = workers.get(workerIndex);
                        }
                        batchFill = 0;
                    }
                    // selected is reset at the start of pass 1, so after it ends selected equals
                    // the number of rows handed out.
                    ++selected;
                }
                // Flushes the last partly filled batch, which the batch-full check would otherwise
                // never send.
                if (pass == 1 && batchFill >= 1) {
                    gridWorker.flush();
                }
                if (pass == 0) {
                    // The extra 20 per worker leaves room so the rows fit into threadCount
                    // batches. Zero selected rows still gives a batch size of 20.
                    batchSize = 20 + selected / this.threadCount;
                    for (int j = 0; j < this.threadCount; ++j) {
                        final ChunkWorker newWorker = new ChunkWorker(this, j, this.monitor, batchSize);
                        workers.add(newWorker);
                    }
                    workerIndex = 0;
                    gridWorker = workers.get(workerIndex);
                }
            }
            if (this.started) {
                return false;
            }
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // Denominator for the percent display. The added 1 avoids division by zero when no row
            // was selected. For example, 1000 rows over 11 rounds give 11001.
            final long totalSteps = 1L + (long) selected * iterations;
            // Parameters are logged only when the monitor has a history. Each later history write
            // checks the same condition.
            if (this.monitor.history() != null) {
                this.monitor.history().addWithTime(GridOptimizer.strings[27]);
                this.monitor.history().add(GridOptimizer.strings[8] + Double.toString(this.minRange));
                this.monitor.history().add(GridOptimizer.strings[14] + Double.toString(this.maxRange));
                this.monitor.history().add(GridOptimizer.strings[29] + Double.toString(this.scale));
                this.monitor.history().add(GridOptimizer.strings[11] + Integer.toString(this.threadCount));
                this.monitor.history().add(GridOptimizer.strings[23] + Integer.toString(this.bandCount));
                this.monitor.history().add(GridOptimizer.strings[7] + this.label);
                if (this.useStride && this.stride > 1) {
                    this.monitor.history().add(GridOptimizer.strings[6] + Integer.toString(this.stride));
                }
                else {
                    this.monitor.history().add(GridOptimizer.strings[21]);
                }
            }
            final HashMap_Integers<CellAccumulator> sourceResults = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> targetResults = new HashMap_Integers<CellAccumulator>();
            // Rounds are numbered from 1, so the last round has iteration equal to iterations.
            for (int iteration = 1; iteration <= iterations; ++iteration) {
                if (this.started) {
                    break;
                }
                progressListener.setMessage_Level1(String.format(GridOptimizer.strings[28], iteration, iterations));
                if (iteration == iterations) {
                    progressListener.setMessage_Level1(String.format(GridOptimizer.strings[2], iteration, iterations));
                }
                long lastUpdate = System.currentTimeMillis();
                // Workers learn the current round and total before their threads start.
                for (final ChunkWorker worker : workers) {
                    worker.iteration = iteration;
                    worker.iterationCount = iterations;
                }
                // Every round except the last prepares the monitor. percentLimit falls by 10 per
                // round and stops at 10: round 3 gives 70, and round 9 or later gives 10.
                if (iteration < iterations) {
                    this.monitor.startIteration();
                    this.monitor.prepareUpdate();
                    this.monitor.percentLimit = 100.0f - 10.0f * iteration;
                    this.monitor.percentLimit = Math.max(this.monitor.percentLimit, 10.0f);
                    if (this.verbose) {
                        this.monitor.saveCorrections(GridOptimizer.strings[30], GridOptimizer.strings[22]);
                    }
                }
                // New WorkerThread objects are made every round because a Java Thread cannot be
                // started twice.
                final ArrayList<WorkerThread> threads = new ArrayList<>();
                for (final ChunkWorker worker : workers) {
                    threads.add(new WorkerThread(this, worker));
                }
                for (final WorkerThread thread : threads) {
                    thread.start();
                }
                System.out.println(GridOptimizer.strings[4]);
                // Prints a line for each thread that is already finished right after start.
                for (final WorkerThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(GridOptimizer.strings[26]);
                    }
                }
                boolean running = true;
                progressListener.setMessage_Level2(GridOptimizer.strings[18]);
                // Polls every 100 ms until no thread is alive. Progress is summed from all workers
                // at most once per second.
                while (running) {
                    boolean anyAlive = false;
                    for (final WorkerThread thread : threads) {
                        if (!anyAlive && thread.isAlive()) {
                            anyAlive = true;
                        }
                    }
                    running = anyAlive;
                    if (running) {
                        Thread.sleep(100L);
                    }
                    final long now = System.currentTimeMillis();
                    if (now - lastUpdate > 1000L) {
                        long processed = 0L;
                        for (final ChunkWorker worker : workers) {
                            processed += worker.progress;
                        }
                        progressListener.setPercentDone(100.0 * processed / totalSteps);
                        lastUpdate = now;
                    }
                }
                System.out.println(GridOptimizer.strings[24]);
                if (iteration < iterations) {
                    if (!this.started) {
                        // Smoothing schedule: round 1 uses growth 1.04, shrink 0.96 and limit 30.
                        // Rounds 2 to 5 use 1.015, 0.985 and limit 25. From round 6 on, the rate
                        // drops from 0.5 to 0.05, growth and shrink become 1.005 and 0.995, the
                        // band becomes bandCount and the limit 15.
                        float growth = 1.04f;
                        float shrink = 0.96f;
                        float rate = 0.5f;
                        int band = 6;
                        int phase = 0;
                        // Both tests set phase to 1, so phase is 1 up to two-thirds of the rounds
                        // and 0 after that. With 11 rounds, 11/3 = 3 and 22/3 = 7, so rounds 1 to
                        // 7 use phase 1 and rounds 8 to 10 use phase 0.
                        if (iteration <= iterations / 3) {
                            phase = 1;
                        }
                        if (iteration > iterations / 3 && iteration <= 2 * iterations / 3) {
                            phase = 1;
                        }
                        final boolean refine = true;
                        float limit = 30.0f;
                        if (iteration >= 2) {
                            growth = 1.015f;
                            shrink = 0.985f;
                            band = 6;
                            limit = 25.0f;
                        }
                        if (iteration >= 6) {
                            rate = 0.05f;
                            growth = 1.005f;
                            shrink = 0.995f;
                            band = this.bandCount;
                            limit = 15.0f;
                        }
                        progressListener.setMessage_Level2(GridOptimizer.strings[10]);
                        if (iteration < iterations) {
                            this.monitor.smooth(band, phase, growth, shrink, rate, iterations, iteration, limit);
                        }
                        if (this.rebalance) {
                            this.monitor.applyReference(this.monitor.reference());
                        }
                    }
                    // Applied in the first five rounds even after a stop request, because it sits
                    // outside the started check.
                    if (iteration <= 5) {
                        this.monitor.scaleBy(1.01f);
                    }
                    if (this.verbose) {
                        this.monitor.saveCorrections(GridOptimizer.strings[30], GridOptimizer.strings[22]);
                    }
                    // Refresh comes before the optional view-size smoothing, and the monitor is
                    // refreshed again after the score is logged.
                    this.monitor.refresh();
                    if (this.applyViewSize) {
                        this.monitor.smooth((float) this.viewWidth, (float) this.viewHeight);
                    }
                }
                // The mean score is taken over all workers, including any that received no rows.
                double scoreSum = 0.0;
                for (final ChunkWorker worker : workers) {
                    scoreSum += worker.score;
                }
                if (this.monitor.history() != null) {
                    this.monitor.history().addWithTimeNoSpace(String.format(GridOptimizer.strings[0], iteration, scoreSum / workers.size()));
                }
                this.monitor.refresh();
            }
            // finish is called even after a stop. Merging and commit happen only when the run was
            // not stopped.
            this.monitor.finish();
            if (!this.started) {
                for (final ChunkWorker worker : workers) {
                    // All workers add into the same two maps, so results for one key from several
                    // workers are combined before averaging.
                    worker.collect(targetResults, worker.receiverAccumulators);
                    worker.collect(sourceResults, worker.shotAccumulators);
                }
                // The source and target tables are searched for the same column names that
                // identified sources and targets in the trace table.
                this.monitor.shotCorrections = this.normalizeResults(sources, GridOptimizer.strings[19], sourceResults);
                this.monitor.receiverCorrections = this.normalizeResults(targets, GridOptimizer.strings[5], targetResults);
                this.monitor.applyReference(this.monitor.reference());
                this.monitor.commit();
            }
            if (!this.started && this.useAngle) {
                // write the worker results back into the output column of the table
                try {
                    for (final ChunkWorker worker : workers) {
                        // A trace row number is rebuilt as the stored row plus the section times
                        // 1,000,000. For example, section 3 and row 42 give 3,000,042.
                        for (int i = 0; i < worker.results.rowCount(); ++i) {
                            final int result = worker.results.getInt(i, worker.valueColumn);
                            final long rowHigh = worker.results.getInt(i, worker.sectionColumn);
                            table.putFloat(worker.results.getInt(i, worker.rowColumn) + rowHigh * 1000000L, outputColumn, result);
                        }
                    }
                    // Persists the output column. Errors here are printed and do not change the
                    // returned value.
                    table.saveCurrentSection();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            // Without a history there is nothing left to log, so the run counts as done.
            if (this.monitor.history() == null) {
                return true;
            }
            if (!this.started) {
                this.monitor.history().add(GridOptimizer.strings[3]);
                // The cast to int applies to the millisecond difference before dividing by 1000.
                final String elapsed = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
                this.monitor.history().add(GridOptimizer.strings[25] + elapsed);
            }
            else {
                this.monitor.history().add(GridOptimizer.strings[12]);
            }
            this.monitor.history().save();
            return true;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }

    static {
        // Fills the 35 entries of strings at class load. A state variable runs from -1 to 33. At
        // each step, every character of the builder is XORed with one of five key characters
        // chosen by position modulo 5. The result is interned and stored in the next slot,
        // starting at slot 0 and ending at slot 34.
        final String[] decoded = new String[35];
        String[] target = decoded;
        StringBuilder encoded = new StringBuilder();
        int step = -1;
        while (true) {
            int current = step;
            final String s = encoded.toString();
            final char[] chars = s.toCharArray();
            for (int length = chars.length, i = 0; i < length; ++i) {
                final char[] buffer = chars;
                final int index = i;
                final char c = buffer[index];
                char key;
                // The key repeats every five characters, so position 7 uses the same key as
                // position 2.
                switch (i % 5) {
                    case 0: {
                        key = '{';
                        break;
                    }
                    case 1: {
                        key = '`';
                        break;
                    }
                    case 2: {
                        key = '\"';
                        break;
                    }
                    case 3: {
                        key = '\u0018';
                        break;
                    }
                    default: {
                        key = '\t';
                        break;
                    }
                }
                buffer[index] = (char)(c ^ key);
            }
            final String intern = new String(chars).intern();
            // Case n stores slot n+1, clears the builder and moves to step n+1. Only the initial
            // step -1 reaches the default branch.
            switch (current) {
                case 0: {
                    target[1] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 1;
                    continue;
                }
                case 1: {
                    target[2] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 2;
                    continue;
                }
                case 2: {
                    target[3] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 3;
                    continue;
                }
                case 3: {
                    target[4] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 4;
                    continue;
                }
                case 4: {
                    target[5] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 5;
                    continue;
                }
                case 5: {
                    target[6] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 6;
                    continue;
                }
                case 6: {
                    target[7] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 7;
                    continue;
                }
                case 7: {
                    target[8] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 8;
                    continue;
                }
                case 8: {
                    target[9] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 9;
                    continue;
                }
                case 9: {
                    target[10] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 10;
                    continue;
                }
                case 10: {
                    target[11] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 11;
                    continue;
                }
                case 11: {
                    target[12] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 12;
                    continue;
                }
                case 12: {
                    target[13] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 13;
                    continue;
                }
                case 13: {
                    target[14] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 14;
                    continue;
                }
                case 14: {
                    target[15] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 15;
                    continue;
                }
                case 15: {
                    target[16] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 16;
                    continue;
                }
                case 16: {
                    target[17] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 17;
                    continue;
                }
                case 17: {
                    target[18] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 18;
                    continue;
                }
                case 18: {
                    target[19] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 19;
                    continue;
                }
                case 19: {
                    target[20] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 20;
                    continue;
                }
                case 20: {
                    target[21] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 21;
                    continue;
                }
                case 21: {
                    target[22] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 22;
                    continue;
                }
                case 22: {
                    target[23] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 23;
                    continue;
                }
                case 23: {
                    target[24] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 24;
                    continue;
                }
                case 24: {
                    target[25] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 25;
                    continue;
                }
                case 25: {
                    target[26] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 26;
                    continue;
                }
                case 26: {
                    target[27] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 27;
                    continue;
                }
                case 27: {
                    target[28] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 28;
                    continue;
                }
                case 28: {
                    target[29] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 29;
                    continue;
                }
                case 29: {
                    target[30] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 30;
                    continue;
                }
                case 30: {
                    target[31] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 31;
                    continue;
                }
                case 31: {
                    target[32] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 32;
                    continue;
                }
                case 32: {
                    target[33] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 33;
                    continue;
                }
                case 33: {
                    target[34] = intern;
                    // strings is assigned only here, after all 35 slots are filled.
                    strings = decoded;
                    break;
                }
                default: {
                    target[0] = intern;
                    target = decoded;
                    encoded = new StringBuilder();
                    step = 0;
                    encoded.append("");
                    continue;
                }
            }
            // Reached only from case 33, which ends the loop. Every other case continues it.
            break;
        }
    }
}
