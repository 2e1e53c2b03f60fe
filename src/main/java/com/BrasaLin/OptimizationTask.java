/*
 * Runs a multi-pass, multi-threaded optimization over the rows of the survey trace table and
 * stores averaged corrections on the project. It first scans every trace row and keeps the row
 * numbers whose value plus offset is at least 20, whose paired target and reference rows are not
 * flagged, and whose distance (and, optionally, azimuth) passes the limits. The kept rows are
 * dealt in order into ChunkWorker chunks. Each pass runs one WorkerThread per chunk while the
 * project is smoothed, scaled and refreshed between passes. The `started` flag is checked between
 * phases to stop early, and the chunks' accumulators become shot and receiver correction maps at
 * the end.
 */
package com.BrasaLin;
import com.SoldeBex.Tools.Tools_Strings;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;

import java.util.ArrayList;

public class OptimizationTask extends ProgressTask
{
    public int workerCount;
    public int iterations;
    public double maxDistance;
    public double minDistance;
    public double spacing;
    public int stepCount;
    public boolean autoSave;
    public String label;
    public double valueOffset;
    public AnalysisProject project;
    public boolean hasTarget;
    public double baseRadius;
    public double angleTolerance;
    public boolean ready;
    public double maxLength2;
    public double minLength;
    public boolean split;
    public int splitCount;
    public boolean cacheEnabled;
    public String baseName;
    public String sourcePath;
    public String targetPath;
    public String summaryFile;
    public String detailFile;
    /**
     * Filled once by the static initializer through decode; the code reads entries only by index,
     * so any index used here must stay within the encoded array's length.
     */
    private static final String[] lookupStrings;

    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        lookupStrings = new String[encoded.length];
        for (int index = 0; index < encoded.length; ++index) {
            lookupStrings[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR masking of the stored string table.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            // The XOR mask repeats every five characters by position, so the character at position
            // 7 uses mask 99 (7 % 5 = 2); XOR with the same mask twice restores the character, so
            // the same routine both masks and unmasks.
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 97;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the canonical String instance, so equal decoded entries share one
        // object.
        return new String(chars).intern();
    }

    public OptimizationTask()
    {
        this.workerCount = 2;
        this.iterations = 10;
        this.maxDistance = 12000.0;
        this.minDistance = 0.0;
        this.spacing = 1000.0;
        this.stepCount = 3;
        this.autoSave = false;
        this.label = lookupStrings[31];
        this.valueOffset = 0.0;
        this.hasTarget = false;
        this.baseRadius = 0.0;
        // This equals pi/4 radians and is passed as the second limit to AzimuthSelector.setLimits
        // in execute.
        this.angleTolerance = 0.7853981633974483;
        this.ready = false;
        this.maxLength2 = 20000.0;
        this.minLength = 200.0;
        this.split = false;
        this.splitCount = 1;
        this.cacheEnabled = false;
        this.baseName = "";
        this.sourcePath = "";
        this.targetPath = "";
        this.summaryFile = "";
        this.detailFile = "";
        // These fields are declared in the superclass; the constructor only gives them starting
        // values for this task.
        this.cancelled = true;
        this.taskName = lookupStrings[32];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    /**
     * Mutates each accumulator in place: its key, first a row number in `table`, is replaced by
     * that row's integer in column `name`, and sum and sumSecondary become means. For example, sum
     * 30 over count 3 gives a result of 10. The map is then rebuilt under the new keys. Any
     * exception is reported to ExceptionMonitor and null is returned, so the project's correction
     * map is then null.
     */
    protected HashMap_Integers<CellAccumulator> normalizeEntries(final Table_Abstract table, final String name, final HashMap_Integers<CellAccumulator> entries) {
        try {
            final HashMap_Integers<CellAccumulator> normalized = new HashMap_Integers<CellAccumulator>();
            final int col = table.column_indexOfColumn(name);
            for (final CellAccumulator sample : entries.getValues()) {
                sample.key = table.getInt(sample.key, col);
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                normalized.put(sample, sample.key);
            }
            return normalized;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
    }

    @Override
    public boolean execute(final IProgressMonitor listener) {
        try {
            final AppContext app = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            // If the cache query or either load fails, the cache is switched off, so the
            // saveCorrections calls in later passes are skipped.
            if (this.cacheEnabled) {
                try {
                    final DataSource2 loader = app.database();
                    final String query = String.format(lookupStrings[12], this.baseName);
                    final Table_Abstract cacheTable = loader.queryTable(this.baseName, query, 1000000);
                    this.project.loadCorrections(lookupStrings[9], cacheTable, this.sourcePath, this.targetPath, this.detailFile);
                    this.project.loadCorrections(lookupStrings[1], cacheTable, this.sourcePath, this.targetPath, this.summaryFile);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    this.cacheEnabled = false;
                }
            }
            // One pass is added to the configured count; the last pass (i == iterations) runs the
            // workers without preparing or smoothing the project. The default of 10 gives 11
            // passes.
            int iterations = this.iterations + 1;
            final ITraceTable sources = app.getSurvey().traceTable();
            final int idleCol = sources.column_indexOfColumn(lookupStrings[16]);
            final int frontCol = sources.column_indexOfColumn(lookupStrings[13]);
            final int labelCol = sources.column_indexOfColumn(this.label);
            final double totalIterations = iterations * sources.rowCount();
            double workDone = 0.0;
            final Table_Abstract targets = app.shotTable();
            final HashMap_Integer assignmentsA = app.shotIndexMap();
            final int targetPpmCol = targets.column_indexOfColumn(lookupStrings[19]);
            final int targetXCol = targets.column_indexOfColumn(lookupStrings[23]);
            final int targetZCol = targets.column_indexOfColumn(lookupStrings[7]);
            final int targetTCol = targets.column_indexOfColumn(lookupStrings[17]);
            // -9999 marks an absent column; later code tests for a value of at least 0 before it
            // reads or writes the column.
            int targetMixCol = -9999;
            if (targets.column_exists(lookupStrings[3])) {
                targetMixCol = targets.column_indexOfColumn(lookupStrings[3]);
            }
            final Table_Abstract references = app.receiverTable();
            final HashMap_Integer assignmentsB = app.receiverIndexMap();
            final int refPpmCol = references.column_indexOfColumn(lookupStrings[19]);
            final int refXCol = references.column_indexOfColumn(lookupStrings[23]);
            final int refZCol = references.column_indexOfColumn(lookupStrings[7]);
            final int refTCol = references.column_indexOfColumn(lookupStrings[17]);
            final AzimuthSelector angleFilter = new AzimuthSelector();
            angleFilter.setLimits(this.baseRadius, this.angleTolerance, true);
            // Per-row weights are written back only if requested and if the trace table has the
            // weight column.
            this.ready = (this.ready && sources.column_exists(lookupStrings[5]));
            this.maxLength2 = Math.max(this.maxLength2, 100.0);
            this.minLength = Math.max(this.minLength, 100.0);
            int weightCol = -9999;
            if (this.ready) {
                weightCol = sources.column_indexOfColumn(lookupStrings[5]);
            }
            listener.setMessage_Level1(String.format(lookupStrings[4], new Object[0]));
            // A split into fewer than 2 parts would keep every candidate, so it is turned off.
            if (this.split && this.splitCount < 2) {
                this.split = false;
            }
            // Keeps pairRows small enough to be indexed by an int. For example, 5,000,000,000 rows
            // give 1 + 2 = 3 parts, so splitCount becomes at least 3 and the capacity about
            // 1,666,666,666.
            long totalRows = 2000000000L;
            int estimatedCount = (int)sources.rowCount();
            // very large data sets are only sampled, in splitCount parts
            if (sources.rowCount() > totalRows) {
                estimatedCount = 1 + (int)(sources.rowCount() / totalRows);
                this.splitCount = Math.max(this.splitCount, estimatedCount);
                this.split = true;
                estimatedCount = (int)(sources.rowCount() / this.splitCount);
            }
            // Holds only trace row numbers; the capacity check before each insert drops any
            // candidate beyond estimatedCount.
            long[] pairRows = new long[estimatedCount];
            int pairCount = 0;
            int pairIndex = 0;
            long row = 0L;
            while (row < sources.rowCount() && !this.started) {
                // Every scanned row's weight is reset to -9999, so rows not written at the end
                // keep that value.
                if (weightCol >= 0) {
                    sources.putFloat(row, weightCol, -9999.0f);
                }
                final int partnerCol = sources.getInt(row, idleCol);
                final int assignmentA = assignmentsA.get(partnerCol);
                final int assignmentB = assignmentsB.get(sources.getInt(row, frontCol));
                // The row's value is read from the column chosen by `label` and shifted by
                // valueOffset before the threshold of 20 is applied.
                final float rssi = sources.getFloat(row, labelCol) + (float)this.valueOffset;
                // rows flagged in either table are skipped
                if (rssi >= 20.0f && !targets.getBool(assignmentA, targetTCol) && !references.getBool(assignmentB, refTCol)) {
                    final double xA = targets.getDouble(assignmentA, targetPpmCol);
                    final double zA = targets.getDouble(assignmentA, targetXCol);
                    final double pA = targets.getDouble(assignmentA, targetZCol);
                    double pB = 0.0;
                    if (targetMixCol >= 0) {
                        pB = targets.getDouble(assignmentA, targetMixCol);
                    }
                    final double xB = references.getDouble(assignmentB, refPpmCol);
                    final double zB = references.getDouble(assignmentB, refXCol);
                    final double pRef = references.getDouble(assignmentB, refZCol);
                    final double distX = xA - xB;
                    final double distZ = zA - zB;
                    // The 0.01 keeps the length strictly positive, so identical positions give 0.1
                    // rather than 0 and the angle test at the next line still runs.
                    final double length = Math.sqrt(distX * distX + distZ * distZ + 0.01);
                    // With no target every pair passes; otherwise the azimuth from atan2, in
                    // radians in (-pi, pi], must be accepted by the selector.
                    boolean include = !this.hasTarget || !(length > 0.0) || angleFilter.accept(Math.atan2(distZ, distX));
                    // Both distance bounds are strict, so a pair exactly at minDistance or
                    // maxDistance is rejected.
                    if (pairCount < estimatedCount && include && length > this.minDistance && length < this.maxDistance) {
                        if (!this.split) {
                            pairRows[pairCount] = row;
                            ++pairCount;
                        }
                        else {
                            // when split, only every splitCount-th candidate is kept
                            if (pairIndex % this.splitCount == 0) {
                                pairRows[pairCount] = row;
                                ++pairCount;
                            }
                            ++pairIndex;
                        }
                    }
                }
                ++row;
            }
            if (this.started) {
                return false;
            }
            final ArrayList<ChunkWorker> tasks = new ArrayList<ChunkWorker>();
            // The extra 20 absorbs the integer-division remainder. With 1003 pairs and 2 workers
            // each chunk gets 521, a total of 1042 ≥ 1003. A workerCount of 0 throws here and
            // makes execute return false.
            final int subsetSize = 20 + pairCount / this.workerCount;
            for (int t = 0; t < this.workerCount; ++t) {
                final ChunkWorker task = new ChunkWorker(this, t, this.project, subsetSize);
                tasks.add(task);
            }
            int taskIndex = 0;
            ChunkWorker controller = tasks.get(taskIndex);
            listener.setMessage_Level1(String.format(lookupStrings[15], new Object[0]));
            // Only row numbers were stored, so partner indices and values are read again here;
            // chunks are filled one after another rather than round-robin.
            for (int k = 0; k < pairCount && !this.started; ++k) {
                final long sampleRow = pairRows[k];
                final int assignmentA2 = assignmentsA.get(sources.getInt(sampleRow, idleCol));
                final int assignmentB2 = assignmentsB.get(sources.getInt(sampleRow, frontCol));
                final float rssi2 = sources.getFloat(sampleRow, labelCol) + (float)this.valueOffset;
                final ChunkWorker owner = controller;
                owner.addTrace(rssi2, assignmentA2, assignmentB2, sampleRow);
                // move on to the next task once this one is full
                if (owner.count >= owner.picks.length) {
                    ++taskIndex;
                    // Past the last chunk the index stops advancing, and any further rows go to
                    // the last chunk.
                    if (taskIndex < this.workerCount) {
                        controller = tasks.get(taskIndex);
                    }
                }
            }
            // Drops the local reference before the garbage-collection requests; the chunks stay
            // reachable through `tasks`.
            controller = null;
            System.gc();
            System.gc();
            if (this.started) {
                return false;
            }
            // The added 1 keeps the divisor above zero when no pairs were selected. For example,
            // 500 pairs and 11 passes give 5501.
            final long progressGoal = 1L + (long) pairCount * iterations;
            // Run parameters are logged only when the project keeps a history.
            if (this.project.history() != null) {
                this.project.history().addWithTime(lookupStrings[20]);
                this.project.history().add(lookupStrings[30] + Double.toString(this.minDistance));
                this.project.history().add(lookupStrings[24] + Double.toString(this.maxDistance));
                this.project.history().add(lookupStrings[10] + Double.toString(this.spacing));
                this.project.history().add(lookupStrings[2] + Integer.toString(this.workerCount));
                this.project.history().add(lookupStrings[11] + Integer.toString(this.stepCount));
                this.project.history().add(lookupStrings[27] + this.label);
                if (this.split && this.splitCount > 1) {
                    this.project.history().add(lookupStrings[26] + Integer.toString(this.splitCount));
                }
                else {
                    this.project.history().add(lookupStrings[29]);
                }
            }
            final HashMap_Integers<CellAccumulator> totalGrid = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> mixGrid = new HashMap_Integers<CellAccumulator>();
            // Passes are numbered from 1, and each starts by checking the stop flag.
            for (int i = 1; i <= iterations; ++i) {
                if (this.started) {
                    break;
                }
                listener.setMessage_Level1(String.format(lookupStrings[6], i, iterations));
                if (i == iterations) {
                    listener.setMessage_Level1(String.format(lookupStrings[8], i, iterations));
                }
                long progressTime = System.currentTimeMillis();
                // Every chunk learns the current pass and total, since workers read these during
                // the run.
                for (final ChunkWorker thread : tasks) {
                    thread.iteration = i;
                    thread.iterationCount = iterations;
                }
                if (i < iterations) {
                    this.project.startIteration();
                    this.project.prepareUpdate();
                    // The limit falls by 10 per pass and is floored at 10. Pass 1 gives 90 and
                    // pass 5 gives 50; pass 10 would give 0 but is raised to 10.
                    this.project.percentLimit = 100.0f - 10.0f * i;
                    this.project.percentLimit = Math.max(this.project.percentLimit, 10.0f);
                    if (this.cacheEnabled) {
                        this.project.saveCorrections(lookupStrings[1], lookupStrings[9]);
                    }
                }
                // New threads are built every pass because a Java Thread can be started only once;
                // the ChunkWorker chunks and their state persist across passes.
                final ArrayList<WorkerThread> workers = new ArrayList<WorkerThread>();
                for (final ChunkWorker thread : tasks) {
                    workers.add(new WorkerThread(this, thread));
                }
                for (final WorkerThread worker : workers) {
                    worker.start();
                }
                System.out.println(lookupStrings[25]);
                for (final WorkerThread worker : workers) {
                    if (!worker.isAlive()) {
                        System.out.println(lookupStrings[21]);
                    }
                }
                // Polls every 100 ms until no worker is alive; once one live worker is seen in a
                // sweep, keepRunning stays true for the rest of that sweep.
                boolean keepRunning = true;
                while (keepRunning) {
                    keepRunning = false;
                    for (final WorkerThread worker : workers) {
                        if (!keepRunning) {
                            keepRunning = worker.isAlive();
                        }
                        else {
                            keepRunning = true;
                        }
                    }
                    if (keepRunning) {
                        Thread.sleep(100L);
                    }
                    final long currentTime = System.currentTimeMillis();
                    long currentProgress = currentTime - progressTime;
                    // progress is reported at most once per second
                    if (currentProgress > 1000L) {
                        currentProgress = 0L;
                        for (final ChunkWorker thread : tasks) {
                            currentProgress += thread.progress;
                        }
                        listener.setPercentDone(100.0 * currentProgress / progressGoal);
                        progressTime = currentTime;
                    }
                }
                System.out.println(lookupStrings[18]);
                if (i < iterations) {
                    if (!this.started) {
                        // The schedule narrows by pass. Pass 1 uses 0.96/1.04 and 10 steps in y
                        // mode; passes 2 and 3 use 0.985/1.015 and 8 steps; from pass 4 it uses
                        // 0.995/1.005 and stepCount steps with y mode off. For example, pass 4
                        // with stepCount 3 calls smooth(3, 0, 1.005, 0.995, 0.5, ...).
                        float geoWeight = 0.96f;
                        float sidWeight = 1.04f;
                        float zWeight = 0.5f;
                        int phaseStepCount = 10;
                        boolean yMode = true;
                        float spacingScale = 10.0f;
                        if (i >= 2) {
                            geoWeight = 0.985f;
                            sidWeight = 1.015f;
                            phaseStepCount = 8;
                        }
                        if (i >= 4) {
                            geoWeight = 0.995f;
                            sidWeight = 1.005f;
                            zWeight = 0.5f;
                            phaseStepCount = this.stepCount;
                            yMode = false;
                        }
                        if (i < iterations) {
                            this.project.smooth(phaseStepCount, yMode ? 1 : 0, sidWeight, geoWeight, zWeight, iterations, i, spacingScale);
                        }
                        if (this.autoSave) {
                            this.project.applyReference(this.project.reference());
                        }
                    }
                    // Only passes 1 and 2 scale the project by 1.01, whether or not the run was
                    // stopped.
                    if (i <= 2) {
                        this.project.scaleBy(1.01f);
                    }
                    if (this.cacheEnabled) {
                        this.project.saveCorrections(lookupStrings[1], lookupStrings[9]);
                    }
                    this.project.refresh();
                }
                // The logged figure is the mean score over all chunks, not over rows.
                double rssiTotal = 0.0;
                for (final ChunkWorker thread : tasks) {
                    rssiTotal += thread.score;
                }
                if (this.project.history() != null) {
                    final String mixMsg = String.format(lookupStrings[22], i, rssiTotal / tasks.size());
                    this.project.history().addWithTimeNoSpace(mixMsg);
                }
                this.project.refresh();
            }
            // finish is called even after a stop, but corrections are built only if the run
            // finished.
            this.project.finish();
            if (!this.started) {
                // Receiver accumulators merge into mixGrid and shot accumulators into totalGrid;
                // each is then re-keyed through its own table, targets for shots and references
                // for receivers.
                for (final ChunkWorker task2 : tasks) {
                    task2.collect(mixGrid, task2.receiverAccumulators);
                    task2.collect(totalGrid, task2.shotAccumulators);
                }
                this.project.shotCorrections = this.normalizeEntries(targets, lookupStrings[16], totalGrid);
                this.project.receiverCorrections = this.normalizeEntries(references, lookupStrings[13], mixGrid);
                this.project.applyReference(this.project.reference());
                this.project.refresh();
            }
            // Each result row addresses a trace row as section × 1,000,000 + row, so section 3,
            // row 42 writes to row 3,000,042. The integer value is stored as a float, and any
            // error is printed without failing the task.
            if (!this.started && this.ready) {
                try {
                    int ki = 0;
                    while (ki < tasks.size()) {
                        final ChunkWorker fillerTask = tasks.get(ki);
                        for (int gi = 0; gi < fillerTask.results.rowCount(); ++gi) {
                            sources.putFloat(fillerTask.results.getInt(gi, fillerTask.sectionColumn) * 1000000L + fillerTask.results.getInt(gi, fillerTask.rowColumn), weightCol, fillerTask.results.getInt(gi, fillerTask.valueColumn));
                        }
                        ++ki;
                    }
                    sources.saveCurrentSection();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Without a history, completion is reported as success with no timing log.
            if (this.project.history() == null) {
                return true;
            }
            if (!this.started) {
                this.project.history().add(lookupStrings[14]);
                // Elapsed time is passed in whole seconds, so 125,000 ms becomes 125.
                final String elapsed = Tools_Strings.runTimeMessage((int)(System.currentTimeMillis() - startTime) / 1000);
                this.project.history().add(lookupStrings[28] + elapsed);
            }
            else {
                this.project.history().add(lookupStrings[0]);
            }
            this.project.history().save();
            return true;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }
    }
}
