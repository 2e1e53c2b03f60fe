/*
 * Runs an iterative, multi-threaded solve that selects trace rows pairing a shot row with a
 * receiver row and refines per-shot and per-receiver corrections through the reporter. execute
 * first scans the trace table twice: the first pass counts accepted rows to size the batches, and
 * the second pass spreads those rows over threadCount ChunkWorker tasks. Each iteration runs one
 * WorkerThread2 per task and waits for all of them. Every iteration except the last then smooths
 * and rescales the reporter's corrections. Afterwards the per-task accumulators are averaged into
 * the reporter's shot and receiver corrections, and optional per-row times are written back to the
 * trace table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

public class ParticleSwarmSolver extends ProgressTask {
    /**
     * Table of interned strings built once at class load, used by index throughout execute for
     * column names, format patterns and log text.
     */
    private static final String[] decodedStrings;

    public static boolean fastPath;

    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        // Each character is XORed with a key that repeats every five positions (chosen by i % 5),
        // and the result is interned so equal entries share one instance.
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                int n5;
                switch (i % 5) {
                    case 0: {
                        n5 = 115;
                        break;
                    }
                    case 1: {
                        n5 = 86;
                        break;
                    }
                    case 2: {
                        n5 = 31;
                        break;
                    }
                    case 3: {
                        n5 = 45;
                        break;
                    }
                    default: {
                        n5 = 39;
                        break;
                    }
                }
                charArray[i] = (char)(charArray[i] ^ n5);
            }
            decoded[n] = new String(charArray).intern();
        }
        decodedStrings = decoded;
    }

    /**
     * Number of ChunkWorker tasks and threads, and the divisor used to size each batch.
     */
    public int threadCount;
    /**
     * Number of smoothing iterations; execute runs one extra, final pass on top of these.
     */
    public int iterationCount;
    /**
     * Upper bound, exclusive, on shot-to-receiver distance; a quarter of it separates near rows
     * from far rows.
     */
    public double searchRadius;
    public double minDistance;
    public double maxStep;
    public int neighborCount;
    public boolean verbose;
    public String outputPrefix;
    public double offset;
    public AnalysisProject reporter;
    public boolean restrictRange;
    public double angleOffset;
    public double angleStep;
    public boolean timeLimited;
    public double maxEnergy;
    public double minEnergy;
    public boolean preloaded;
    /**
     * Stride used to thin far rows when preloaded is set; raised automatically for tables of more
     * than two billion rows.
     */
    public int batchCount;
    public boolean preload;
    public String baseName;
    public String trainFile;
    public String testFile;
    public String resultFile;
    public String logFile;

    /**
     * Turns summed accumulators into averages keyed by a table column. For each accumulator, its
     * key is treated as a row of table and replaced by the int in column name at that row, sum and
     * sumSecondary are divided by count, and result takes the averaged sum. For example, sum 12
     * with count 4 gives 3. The passed accumulators are modified in place. If a later accumulator
     * maps to the same column value, put is called again with that key. Any exception is reported
     * and null is returned.
     */
    protected HashMap_Integers<CellAccumulator>
        rescaleEntries(Table_Abstract table, String name, HashMap_Integers<CellAccumulator> samples) {
        try {
            final HashMap_Integers<CellAccumulator> results = new HashMap_Integers<CellAccumulator>();
            final int predictedCol = table.column_indexOfColumn(name);
            for (CellAccumulator s : samples.getValues()) {
                s.key = table.getInt(s.key, predictedCol);
                s.sum /= s.count;
                s.sumSecondary /= s.count;
                s.result = s.sum;
                results.put(s, s.key);
            }

            return results;
        } catch (Exception ex) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex);
            return null;
        }
    }

    public ParticleSwarmSolver() {
        this.threadCount = 2;
        this.iterationCount = 10;
        this.searchRadius = 12000.0;
        this.minDistance = 0.0;
        this.maxStep = 1000.0f;
        this.neighborCount = 3;
        this.verbose = false;
        // Names the trace-table column read for each row's value in execute.
        this.outputPrefix = ParticleSwarmSolver.decodedStrings[31];
        this.offset = 0.0;
        this.restrictRange = false;
        this.angleOffset = 0.0;
        this.angleStep = Math.PI / 4.0;
        this.timeLimited = false;
        this.maxEnergy = 20000.0;
        this.minEnergy = 200.0;
        this.preloaded = false;
        this.batchCount = 1;
        this.preload = false;
        this.baseName = "";
        this.trainFile = "";
        this.testFile = "";
        this.resultFile = "";
        this.logFile = "";
        this.cancelled = true;
        this.taskName = ParticleSwarmSolver.decodedStrings[30];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.modified = false;
    }

    @Override
    public boolean execute(final IProgressMonitor progress) {
        try {
            final AppContext app = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            // Optionally loads two correction sets from up to 1,000,000 rows queried for baseName.
            // On failure preload is cleared, so the saveCorrections calls during the iterations
            // are skipped.
            if (this.preload) {
                try {
                    final DataSource2 data = app.database();
                    final String query = String.format(
                        ParticleSwarmSolver.decodedStrings[6], this.baseName);
                    final Table_Abstract allData =
                        data.queryTable(this.baseName, query, 1000000);
                    this.reporter.loadCorrections(ParticleSwarmSolver.decodedStrings[20],
                        allData, this.trainFile, this.testFile, this.logFile);
                    this.reporter.loadCorrections(ParticleSwarmSolver.decodedStrings[0],
                        allData, this.trainFile, this.testFile,
                        this.resultFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.preload = false;
                }
            }
            // One more than the field, so with the default 10 the loop runs 11 times and the last
            // run does no smoothing or rescaling.
            int iterationCount = this.iterationCount + 1;
            final ITraceTable indexer = app.getSurvey().traceTable();
            final int wCol = indexer.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[15]);
            final int fCol = indexer.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[24]);
            final int ohCol = indexer.column_indexOfColumn(this.outputPrefix);
            final double totalDuration = iterationCount * indexer.rowCount();
            double prevTime = 0.0;
            final Table_Abstract trainData = app.shotTable();
            final HashMap_Integer trainWCache = app.shotIndexMap();
            final int tTCol = trainData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[7]);
            final int tRCol = trainData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[27]);
            final int tICol = trainData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[19]);
            final int tFCol = trainData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[12]);
            // Stays -9999 when the column is absent, in which case the per-row time term keeps its
            // default of 0.
            final int tDTCol = trainData.column_exists(ParticleSwarmSolver.decodedStrings[26]) ? trainData
                                   .column_indexOfColumn(ParticleSwarmSolver.decodedStrings[26])
                                   : -9999;
            final Table_Abstract trialData = app.receiverTable();
            final HashMap_Integer trialWCache = app.receiverIndexMap();
            final int rTCol = trialData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[7]);
            final int rRCol = trialData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[27]);
            final int rICol = trialData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[19]);
            final int rFCol = trialData.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[12]);
            final AzimuthSelector range = new AzimuthSelector();
            range.setLimits(this.angleOffset, this.angleStep, true);
            // Time output is kept on only if the trace table actually has the target column.
            this.timeLimited = (this.timeLimited && indexer.column_exists(ParticleSwarmSolver.decodedStrings[22]));
            // Both energies are floored at 100 before use.
            this.maxEnergy = Math.max(this.maxEnergy, 100.0f);
            this.minEnergy = Math.max(this.minEnergy, 100.0f);
            int timeCol = -9999;
            if (this.timeLimited) {
                timeCol = indexer.column_indexOfColumn(ParticleSwarmSolver.decodedStrings[22]);
            }
            progress.setMessage_Level1(String.format(ParticleSwarmSolver.decodedStrings[9]));
            // Far-row thinning stays on only with at least two batches, unless the size check
            // below forces it.
            this.preloaded = (this.preloaded && this.batchCount >= 2);
            // Large tables force thinning: for example, 5,000,000,000 rows gives 1 + 2 = 3
            // batches, or the configured batchCount if that is larger.
            if (indexer.rowCount() > 2000000000L) {
                final int newBatches =
                    1 + (int)(indexer.rowCount() / 2000000000L);
                this.batchCount = Math.max(this.batchCount, newBatches);
                this.preloaded = true;
            }
            final ArrayList<ChunkWorker> tasks = new ArrayList<ChunkWorker>();
            ChunkWorker task = null;
            int acceptedRows = 0;
            int farRows = 0;
            int batchFill = 0;
            int batchSize = 0;
            int taskIndex = 0;
            final double radiusDiv4 = this.searchRadius / 4.0;
            // The first pass counts the accepted rows to size the batches,
            // the second pass hands the accepted rows to the tasks.
            for (int pass = 0; pass <= 1; ++pass) {
                acceptedRows = 0;
                // Both passes test the same row filters, so pass 0 counts the rows that pass 1 can
                // hand out.
                for (long t = 0L; t < indexer.rowCount(); ++t) {
                    if (this.started) {
                        break;
                    }
                    // Every scanned row's time cell is reset to -9999 before filtering, so rows
                    // that are skipped keep that marker.
                    if (timeCol >= 0) {
                        indexer.putFloat(t, timeCol, -9999.0f);
                    }
                    int trainCIRFRow = indexer.getInt(t, wCol);
                    final int trialCIRFRow = indexer.getInt(t, fCol);
                    // Both ids must be present in their index maps; they are then replaced by row
                    // numbers in the shot and receiver tables.
                    if (!(trainWCache.containsKey(trainCIRFRow) && trialWCache.containsKey(trialCIRFRow))) {
                        continue;
                    }
                    trainCIRFRow = trainWCache.get(trainCIRFRow);
                    final int publicDropBatch = trialWCache.get(trialCIRFRow);
                    final float odorValue = indexer.getFloat(t, ohCol) + (float)this.offset;
                    // The negated test also rejects NaN, so only values that are at least 20 after
                    // adding offset go on.
                    if (!(odorValue >= 20.0f)) {
                        continue;
                    }
                    // A row is dropped if either its shot or its receiver carries the flag column.
                    if (trainData.getBool(trainCIRFRow, tFCol)
                            || trialData.getBool(publicDropBatch, rFCol)) {
                        continue;
                    }
                    final double cCIRFX = trainData.getDouble(trainCIRFRow, tTCol);
                    final double cCIRFY = trainData.getDouble(trainCIRFRow, tRCol);
                    final double cCIRFIR =
                        trainData.getDouble(trainCIRFRow, tICol);
                    double cCIRFT = 0.0;
                    if (tDTCol >= 0) {
                        cCIRFT = trainData.getDouble(trainCIRFRow, tDTCol);
                    }
                    final double rCIRFX = trialData.getDouble(publicDropBatch, rTCol);
                    final double rCIRFY = trialData.getDouble(publicDropBatch, rRCol);
                    final double rCIRFIR =
                        trialData.getDouble(publicDropBatch, rICol);
                    final double dx = cCIRFX - rCIRFX;
                    final double dy = cCIRFY - rCIRFY;
                    // The added 0.01 keeps the distance positive; coincident points give 0.1.
                    final double pointDist = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean allowBase = true;
                    // With restrictRange set, the azimuth from receiver to shot must fall in the
                    // selector set up from angleOffset and angleStep.
                    if (this.restrictRange && pointDist > 0.0) {
                        allowBase = range.accept(Math.atan2(dy, dx));
                    }
                    // Distance must lie strictly between minDistance and searchRadius, which by
                    // default is between 0 and 12000.
                    if (!(allowBase && pointDist > this.minDistance
                            && pointDist < this.searchRadius)) {
                        continue;
                    }
                    boolean allowDrop;
                    // Rows at or beyond a quarter of the radius (3000 with the default radius)
                    // count as far.
                    if (this.preloaded && !(pointDist < radiusDiv4)) {
                        // Far rows are thinned to every batchCount-th one
                        allowDrop = false;
                        if (farRows % this.batchCount == 0) {
                            allowDrop = pass == 1;
                            if (pass == 0) {
                                ++acceptedRows;
                            }
                        }
                        ++farRows;
                    } else {
                        allowDrop = pass == 1;
                        if (pass == 0) {
                            ++acceptedRows;
                        }
                    }
                    // In pass 0 allowDrop is always false, so task, which is still null then, is
                    // only used in pass 1.
                    if (!allowDrop) {
                        continue;
                    }
                    task.addTrace(odorValue, trainCIRFRow, publicDropBatch, t);
                    ++batchFill;
                    // A full task is flushed and filling moves to the next one. Once taskIndex
                    // reaches threadCount, the last task keeps receiving rows.
                    if (batchFill >= batchSize) {
                        task.flush();
                        ++taskIndex;
                        if (taskIndex < this.threadCount) {
                            task = tasks.get(taskIndex);
                        }
                        batchFill = 0;
                    }
                    // acceptedRows was reset at the pass start, so after pass 1 it holds the
                    // number of rows actually handed to tasks.
                    ++acceptedRows;
                }
                // Flushes the final, partly filled batch.
                if (pass == 1 && batchFill >= 1) {
                    task.flush();
                }
                if (pass == 0) {
                    // Adds 20 to the even share; for example, 1000 rows on 4 threads gives 270 per
                    // task.
                    batchSize = 20 + acceptedRows / this.threadCount;
                    for (int index = 0; index < this.threadCount; ++index) {
                        final ChunkWorker task2 = new ChunkWorker(this, index,
                            this.reporter, batchSize);
                        tasks.add(task2);
                    }
                    taskIndex = 0;
                    task = tasks.get(taskIndex);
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
            // The added 1 keeps the percentage division below from dividing by zero when no rows
            // were accepted. For example, 1000 rows over 11 passes gives 11001 steps.
            final long totalSteps = 1L + (long)acceptedRows * iterationCount;
            // Run parameters are logged only when the reporter has a history.
            if (this.reporter.history() != null) {
                this.reporter.history().addWithTime(
                    ParticleSwarmSolver.decodedStrings[29]);
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[1]
                        + Double.toString(this.minDistance));
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[23]
                        + Double.toString(this.searchRadius));
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[8]
                        + Double.toString(this.maxStep));
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[16]
                        + Integer.toString(this.threadCount));
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[13]
                        + Integer.toString(this.neighborCount));
                this.reporter.history().add(
                    ParticleSwarmSolver.decodedStrings[2]
                        + this.outputPrefix);
                if (this.preloaded && this.batchCount > 1) {
                    this.reporter.history().add(
                        ParticleSwarmSolver.decodedStrings[11]
                            + Integer.toString(this.batchCount));
                } else {
                    this.reporter.history().add(ParticleSwarmSolver.decodedStrings[25]);
                }
            }
            final HashMap_Integers<CellAccumulator> bestDrops = new HashMap_Integers<CellAccumulator>();
            final HashMap_Integers<CellAccumulator> checkList = new HashMap_Integers<CellAccumulator>();
            for (int i = 1; i <= iterationCount; ++i) {
                if (this.started) {
                    break;
                }
                progress.setMessage_Level1(String.format(
                    ParticleSwarmSolver.decodedStrings[21], i,
                    iterationCount));
                if (i == iterationCount) {
                    progress.setMessage_Level1(String.format(
                        ParticleSwarmSolver.decodedStrings[28], i,
                        iterationCount));
                }
                long start = System.currentTimeMillis();
                // Each task is told the current and total pass number before its thread starts.
                for (final ChunkWorker task2 : tasks) {
                    task2.iteration = i;
                    task2.iterationCount = iterationCount;
                }
                // Only non-final passes prepare the reporter for a new iteration.
                if (i < iterationCount) {
                    this.reporter.startIteration();
                    this.reporter.prepareUpdate();
                    // The percent limit drops by 10 per pass and bottoms out at 10: pass 1 gives
                    // 90, pass 5 gives 50, and pass 9 and later give 10.
                    this.reporter.percentLimit = 100.0f - 10.0f * i;
                    this.reporter.percentLimit = Math.max(this.reporter.percentLimit, 10.0f);
                    if (this.preload) {
                        this.reporter.saveCorrections(
                            ParticleSwarmSolver.decodedStrings[0],
                            ParticleSwarmSolver.decodedStrings[20]);
                    }
                }
                // New threads are created each pass, each running one task.
                final ArrayList<WorkerThread2> threads = new ArrayList<WorkerThread2>();
                for (final ChunkWorker task3 : tasks) {
                    threads.add(new WorkerThread2(this, task3));
                }
                for (final WorkerThread2 wt : threads) {
                    wt.start();
                }
                System.out.println(ParticleSwarmSolver.decodedStrings[5]);
                // Prints a message for any thread that has already finished right after start.
                for (final WorkerThread2 wt2 : threads) {
                    if (!wt2.isAlive()) {
                        System.out.println(ParticleSwarmSolver.decodedStrings[14]);
                    }
                }
                boolean needWait = true;
                // Polls every 100 ms until no thread is alive, summing each task's progress into
                // the overall percentage.
                while (needWait) {
                    needWait = false;
                    for (final WorkerThread2 wt2 : threads) {
                        if (!needWait) {
                            needWait = wt2.isAlive();
                        }
                    }
                    if (needWait) {
                        Thread.sleep(100L);
                    }
                    final long pause = System.currentTimeMillis();
                    // Progress is reported at most once per second
                    if (pause - start > 1000L) {
                        long sum = 0L;
                        for (final ChunkWorker task5 : tasks) {
                            sum += task5.progress;
                        }
                        progress.setPercentDone(100.0 * sum / totalSteps);
                        start = pause;
                    }
                }
                System.out.println(ParticleSwarmSolver.decodedStrings[17]);
                if (i < iterationCount) {
                    if (!this.started) {
                        // Smoothing narrows as passes go on. Pass 1 uses plus or minus 4 percent,
                        // group 10 and cap 20. Passes 2 to 5 use plus or minus 1.5 percent, group
                        // 8 and cap 15. From pass 6 it uses plus or minus 0.5 percent,
                        // neighborCount as the group size, no expansion and cap 10.
                        float upperAdjust = 1.04f;
                        float lowerAdjust = 0.96f;
                        float adjustPower = 0.5f;
                        int groupSize = 10;
                        int allowExpand = 1;
                        float maxAdjustValue = 20.0f;
                        if (i >= 2) {
                            upperAdjust = 1.015f;
                            lowerAdjust = 0.985f;
                            groupSize = 8;
                            maxAdjustValue = 15.0f;
                        }
                        if (i >= 6) {
                            adjustPower = 0.5f;
                            upperAdjust = 1.005f;
                            lowerAdjust = 0.995f;
                            groupSize = this.neighborCount;
                            allowExpand = 0;
                            maxAdjustValue = 10.0f;
                        }
                        if (i < iterationCount) {
                            this.reporter.smooth(groupSize, allowExpand,
                                upperAdjust, lowerAdjust, adjustPower,
                                iterationCount, i, maxAdjustValue);
                        }
                        if (this.verbose) {
                            this.reporter.applyReference(this.reporter.reference());
                        }
                    }
                    // The scale factor shrinks toward about 1.001 over the passes. For example,
                    // with 11 passes it is about 1.0137 at pass 1 and 1.0023 at pass 10.
                    final float rangePierceNumber =
                        1.015f - i * 0.013999939f / iterationCount;
                    this.reporter.scaleBy(rangePierceNumber);
                    if (this.preload) {
                        this.reporter.saveCorrections(
                            ParticleSwarmSolver.decodedStrings[0],
                            ParticleSwarmSolver.decodedStrings[20]);
                    }
                    this.reporter.refresh();
                }
                // Logs the mean of the task scores for this pass.
                double totalScore = 0.0;
                for (final ChunkWorker task3 : tasks) {
                    totalScore += task3.score;
                }
                if (this.reporter.history() != null) {
                    final String line = String
                                            .format(ParticleSwarmSolver.decodedStrings[3],
                                                i, totalScore / tasks.size());
                    this.reporter.history().addWithTimeNoSpace(line);
                }
                this.reporter.refresh();
            }
            this.reporter.finish();
            // Unless started was set, each task's receiver and shot accumulators are merged,
            // averaged by rescaleEntries, and committed as the reporter's corrections.
            if (!this.started) {
                for (final ChunkWorker task3 : tasks) {
                    task3.collect(checkList, task3.receiverAccumulators);
                    task3.collect(bestDrops, task3.shotAccumulators);
                }
                this.reporter.shotCorrections =
                    this.rescaleEntries(trainData, ParticleSwarmSolver.decodedStrings[15], bestDrops);
                this.reporter.receiverCorrections =
                    this.rescaleEntries(trialData, ParticleSwarmSolver.decodedStrings[24], checkList);
                this.reporter.applyReference(this.reporter.reference());
                this.reporter.commit();
            }
            // Writes each task's result rows into the time column of the trace table; failures
            // here are printed and do not fail the run.
            if (!this.started && this.timeLimited) {
                try {
                    for (final ChunkWorker task3 : tasks) {
                        for (int row = 0; row < task3.results.rowCount(); ++row) {
                            final int value = task3.results.getInt(row, task3.valueColumn);
                            final long seconds = task3.results.getInt(row, task3.sectionColumn);
                            // The row key combines whole seconds and microseconds
                            indexer.putFloat(task3.results.getInt(row, task3.rowColumn) + seconds * 1000000L,
                                timeCol, value);
                        }
                    }
                    indexer.saveCurrentSection();
                } catch (Exception ex9) {
                    ex9.printStackTrace();
                }
            }
            // Without a history, the run ends here as successful. Otherwise a completion line with
            // elapsed whole seconds, or a different line when started was set, is added before the
            // history is saved.
            if (this.reporter.history() == null) {
                return true;
            }
            if (!this.started) {
                this.reporter.history().add(ParticleSwarmSolver.decodedStrings[18]);
                final String timeString = Tools_Strings.runTimeMessage(
                    (int)(System.currentTimeMillis() - startTime) / 1000);
                this.reporter.history().add(ParticleSwarmSolver.decodedStrings[4] + timeString);
            } else {
                this.reporter.history().add(ParticleSwarmSolver.decodedStrings[10]);
            }
            this.reporter.history().save();
            return true;
        } catch (Exception ex10) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex10);
            return false;
        }
    }
}
