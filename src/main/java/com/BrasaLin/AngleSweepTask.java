/*
 * Estimates per-shot and per-receiver values by repeated multi-threaded passes over a trace table,
 * writing the results into an AnalysisProject. execute first scans every trace row and keeps those
 * whose angle, skip flags, shot-receiver distance and azimuth pass the filters. It then deals the
 * kept rows out to ChunkWorker objects. Next it runs maxIterations + 1 passes, each with fresh
 * WorkerThreads, reshaping and rescaling the output model between passes. At the end it merges the
 * workers' accumulators into averaged maps keyed by table IDs. The inherited started flag is
 * polled throughout and stops the work early when set.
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

public class AngleSweepTask extends ProgressTask {

    /**
     * Sets both the number of ChunkWorkers and the number of threads per pass; zero makes the
     * per-worker size division throw, and that exception is caught and reported by execute.
     */
    public int threadCount = 2;
    /**
     * execute runs one pass more than this value, and the extra last pass skips the model update
     * and smoothing.
     */
    public int maxIterations = 10;
    /**
     * Exclusive upper bound on the horizontal shot-receiver distance of a kept trace; minRange
     * below is the exclusive lower bound.
     */
    public double maxRange = 12000.0;
    public double minRange = 0.0;
    public double resolution = 1000.0;
    /**
     * Smoothing pass count used from the fourth iteration on.
     */
    public int steps = 3;
    public boolean useSmoothing = false;
    public String angleColumn;
    /**
     * Added to every angle read from angleColumn before the 20-degree cutoff is tested.
     */
    public double angleOffset = 0.0;
    public AnalysisProject output;
    /**
     * When true, traces must also pass the azimuth window given by minAzimuth and maxAzimuth; the
     * default upper limit is pi/4.
     */
    public boolean ignoreZeroDistance = false;
    public double minAzimuth = 0.0;
    public double maxAzimuth = 0.7853981633974483;
    /**
     * Kept only if the trace table has the filter column; when it holds, per-trace results are
     * written back to that column at the end.
     */
    public boolean useFilter = false;
    public double maxRadius = 20000.0;
    public double sampleSpacing = 200.0;
    /**
     * Batched mode keeps one in every batchCount candidates; execute turns it off unless
     * batchCount is at least 2, and forces it on for very large tables.
     */
    public boolean batched = false;
    public int batchCount = 1;
    /**
     * Turns on loading and saving of corrections through the data store table named by tableName;
     * execute clears it if that load fails.
     */
    public boolean enabled = false;
    public String tableName;
    public String xColumn;
    public String yColumn;
    public String pathTag;
    public String outputName;
    /**
     * Column names, query text and message patterns used by execute are looked up by position in
     * this table, which decode fills once at class load.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    /**
     * Puts every setting back to its default and marks the task as not modified.
     */
    public AngleSweepTask() {
        this.threadCount = 2;
        this.maxIterations = 10;
        this.maxRange = 12000.0;
        this.minRange = 0.0;
        this.resolution = 1000.0;
        this.steps = 3;
        this.useSmoothing = false;
        this.angleColumn = strings[1];
        this.angleOffset = 0.0;
        this.ignoreZeroDistance = false;
        this.minAzimuth = 0.0;
        this.maxAzimuth = 0.7853981633974483;
        this.useFilter = false;
        this.maxRadius = 20000.0;
        this.sampleSpacing = 200.0;
        this.batched = false;
        this.batchCount = 1;
        this.enabled = false;
        this.tableName = "";
        this.xColumn = "";
        this.yColumn = "";
        this.pathTag = "";
        this.outputName = "";
        this.cancelled = true;
        this.taskName = strings[0];
        this.paused = false;
        this.logLimit = 512;
        // super.enabled is the inherited field, not this class's enabled field, which shadows it
        // and stays false here.
        super.enabled = true;
        this.modified = false;
    }

    /**
     * Turns row-keyed accumulators into averages keyed by an ID column. The key of each
     * accumulator is read as a row of table, and the int in columnName at that row becomes the new
     * key. sum and sumSecondary are divided by count in place, so the input entries are changed
     * too. For example, sum 12 and count 4 give a result of 3. Any exception is reported to
     * ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> remapEntries(final Table_Abstract table, final String columnName, final HashMap_Integers<CellAccumulator> entries) {
        try {
            final HashMap_Integers<CellAccumulator> hashMap_Integers = new HashMap_Integers<CellAccumulator>();
            final int column = table.column_indexOfColumn(columnName);
            for (final CellAccumulator cellAccumulator : (ArrayList<CellAccumulator>) (ArrayList) entries.getValues()) {
                cellAccumulator.key = table.getInt(cellAccumulator.key, column);
                cellAccumulator.sum /= cellAccumulator.count;
                cellAccumulator.sumSecondary /= cellAccumulator.count;
                cellAccumulator.result = cellAccumulator.sum;
                hashMap_Integers.put(cellAccumulator, cellAccumulator.key);
            }
            return hashMap_Integers;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public boolean execute(final IProgressMonitor listener) {
        try {
            final AppContext context = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            if (this.enabled) {
                try {
                    final DataSource2 dataSource = context.getDataStore();
                    // The query pattern is filled with the table name and the read is capped at
                    // 1,000,000 rows. Both loads use the same layer table, so a failure in either
                    // one clears enabled, and the later saveCorrections calls are skipped.
                    final String query = String.format(AngleSweepTask.strings[22], this.tableName);
                    final Table_Abstract layerTable = dataSource.queryTable(this.tableName, query, 1000000);
                    this.output.loadCorrections(AngleSweepTask.strings[17], layerTable, this.xColumn, this.yColumn, this.outputName);
                    this.output.loadCorrections(AngleSweepTask.strings[15], layerTable, this.xColumn, this.yColumn, this.pathTag);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.enabled = false;
                }
            }
            // One pass more than configured; with the default of 10, iterations run from 1 to 11
            // and pass 11 is the final collection pass.
            int maxIterations = this.maxIterations + 1;
            final ITraceTable traceTable = context.getSurvey().traceTable();
            final int shotIdColumn = traceTable.column_indexOfColumn(AngleSweepTask.strings[29]);
            final int receiverIdColumn = traceTable.column_indexOfColumn(AngleSweepTask.strings[27]);
            final int angleColumnIndex = traceTable.column_indexOfColumn(this.angleColumn);
            final double totalWork = maxIterations * traceTable.rowCount();
            final Table_Abstract shotTable = context.shotTable();
            final HashMap_Integer shotIndex = context.shotIndexMap();
            final int shotXColumn = shotTable.column_indexOfColumn(AngleSweepTask.strings[13]);
            final int shotYColumn = shotTable.column_indexOfColumn(AngleSweepTask.strings[32]);
            final int shotZColumn = shotTable.column_indexOfColumn(AngleSweepTask.strings[20]);
            final int shotSkipColumn = shotTable.column_indexOfColumn(AngleSweepTask.strings[14]);
            // -9999 marks the optional column as absent, so the >= 0 test below skips it.
            int shotOptionalColumn = -9999;
            if (shotTable.column_exists(AngleSweepTask.strings[11])) {
                shotOptionalColumn = shotTable.column_indexOfColumn(AngleSweepTask.strings[11]);
            }
            final Table_Abstract receiverTable = context.receiverTable();
            final HashMap_Integer receiverIndex = context.receiverIndexMap();
            final int receiverXColumn = receiverTable.column_indexOfColumn(AngleSweepTask.strings[13]);
            final int receiverYColumn = receiverTable.column_indexOfColumn(AngleSweepTask.strings[32]);
            final int receiverZColumn = receiverTable.column_indexOfColumn(AngleSweepTask.strings[20]);
            final int receiverSkipColumn = receiverTable.column_indexOfColumn(AngleSweepTask.strings[14]);
            final AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(this.minAzimuth, this.maxAzimuth, true);
            // With no filter column, useFilter is forced off and filterColumn stays -9999, which
            // disables the per-row reset and the final write-back.
            this.useFilter = (this.useFilter && traceTable.column_exists(AngleSweepTask.strings[28]));
            this.maxRadius = Math.max(this.maxRadius, 100.0);
            this.sampleSpacing = Math.max(this.sampleSpacing, 100.0);
            int filterColumn = -9999;
            if (this.useFilter) {
                filterColumn = traceTable.column_indexOfColumn(AngleSweepTask.strings[28]);
            }
            listener.setMessage_Level1(String.format(AngleSweepTask.strings[31]));
            int selectedCount = 0;
            this.batched = (this.batched && this.batchCount >= 2);
            int candidateCount = 0;
            // The selection array is sized to the row count cast to int. Above two billion rows,
            // batching is forced with at least 1 + rows/2e9 batches. For example, 5e9 rows give 3
            // batches and a capacity of about 1.67e9.
            int capacity = (int)traceTable.rowCount();
            if (traceTable.rowCount() > 2000000000L) {
                final int batches = 1 + (int)(traceTable.rowCount() / 2000000000L);
                this.batchCount = Math.max(this.batchCount, batches);
                this.batched = true;
                capacity = (int)(traceTable.rowCount() / this.batchCount);
            }
            long[] selectedRows = new long[capacity];
            // The scan stops as soon as started is set; the check after the loop then returns
            // false without building workers.
            for (long row = 0L; row < traceTable.rowCount() && !this.started; ++row) {
                if (filterColumn >= 0) {
                    // Each visited row is reset to -9999 before any test, so rows that are not
                    // selected keep that value after the final write-back.
                    traceTable.putFloat(row, filterColumn, -9999.0f);
                }
                final int shot = shotIndex.get(traceTable.getInt(row, shotIdColumn));
                final int receiver = receiverIndex.get(traceTable.getInt(row, receiverIdColumn));
                final float angle = traceTable.getFloat(row, angleColumnIndex) + (float)this.angleOffset;
                // Written as a negated >= so that a NaN angle is also skipped.
                if (!(angle >= 20.0f)) {
                    continue;
                }
                if (shotTable.getBool(shot, shotSkipColumn)) {
                    continue;
                }
                if (receiverTable.getBool(receiver, receiverSkipColumn)) {
                    continue;
                }
                final double shotX = shotTable.getDouble(shot, shotXColumn);
                final double shotY = shotTable.getDouble(shot, shotYColumn);
                shotTable.getDouble(shot, shotZColumn);
                if (shotOptionalColumn >= 0) {
                    shotTable.getDouble(shot, shotOptionalColumn);
                }
                final double receiverX = receiverTable.getDouble(receiver, receiverXColumn);
                final double receiverY = receiverTable.getDouble(receiver, receiverYColumn);
                receiverTable.getDouble(receiver, receiverZColumn);
                final double dx = shotX - receiverX;
                final double dy = shotY - receiverY;
                // The added 0.01 keeps the distance at 0.1 or more, so it is never zero; dx = 3
                // and dy = 4 give sqrt(25.01), about 5.001.
                final double sqrt = Math.sqrt(dx * dx + dy * dy + 0.01);
                boolean accept = true;
                if (this.ignoreZeroDistance && sqrt > 0.0) {
                    accept = azimuthSelector.accept(Math.atan2(dy, dx));
                }
                // Once capacity is reached, later rows are still visited (for the filter reset)
                // but none are stored.
                if (selectedCount >= capacity || !accept) {
                    continue;
                }
                // Both range bounds are strict, and a NaN distance fails both tests.
                if (!(sqrt > this.minRange) || !(sqrt < this.maxRange)) {
                    continue;
                }
                if (!this.batched) {
                    selectedRows[selectedCount++] = row;
                    continue;
                }
                // batched mode keeps every batchCount-th candidate
                if (candidateCount % this.batchCount == 0) {
                    selectedRows[selectedCount++] = row;
                }
                ++candidateCount;
            }
            if (this.started) {
                return false;
            }
            final ArrayList<ChunkWorker> list = new ArrayList<ChunkWorker>();
            // Each worker is sized at an even share plus 20 spare slots; for example, 1000 rows
            // and 2 threads give 520 per worker.
            final int perTracer = 20 + selectedCount / this.threadCount;
            for (int i = 0; i < this.threadCount; ++i) {
                list.add(new ChunkWorker(this, i, this.output, perTracer));
            }
            int tracerIndex = 0;
            ChunkWorker tracer = list.get(0);
            listener.setMessage_Level1(String.format(AngleSweepTask.strings[26]));
            for (int k = 0; k < selectedCount && !this.started; ++k) {
                final long row = selectedRows[k];
                final int shot = shotIndex.get(traceTable.getInt(row, shotIdColumn));
                final int receiver = receiverIndex.get(traceTable.getInt(row, receiverIdColumn));
                final float angle = traceTable.getFloat(row, angleColumnIndex) + (float)this.angleOffset;
                tracer.addTrace(angle, shot, receiver, row);
                // Because of the short-circuit, tracerIndex advances only when the current
                // worker's picks array is full; after the last worker it stays on that one.
                if (tracer.count >= tracer.picks.length && ++tracerIndex < this.threadCount) {
                    tracer = list.get(tracerIndex);
                }
            }
            // Dropping the only reference lets the large row array be reclaimed before the passes
            // start.
            selectedRows = null;
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // Progress denominator: one unit per selected row per pass, plus 1 so it is never
            // zero; for example, 1000 rows and 11 passes give 11001.
            final long total = 1L + (long)selectedCount * maxIterations;
            if (this.output.history() != null) {
                this.output.history().addWithTime(AngleSweepTask.strings[4]);
                this.output.history().add(AngleSweepTask.strings[30] + Double.toString(this.minRange));
                this.output.history().add(AngleSweepTask.strings[19] + Double.toString(this.maxRange));
                this.output.history().add(AngleSweepTask.strings[8] + Double.toString(this.resolution));
                this.output.history().add(AngleSweepTask.strings[12] + Integer.toString(this.threadCount));
                this.output.history().add(AngleSweepTask.strings[3] + Integer.toString(this.steps));
                this.output.history().add(AngleSweepTask.strings[2] + this.angleColumn);
                if (this.batched && this.batchCount > 1) {
                    this.output.history().add(AngleSweepTask.strings[10] + Integer.toString(this.batchCount));
                } else {
                    this.output.history().add(AngleSweepTask.strings[25]);
                }
            }
            final HashMap_Integers shotStats = new HashMap_Integers();
            final HashMap_Integers receiverStats = new HashMap_Integers();
            // A break here on started still falls through to finish, so execute then returns true
            // without collecting results.
            for (int iteration = 1; iteration <= maxIterations; ++iteration) {
                if (this.started) {
                    break;
                }
                listener.setMessage_Level1(String.format(AngleSweepTask.strings[21], iteration, maxIterations));
                if (iteration == maxIterations) {
                    listener.setMessage_Level1(String.format(AngleSweepTask.strings[5], iteration, maxIterations));
                }
                long lastReport = System.currentTimeMillis();
                // Workers are told the pass number and total before their threads start, so each
                // pass can tell whether it is the final one.
                for (final ChunkWorker worker : list) {
                    worker.iteration = iteration;
                    worker.iterationCount = maxIterations;
                }
                if (iteration < maxIterations) {
                    this.output.startIteration();
                    this.output.prepareUpdate();
                    // The limit falls by 10 per pass and is floored at 10: pass 3 gives 70, and
                    // pass 9 onward gives 10.
                    this.output.percentLimit = 100.0f - 10.0f * iteration;
                    this.output.percentLimit = Math.max(this.output.percentLimit, 10.0f);
                    if (this.enabled) {
                        this.output.saveCorrections(AngleSweepTask.strings[15], AngleSweepTask.strings[17]);
                    }
                }
                // New WorkerThread objects are made every pass, because a Java Thread cannot be
                // started twice; the ChunkWorkers and their state carry over between passes.
                final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
                for (final ChunkWorker worker : list) {
                    threads.add(new WorkerThread(this, worker));
                }
                for (final WorkerThread thread : threads) {
                    thread.start();
                }
                System.out.println(AngleSweepTask.strings[16]);
                // Only logs threads that already ended right after start; it does not wait for
                // them.
                for (final WorkerThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(AngleSweepTask.strings[18]);
                    }
                }
                boolean running = true;
                // Polls every 100 ms until no thread is alive. After the threads finish the loop
                // runs once more, so a late progress update can still be sent.
                while (running) {
                    running = false;
                    for (final WorkerThread thread : threads) {
                        if (!running && thread.isAlive()) {
                            running = true;
                        }
                    }
                    if (running) {
                        Thread.sleep(100L);
                    }
                    final long currentTimeMillis = System.currentTimeMillis();
                    // progress is reported at most about once per second
                    if (currentTimeMillis - lastReport > 1000L) {
                        long done = 0L;
                        for (final ChunkWorker worker : list) {
                            done += worker.progress;
                        }
                        listener.setPercentDone(100.0 * done / total);
                        lastReport = currentTimeMillis;
                    }
                }
                System.out.println(AngleSweepTask.strings[7]);
                // The reshaping gets gentler as passes go on. Pass 1 uses factors 1.04/0.96, 10
                // passes and hole threshold 1. Passes 2 and 3 use 1.015/0.985 and 8 passes. From
                // pass 4 on it uses steps passes, threshold 0 and 1.005/0.995.
                if (iteration < maxIterations) {
                    if (!this.started) {
                        float growFactor = 1.04f;
                        float shrinkFactor = 0.96f;
                        final float weight = 0.5f;
                        int passes = 10;
                        int maxHoleThreshold = 1;
                        final float maxHoleThreshold2 = 10.0f;
                        if (iteration >= 2) {
                            growFactor = 1.015f;
                            shrinkFactor = 0.985f;
                            passes = 8;
                        }
                        if (iteration >= 4) {
                            passes = this.steps;
                            maxHoleThreshold = 0;
                            growFactor = 1.005f;
                            shrinkFactor = 0.995f;
                        }
                        if (iteration < maxIterations) {
                            this.output.smooth(passes, maxHoleThreshold, growFactor, shrinkFactor, weight, maxIterations, iteration, maxHoleThreshold2);
                        }
                        if (this.useSmoothing) {
                            this.output.applyReference(this.output.reference());
                        }
                    }
                    // Only the first two passes scale the model by 1.01.
                    if (iteration <= 2) {
                        this.output.scaleBy(1.01f);
                    }
                    if (this.enabled) {
                        this.output.saveCorrections(AngleSweepTask.strings[15], AngleSweepTask.strings[17]);
                    }
                    this.output.refresh();
                }
                // The logged figure is the mean of the workers' scores, not a per-trace mean.
                double residualSum = 0.0;
                for (final ChunkWorker worker : list) {
                    residualSum += worker.score;
                }
                if (this.output.history() != null) {
                    final String message = String.format(AngleSweepTask.strings[23], iteration, residualSum / list.size());
                    this.output.history().addWithTimeNoSpace(message);
                }
                this.output.refresh();
            }
            // finish runs even after a stop; collecting and committing results happens only when
            // no stop was requested.
            this.output.finish();
            if (!this.started) {
                // Each worker's shot and receiver accumulators are merged into the two shared
                // maps, which remapEntries then re-keys and averages.
                for (final ChunkWorker worker : list) {
                    worker.collect(receiverStats, worker.receiverAccumulators);
                    worker.collect(shotStats, worker.shotAccumulators);
                }
                this.output.shotCorrections = this.remapEntries(shotTable, AngleSweepTask.strings[29], shotStats);
                this.output.receiverCorrections = this.remapEntries(receiverTable, AngleSweepTask.strings[27], receiverStats);
                this.output.applyReference(this.output.reference());
                this.output.commit();
            }
            if (!this.started && this.useFilter) {
                try {
                    for (int index = 0; index < list.size(); ++index) {
                        final ChunkWorker worker = list.get(index);
                        for (int k = 0; k < worker.count; ++k) {
                            // worker.traceRows maps each worker slot back to its trace row, so
                            // results land on the rows they were computed from. Failures are
                            // printed but do not fail the task.
                            traceTable.putFloat(worker.traceRows[k], filterColumn, worker.results.getInt(k, worker.valueColumn));
                        }
                    }
                    traceTable.saveCurrentSection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.output.history() != null) {
                if (this.started) {
                    this.output.history().add(AngleSweepTask.strings[24]);
                }
                else {
                    this.output.history().add(AngleSweepTask.strings[9]);
                    // Elapsed milliseconds are cast to int and then divided by 1000, so 125000 ms
                    // is reported as 125 seconds.
                    final String runTime = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
                    this.output.history().add(AngleSweepTask.strings[6] + runTime);
                }
                this.output.history().save();
            }
            // Reached even when the pass loop broke early on started; only the two earlier stop
            // checks and a caught exception return false.
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }

    // strings are stored XOR-masked with a five-value key
    private static String decode(final String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5. Applying
        // the routine twice gives back the input. The result is interned, so equal texts share one
        // instance.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 59;
                    break;
                }
                case 1: {
                    key = 71;
                    break;
                }
                case 2: {
                    key = 40;
                    break;
                }
                case 3: {
                    key = 52;
                    break;
                }
                default: {
                    key = 89;
                    break;
                }
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
