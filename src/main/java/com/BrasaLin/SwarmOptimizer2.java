/*
 * Filters the rows of a trace table and runs an iterative, multi-threaded correction job over the
 * accepted rows. A row is kept only if both of its ids are found in the primary and secondary
 * index maps, its offset value reaches 20, neither matched row is flagged, and the distance and
 * optional angle between the two points pass the limits. A counting pass sizes and creates the
 * ChunkWorker instances, and a second pass deals the rows out to them in order. Then each pass
 * runs one WorkerThread per worker, polls them for progress, and between passes smooths and
 * rescales the job. At the end the per-worker accumulators are merged, turned into means and
 * committed to the job.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;

import java.util.ArrayList;

public class SwarmOptimizer2 extends ProgressTask {

    /**
     * Number of ChunkWorker instances, and so of threads started on each pass.
     */
    public int threadCount = 2;
    /**
     * The run makes one more pass than this value, and the last pass skips the job update steps.
     */
    public int passCount = 10;
    /**
     * Exclusive upper bound on the point-to-point distance of an accepted row; a quarter of it is
     * the cutoff below which rows are never thinned.
     */
    public double maxDistance = 12000.0;
    /**
     * Exclusive lower bound on the same distance.
     */
    public double minDistance = 0.0;
    /**
     * In this class only written to the history.
     */
    public double stepSize = 1000.0;
    /**
     * Used as the smoothing count from pass 6 onward.
     */
    public int sampleCount = 3;
    /**
     * When set, the job reference is reapplied after each smoothing step.
     */
    public boolean verbose = false;

    /**
     * The static block fills strings3 when the class loads, before any instance field reads it.
     */
    public String fieldName = strings3[1];
    /**
     * Added to every row value before the value is compared with the threshold of 20.
     */
    public double offset = 0.0;
    public AnalysisProject job;

    /**
     * Enables the azimuth test on each row, not a distance test.
     */
    public boolean checkDistance = false;
    public double minAngle = 0.0;
    /**
     * minAngle and this tolerance are handed to AzimuthSelector.setLimits before the row scan.
     */
    public double angleTolerance = Math.PI / 4.0;
    /**
     * Cleared at run start unless the trace table has the rank column.
     */
    public boolean adaptive = false;
    /**
     * This and minRange are raised to at least 100 at run start.
     */
    public double maxBudget = 20000.0;
    public double minRange = 200.0;

    public boolean parallel = false;
    /**
     * Thinning factor for distant rows; only in effect when parallel is on and the factor is at
     * least 2.
     */
    public int cycles = 1;
    /**
     * If loading the corrections fails, this is cleared for the rest of the run, which also skips
     * every later saveCorrections call.
     */
    public boolean exportEnabled = false;
    public String outputDir = "";
    public String dataFile = "";
    public String configFile = "";
    public String resultFile = "";
    public String statsFile = "";

    public static boolean bypass;

    private static final String[] strings3;

    static {
        // Each entry becomes the strings3 entry at the same index by XOR of every char with one of
        // five values chosen by position modulo 5; a char at position 7 uses the value for 7 % 5 =
        // 2.
        String[] cipher = {
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        strings3 = new String[cipher.length];
        for (int index = 0; index < cipher.length; index++) {
            char[] chars = cipher[index].toCharArray();
            for (int adjust = 0; adjust < chars.length; adjust++) {
                char sCurr = chars[adjust];
                char sOffset;
                switch (adjust % 5) {
                    case 0 -> sOffset = 61;
                    case 1 -> sOffset = 94;
                    case 2 -> sOffset = 99;
                    case 3 -> sOffset = 118;
                    default -> sOffset = 62;
                }
                chars[adjust] = (char) (sCurr ^ sOffset);
            }
            // Results are interned, so equal decoded strings share one instance.
            strings3[index] = new String(chars).intern();
        }
    }

    /**
     * Sets the inherited task state and takes the task name from strings3[0].
     */
    public SwarmOptimizer2() {
        cancelled = true;
        taskName = strings3[0];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
    }

    // Turns the sums of each sample into means and keys the sample by the given column
    protected HashMap_Integers<CellAccumulator> normalize(Table_Abstract table, String fieldName, HashMap_Integers<CellAccumulator> cellGrid) {
        try {
            HashMap_Integers<CellAccumulator> result = new HashMap_Integers<>();
            // On entry, sample.key holds a row index into the table; it is replaced by that row's
            // value in the named column, and the result map is keyed by it.
            int column = table.column_indexOfColumn(fieldName);
            for (CellAccumulator sample : cellGrid.getValues()) {
                sample.key = table.getInt(sample.key, column);
                // Both sums are divided by the same count, so result ends up as the mean of the
                // primary sum.
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                result.put(sample, sample.key);
            }
            return result;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return null;
        }
    }

    @Override
    public boolean execute(IProgressMonitor listener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long currentTime = System.currentTimeMillis();

            if (this.exportEnabled) {
                try {
                    DataSource2 db = appContext.database();
                    String tableName = String.format(strings3[3], this.outputDir);
                    Table_Abstract exportTable = db.queryTable(this.outputDir, tableName, 1000000);
                    this.job.loadCorrections(strings3[25], exportTable, this.dataFile, this.configFile, this.statsFile);
                    this.job.loadCorrections(strings3[30], exportTable, this.dataFile, this.configFile, this.resultFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.exportEnabled = false;
                }
            }
            // The local value shadows the field, so the default of 10 gives passes 1 to 11, with
            // pass 11 as the final pass.
            int passCount = this.passCount + 1;

            ITraceTable dataSetObj = appContext.getSurvey().traceTable();
            int sampleIdCol = dataSetObj.column_indexOfColumn(strings3[17]);
            int structIdCol = dataSetObj.column_indexOfColumn(strings3[12]);
            int fieldNameCol = dataSetObj.column_indexOfColumn(this.fieldName);
            double maxTrackDistance = passCount * dataSetObj.rowCount();
            Table_Abstract primaryTable = appContext.getPrimaryTable();
            HashMap_Integer primaryIndex = appContext.shotIndexMap();
            int pLocX = primaryTable.column_indexOfColumn(strings3[13]);
            int pLocY = primaryTable.column_indexOfColumn(strings3[2]);
            int pStructId = primaryTable.column_indexOfColumn(strings3[29]);
            int pLocZ = primaryTable.column_indexOfColumn(strings3[18]);
            // -9999 marks the attribute column as absent; the read at 206 only happens for an
            // index of zero or more.
            int pAttr = -9999;
            if (primaryTable.column_exists(strings3[15])) {
                pAttr = primaryTable.column_indexOfColumn(strings3[15]);
            }
            Table_Abstract secondaryTable = appContext.getSecondaryTable();
            HashMap_Integer secondaryIndex = appContext.receiverIndexMap();
            int sLocX = secondaryTable.column_indexOfColumn(strings3[13]);
            int sLocY = secondaryTable.column_indexOfColumn(strings3[2]);
            int sStructId = secondaryTable.column_indexOfColumn(strings3[29]);
            int sLocZ = secondaryTable.column_indexOfColumn(strings3[18]);
            AzimuthSelector angleFilter = new AzimuthSelector();

            angleFilter.setLimits(minAngle, angleTolerance, true);
            // Adaptive mode needs the rank column, which receives each row's cluster at the end.
            adaptive = adaptive && dataSetObj.column_exists(strings3[11]);
            maxBudget = Math.max(maxBudget, 100.0);
            minRange = Math.max(minRange, 100.0);

            int rankField = -9999;
            if (adaptive) {
                rankField = dataSetObj.column_indexOfColumn(strings3[11]);
            }
            listener.setMessage_Level1(String.format(strings3[14]));

            // Thinning needs at least two cycles, so parallel with cycles of 1 is turned off.
            parallel = parallel && cycles >= 2;
            // Very large tables force thinning; for 5,000,000,000 rows cycles becomes at least 1 +
            // 2 = 3.
            if (dataSetObj.rowCount() > 2000000000L) {
                cycles = Math.max(cycles, 1 + (int) (dataSetObj.rowCount() / 2000000000L));
                parallel = true;
            }

            ArrayList<ChunkWorker> arrayList = new ArrayList<>();
            // Stays null until the counting pass creates the workers; rows are only added to it in
            // pass 1.
            ChunkWorker activeParticle = null;
            int debugCounter = 0;
            int groupSize = 0;
            int particleIndex = 0;
            int candidateCount = 0;
            int farCount = 0;
            // With the default maxDistance of 12000, rows nearer than 3000 are never thinned.
            double verboseFlag = maxDistance / 4.0;

            // Pass 0 counts the usable rows and creates the particles, pass 1 hands the rows out to them
            for (int k = 0; k <= 1; k++) {
                // Reset for each scan, so after the scans it holds the number of rows handed out
                // in pass 1.
                candidateCount = 0;
                for (long rowIdx = 0; rowIdx < dataSetObj.rowCount(); rowIdx++) {
                    // Once the inherited started flag is set, the scan stops, and execute returns
                    // false at 271.
                    if (started) break;

                    // The rank is reset for every visited row before filtering, so rows rejected
                    // below keep -9999.
                    if (rankField >= 0) {
                        dataSetObj.putFloat(rowIdx, rankField, -9999.0f);
                    }

                    int sampleId = dataSetObj.getInt(rowIdx, sampleIdCol);
                    int fsLocX = dataSetObj.getInt(rowIdx, structIdCol);

                    // Rows whose ids are missing from either index map are skipped.
                    if (!primaryIndex.containsKey(sampleId) || !secondaryIndex.containsKey(fsLocX)) {
                        continue;
                    }

                    int primaryData = primaryIndex.get(sampleId);
                    int priceValue = secondaryIndex.get(fsLocX);

                    float srcValue = dataSetObj.getFloat(rowIdx, fieldNameCol);
                    float adjustedValue = srcValue + (float) offset;

                    // The negated comparison also rejects NaN values, which fail every comparison.
                    if (!(adjustedValue >= 20.0f)) continue;

                    // A row is dropped if the flag column of either matched row is set.
                    if (primaryTable.getBool(primaryData, pLocZ) || secondaryTable.getBool(priceValue, sLocZ)) {
                        continue;
                    }

                    double stepX = primaryTable.getDouble(primaryData, pLocX);
                    double stepY = primaryTable.getDouble(primaryData, pLocY);
                    double walkStepOffset = primaryTable.getDouble(primaryData, pStructId);
                    double dCuBasePrice = 0.0;
                    if (pAttr >= 0) {
                        dCuBasePrice = primaryTable.getDouble(primaryData, pAttr);
                    }
                    double ratioX = secondaryTable.getDouble(priceValue, sLocX);
                    double ratioY = secondaryTable.getDouble(priceValue, sLocY);
                    double segmentLenFullBuildup = secondaryTable.getDouble(priceValue, sStructId);
                    double segXc = stepX - ratioX;
                    double segYc = stepY - ratioY;
                    // The added 0.01 keeps the distance above zero, so two coincident points give
                    // 0.1.
                    double segXY = Math.sqrt(segXc * segXc + segYc * segYc + 0.01);
                    boolean viableCheckAngle = true;

                    if (checkDistance) {
                        if (segXY > 0.0) {
                            viableCheckAngle = angleFilter.accept(Math.atan2(segYc, segXc));
                        }
                    }

                    // The negated bounds also reject a NaN distance; both bounds are exclusive.
                    if (!viableCheckAngle || !(segXY > minDistance) || !(segXY < maxDistance)) {
                        continue;
                    }

                    boolean include = false;
                    if (!parallel || segXY < verboseFlag) {
                        include = k == 1;
                        if (k == 0) candidateCount++;
                    } else {
                        // distant rows are thinned out to every cycles-th one
                        if (farCount % cycles == 0) {
                            include = k == 1;
                            if (k == 0) candidateCount++;
                        }
                        farCount++;
                    }

                    // In pass 0, include is always false, so counting ends here and no worker is
                    // touched.
                    if (!include) continue;

                    activeParticle.addTrace(adjustedValue, primaryData, priceValue, rowIdx);
                    debugCounter++;
                    // Each worker takes groupSize rows before the next one becomes active; with
                    // 1000 candidates and 2 threads, worker 0 gets 520 and worker 1 the remaining
                    // 480.
                    if (debugCounter >= groupSize) {
                        activeParticle.flush();
                        particleIndex++;
                        if (particleIndex < threadCount) {
                            activeParticle = arrayList.get(particleIndex);
                        }
                        debugCounter = 0;
                    }
                    candidateCount++;
                }

                if (k == 1) {
                    // The last worker usually falls short of groupSize, so its partial batch is
                    // flushed here.
                    if (debugCounter >= 1) {
                        activeParticle.flush();
                    }
                }
                if (k == 0) {
                    // The added 20 leaves slack, so that the rows fit into threadCount groups
                    // despite integer division.
                    groupSize = 20 + candidateCount / threadCount;
                    for (int bl = 0; bl < threadCount; bl++) {
                        ChunkWorker var = new ChunkWorker(this, bl, job, groupSize);
                        arrayList.add(var);
                    }
                    particleIndex = 0;
                    activeParticle = arrayList.get(particleIndex);
                }
            }

            if (started) return false;
            System.gc();
            System.gc();
            if (started) return false;
            // The 1 keeps the progress division at 356 from dividing by zero when no rows were
            // accepted.
            long totalWork = 1L + (long) candidateCount * passCount;

            History console = job.history();
            if (console != null) {
                job.history().addWithTime(strings3[27]);
                job.history().add(strings3[16] + Double.toString(minDistance));
                job.history().add(strings3[24] + Double.toString(maxDistance));
                job.history().add(strings3[19] + Double.toString(stepSize));
                job.history().add(strings3[31] + Integer.toString(threadCount));
                job.history().add(strings3[22] + Integer.toString(sampleCount));
                console = job.history();
                console.add(strings3[20] + fieldName);
                if (parallel && cycles > 1) {
                    job.history().add(strings3[6] + Integer.toString(cycles));
                } else {
                    job.history().add(strings3[9]);
                }
            }

            // These grids are only filled after the last pass, from every worker's accumulators.
            HashMap_Integers<CellAccumulator> cellGridB = new HashMap_Integers<>();
            HashMap_Integers<CellAccumulator> cellGridI = new HashMap_Integers<>();

            for (int k = 1; k <= passCount; k++) {
                if (started) break;

                listener.setMessage_Level1(String.format(strings3[23], k, passCount));
                // On the final pass this message replaces the one just set.
                if (k == passCount) {
                    listener.setMessage_Level1(String.format(strings3[5], k, passCount));
                }

                long threadStartTime = System.currentTimeMillis();
                for (ChunkWorker var2 : arrayList) {
                    var2.iteration = k;
                    var2.iterationCount = passCount;
                }

                // Before each non-final pass the percent limit drops by 10 per pass with a floor
                // of 10; pass 1 gives 90, pass 9 and later give 10.
                if (k < passCount) {
                    job.startIteration();
                    job.prepareUpdate();
                    job.percentLimit = 100.0f - 10.0f * k;
                    job.percentLimit = Math.max(job.percentLimit, 10.0f);
                    if (exportEnabled) {
                        job.saveCorrections(strings3[30], strings3[25]);
                    }
                }

                // New threads are built for every pass, because a Java Thread can only be started
                // once.
                ArrayList<WorkerThread> threads = new ArrayList<>();
                for (ChunkWorker vr : arrayList) {
                    WorkerThread han = new WorkerThread(this, vr);
                    threads.add(han);
                }

                for (WorkerThread han : threads) {
                    han.start();
                }
                System.out.println(strings3[28]);

                // Threads that have already ended are only reported on the console; nothing waits
                // on them here.
                for (WorkerThread han : threads) {
                    if (!han.isAlive()) {
                        System.out.println(strings3[21]);
                    }
                }

                // Polls every 100 ms until no thread is alive, so the pass ends only when all
                // workers have finished.
                boolean areLive = true;
                while (areLive) {
                    areLive = false;
                    for (WorkerThread han : threads) {
                        if (areLive || han.isAlive()) {
                            areLive = true;
                        }
                    }
                    if (areLive) {
                        Thread.sleep(100L);
                    }
                    long currCoomputeTime = System.currentTimeMillis();
                    // progress is reported at most once a second
                    if (currCoomputeTime - threadStartTime > 1000L) {
                        long currentThreadTime = 0L;
                        for (ChunkWorker par : arrayList) {
                            currentThreadTime += par.progress;
                        }
                        // Progress is the sum of worker progress over the total work for all
                        // passes.
                        listener.setPercentDone(100.0 * currentThreadTime / totalWork);
                        threadStartTime = currCoomputeTime;
                    }
                }
                System.out.println(strings3[4]);

                if (k < passCount) {

                    if (!started) {
                        // The step factors narrow as the passes go on: pass 1 uses 1.04 and 0.96,
                        // passes 2 to 5 use 1.015 and 0.985, and from pass 6 they are 1.005 and
                        // 0.995, with sampleCount as the count.
                        float propSize2 = 1.04f;
                        float propSize1 = 0.96f;
                        float filValue = 0.5f;
                        int rndCt = 10;
                        int absCnli = 1;
                        float relCnli = 20.0f;
                        if (k >= 2) {
                            propSize2 = 1.015f;
                            propSize1 = 0.985f;
                            rndCt = 8;
                            relCnli = 15.0f;
                        }
                        if (k >= 6) {
                            filValue = 0.5f;
                            propSize2 = 1.005f;
                            propSize1 = 0.995f;
                            rndCt = sampleCount;
                            absCnli = 0;
                            relCnli = 10.0f;
                        }

                        if (k < passCount) {
                            job.smooth(rndCt, absCnli, propSize2, propSize1, filValue, passCount, k, relCnli);
                        }

                        if (verbose) {
                            job.applyReference(job.reference());
                        }
                    }
                    // The scale factor shrinks toward 1.001 as k grows; with 11 passes, k=1 gives
                    // about 1.0137 and k=10 about 1.0023. It is applied on every non-final pass,
                    // even after the started flag is set.
                    float boost = 1.015f - k * 0.013999939f / passCount;
                    job.scaleBy(boost);
                    if (exportEnabled) {
                        job.saveCorrections(strings3[30], strings3[25]);
                    }
                    job.refresh();
                }

                // The logged value is the mean of the worker scores for this pass.
                double bestCost = 0.0;
                for (ChunkWorker v102 : arrayList) {
                    bestCost += v102.score;
                }
                if (job.history() != null) {
                    String msg = String.format(strings3[26], k, bestCost / arrayList.size());
                    job.history().addWithTimeNoSpace(msg);
                }
                job.refresh();
            }

            // finish runs even when the passes stopped early, but the results are only merged and
            // committed if the started flag is still clear.
            job.finish();
            if (!started) {
                for (ChunkWorker v111 : arrayList) {
                    // Every worker's receiver accumulators go into one grid and its shot
                    // accumulators into the other, keyed by the workers' own keys before normalize
                    // rekeys them.
                    v111.collect(cellGridI, v111.receiverAccumulators);
                    v111.collect(cellGridB, v111.shotAccumulators);
                }
                job.shotCorrections = normalize(primaryTable, strings3[17], cellGridB);
                job.receiverCorrections = normalize(secondaryTable, strings3[12], cellGridI);
                job.applyReference(job.reference());
                job.commit();
            }

            // writes the cluster of every processed row back into the rank column
            if (!started && adaptive) {
                try {
                    for (ChunkWorker v113 : arrayList) {
                        for (int p = 0; p < v113.results.rowCount(); p++) {
                            int cluster = v113.results.getInt(p, v113.valueColumn);
                            long someId = v113.results.getInt(p, v113.sectionColumn);
                            long where = v113.results.getInt(p, v113.rowColumn);
                            // The row address is rebuilt as section times 1,000,000 plus the row,
                            // so section 3, row 42 gives 3000042. The long operand keeps the
                            // multiplication from overflowing int.
                            long absCodeKey = someId * 1000000L + where;
                            dataSetObj.putInt(absCodeKey, rankField, cluster);
                        }
                    }
                    // Only the current section is saved after all the writes.
                    dataSetObj.saveCurrentSection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (job.history() != null) {
                if (!started) {
                    job.history().add(strings3[8]);
                    // The elapsed milliseconds are cast to int and then divided by 1000, which
                    // gives whole seconds.
                    String currentTime_in_sec = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - currentTime) / 1000);
                    job.history().add(strings3[7] + currentTime_in_sec);
                } else {
                    // Written instead of the timing lines when the started flag was set during the
                    // run.
                    job.history().add(strings3[10]);
                }
                job.history().save();
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
}
