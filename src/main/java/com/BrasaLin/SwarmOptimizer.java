/*
 * Runs an iterative, multi-threaded pass over trace-table rows, where each row links a shot row
 * and a receiver row through two key columns. Rows are filtered by score, by two flag columns, by
 * offset distance and by an optional azimuth window, then dealt out in order to a fixed number of
 * ChunkWorker particles. Each iteration starts one WorkerThread per particle and polls until all
 * have finished; between iterations the AnalysisProject report smooths and refreshes its
 * corrections, with steps that get finer as iterations go on. At the end the particles'
 * accumulators are merged and averaged into shot and receiver corrections, and in adaptive mode
 * each particle's result rows are written back to the trace table.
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

public class SwarmOptimizer extends ProgressTask {
    /**
     * Number of particles built after the counting pass; it divides the eligible row count, so it
     * must be at least 1.
     */
    public int swarmSize = 2;
    /**
     * execute runs one more pass than this, and the final pass skips all smoothing.
     */
    public int iterations = 10;
    /**
     * Exclusive upper bound on offset distance; a quarter of it is the distance from which
     * parallel mode thins rows.
     */
    public double maxRange = 12000;
    public double minRange = 0;
    /**
     * Only written to the run history here.
     */
    public double velocityLimit = 1000;
    /**
     * Becomes the minSpendRows smoothing argument from iteration 6 onward.
     */
    public int gridSize = 3;
    /**
     * When set, the report's reference is reapplied after each smoothing step.
     */
    public boolean clampEnabled = false;
    /**
     * Trace column holding the score; the score plus phaseOffset must reach 10 for a row to be
     * used.
     */
    public String labelColumn = STRINGS[32];
    public double phaseOffset = 0;
    public AnalysisProject report;
    /**
     * Turns on the azimuth filter built from startAngle and angleSpread.
     */
    public boolean constrained = false;
    public double startAngle = 0;
    public double angleSpread = Math.PI / 4;

    /**
     * Kept only if the trace table has the feedback column; execute rewrites it at start.
     */
    public boolean adaptive = false;
    /**
     * Raised to at least 100 at the start of execute, as is maxLimit.
     */
    public double maxBound = 20000;
    public double maxLimit = 200;

    public boolean parallel = false;
    /**
     * Parallel mode needs at least 2; very large trace tables raise this value.
     */
    public int threadCount = 1;

    /**
     * Loads corrections from the database before the run and saves them after each smoothing step;
     * execute clears it if loading fails.
     */
    public boolean exportEnabled = false;
    public String baseName = "";
    public String labelX = "";
    public String labelY = "";
    public String fileName = "";
    public String altFileName = "";

    /**
     * Messages, column names and format patterns, looked up by index throughout the class.
     */
    private static final String[] STRINGS;

    // decode the obfuscated string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        // Each character is XORed with one of five masks chosen by its position modulo 5, so the
        // pattern repeats every five characters; for example position 7 uses mask 62 because 7 % 5
        // = 2.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interned so equal entries share one String instance.
            STRINGS[index] = new String(chars).intern();
        }
    }

    /**
     * Treats each accumulator's key as a row index into table and replaces it with that row's int
     * in column col. It turns sum and sumSecondary into means by dividing by count, copies the
     * mean into result, and stores the accumulator under its new key; for example sum 6 and count
     * 3 give sum and result 2. The accumulators are changed in place. Any exception is logged and
     * null is returned.
     */
    protected HashMap_Integers<CellAccumulator> normalizeRecords(Table_Abstract table, String col, HashMap_Integers<CellAccumulator> source) {

        try {

            HashMap_Integers<CellAccumulator> outputRecords = new HashMap_Integers<CellAccumulator>();
            int columnIndex = table.column_indexOfColumn(col);
            for (CellAccumulator sample : source.getValues()) {
                sample.key = table.getInt(sample.key, columnIndex);
                sample.sum = sample.sum / sample.count;
                sample.sumSecondary = sample.sumSecondary / sample.count;
                sample.result = sample.sum;
                outputRecords.put(sample, sample.key);
            }
            return outputRecords;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }

    }

    public SwarmOptimizer() {

        // Sets the inherited task flags; the task name comes from the string table.
        cancelled = true;
        taskName = STRINGS[31];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;

    }

    /**
     * Returns false if an exception is thrown or if the stop flag is set during row assignment. It
     * returns true otherwise, including when the stop flag ends the iteration loop early.
     */
    @Override
    public boolean execute(IProgressMonitor listener) {

        try {

            AppContext context = AppContext.current();

            long startTime = System.currentTimeMillis();

            if (exportEnabled) {
                try {

                    DataSource2 db = context.database();

                    String query = String.format(STRINGS[22], baseName);
                    // The query is built from baseName and capped at 1,000,000 rows.
                    Table_Abstract group = db.queryTable(baseName, query, 1000000);

                    report.loadCorrections(STRINGS[20], group, labelX, labelY, altFileName);
                    report.loadCorrections(STRINGS[13], group, labelX, labelY, fileName);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    exportEnabled = false;
                }
            }

            // extra iteration
            int iterations = this.iterations + 1;

            ITraceTable resolver = context.getSurvey().traceTable();
            int xCol = resolver.column_indexOfColumn(STRINGS[4]);
            int yCol = resolver.column_indexOfColumn(STRINGS[14]);
            int scoreCol = resolver.column_indexOfColumn(labelColumn);
            double totalSteps = (iterations * resolver.rowCount());
            double consumedSteps = 0;
            Table_Abstract mainTable = context.shotTable();
            // Maps the key read from xCol to a shot-table row; otherMap does the same for yCol and
            // receiver-table rows.
            HashMap_Integer mainMap = context.shotIndexMap();
            int mainXCol = mainTable.column_indexOfColumn(STRINGS[12]);
            int mainYCol = mainTable.column_indexOfColumn(STRINGS[15]);
            int mainZCol = mainTable.column_indexOfColumn(STRINGS[16]);
            int mainValueCol = mainTable.column_indexOfColumn(STRINGS[9]);
            // -9999 marks the optional column as absent, so the >= 0 check below skips it.
            int mainOptionalCol = -9999;
            if (mainTable.column_exists(STRINGS[23]))
                mainOptionalCol = mainTable.column_indexOfColumn(STRINGS[23]);
            Table_Abstract otherTable = context.receiverTable();
            HashMap_Integer otherMap = context.receiverIndexMap();
            int otherXCol = otherTable.column_indexOfColumn(STRINGS[12]);
            int otherYCol = otherTable.column_indexOfColumn(STRINGS[15]);
            int otherZCol = otherTable.column_indexOfColumn(STRINGS[16]);
            int otherValueCol = otherTable.column_indexOfColumn(STRINGS[9]);

            AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(startAngle, angleSpread, true);

            adaptive = adaptive && resolver.column_exists(STRINGS[26]);
            maxBound = Math.max(maxBound, 100);
            maxLimit = Math.max(maxLimit, 100);

            // -9999 when adaptive is off, so every feedback write below is skipped.
            int feedbackCol = adaptive ? resolver.column_indexOfColumn(STRINGS[26]) : -9999;
            ArrayList<ChunkWorker> swarm = new ArrayList<>();
            // enable parallel if threadCount 2 or more requested
            parallel = parallel && threadCount >= 2;
            // very large inputs force parallel mode with enough threads
            long scale = 2000000000L;
            // Rows beyond 2e9 force parallel mode with at least 1 + rows / 2e9 threads; for
            // example 5e9 rows give 1 + 2 = 3 threads.
            if (resolver.rowCount() > scale) {
                int perParticleDiv = 1 + (int) (resolver.rowCount() / scale);
                threadCount = Math.max(threadCount, perParticleDiv);
                parallel = true;
            }
            int evalEstimate = 0;
            int pId = 0;
            int tId = 0;
            int itemCounter = 0;
            ChunkWorker inPlayPt = null;
            int particleCapacity = 0;
            // With the default maxRange of 12000 this is 3000.
            double cell_size = maxRange / 4.0;

            // pass 0 counts the eligible rows and builds the swarm,
            // pass 1 hands the rows out to the particles
            int PT = 0;
            // Both passes apply the same filters in the same order, so pass 1 meets the same rows
            // that pass 0 counted.
            while (PT <= 1) {

                evalEstimate = 0;
                int i = 0;

                if (PT == 0)
                    listener.setMessage_Level1(String.format(STRINGS[25]));
                if (PT == 1)
                    listener.setMessage_Level1(String.format(STRINGS[2]));

                for (long tileIdx = 0; tileIdx < resolver.rowCount(); tileIdx++) {

                    // Stops scanning as soon as the inherited started flag is set.
                    if (started)
                        break;

                    // Pass 0 resets every row's feedback value to -9999 before filtering, so rows
                    // that never reach a particle keep that value.
                    if (feedbackCol >= 0 && PT == 0) {
                        resolver.putFloat(tileIdx, feedbackCol, -9999.0f);
                    }

                    int cellX = resolver.getInt(tileIdx, xCol);
                    int cellY = resolver.getInt(tileIdx, yCol);

                    if (!mainMap.containsKey(cellX) || !otherMap.containsKey(cellY) ) {
                        continue;
                    }

                    int mclt = mainMap.get(cellX);
                    int row = otherMap.get(cellY);
                    float value = resolver.getFloat(tileIdx, scoreCol) + (float)phaseOffset;

                    double oldX,oldY,oldZ,refX,refY,refZ;

                    // A row is kept only if its score reaches 10 and neither the shot flag nor the
                    // receiver flag is true; for example a score of 8 with phaseOffset 2 passes.
                    if (value >= 10 && !mainTable.getBool(mclt, mainValueCol) && !otherTable.getBool(row, otherValueCol)) {
                        oldX = mainTable.getDouble(mclt, mainXCol);
                        oldY = mainTable.getDouble(mclt, mainYCol);
                        oldZ = mainTable.getDouble(mclt, mainZCol);
                        double topVal = mainOptionalCol >= 0 ? mainTable.getDouble(mclt, mainOptionalCol) : 0;
                        refX = otherTable.getDouble(row, otherXCol);
                        refY = otherTable.getDouble(row, otherYCol);
                        refZ = otherTable.getDouble(row, otherZCol);
                    } else {
                        continue;
                    }


                    double dx = oldX - refX;
                    double dy = oldY - refY;
                    // The extra 0.01 keeps distance above zero; dx 3 and dy 4 give sqrt(25.01),
                    // about 5.001. Only x and y enter the distance.
                    double distance = Math.sqrt(dx*dx + dy*dy + .01);

                    boolean withinRing = true;
                    if (constrained && distance > 0) {
                        // calculate angle of vector
                        double angleRad = Math.atan2(dy,dx);
                        withinRing = angleRange.accept(angleRad);
                    }
                    // Both range bounds are exclusive.
                    if (withinRing && distance > minRange && distance < maxRange) {
                    } else {
                        continue;
                    }

                    // in parallel mode distant rows are thinned out by the thread count
                    boolean selected;
                    // Only rows at or beyond cell_size are thinned, by keeping every
                    // threadCount-th one; with 3 threads the rows counted as i = 0, 3, 6 are kept.
                    // i is reset each pass, so both passes keep the same rows.
                    if (parallel && distance >= cell_size) {
                        selected = false;
                        if (i % threadCount == 0) {
                            selected = PT == 1;
                            // Pass 0 only counts kept rows and never selects them.
                            if (PT == 0)
                                evalEstimate++;
                        }
                        i++;
                    } else {
                        selected = PT == 1;
                        if (PT == 0)
                            evalEstimate++;
                    }

                    if (!selected)
                        continue;

                    // Reached only in pass 1, where inPlayPt was set to the first particle at the
                    // end of pass 0.
                    inPlayPt.addTrace(value, mclt, row, tileIdx);
                    itemCounter++;

                    // move on to the next particle once the current one is full
                    if (itemCounter >= particleCapacity) {
                        // A full particle is flushed and the next one takes over; past the last
                        // particle the current one stays in use.
                        inPlayPt.flush();
                        tId++;
                        if (tId < swarmSize)
                            inPlayPt = swarm.get(tId);
                        itemCounter = 0;
                    }

                    // In pass 1 this counts the rows actually handed out, which sizes the progress
                    // total below.
                    evalEstimate++;

                }

                if (PT == 1) {
                    // Flushes the last, partly filled particle.
                    if (itemCounter >= 1)
                        inPlayPt.flush();
                }

                if (PT == 0) {
                    // Each particle gets 20 rows of slack; 1000 eligible rows and 2 particles give
                    // a capacity of 520, so the last particle does not overflow.
                    particleCapacity = 20 + evalEstimate / swarmSize;
                    for (int n = 0; n < swarmSize; n++) {
                        ChunkWorker particle = new ChunkWorker(this, n, report, particleCapacity);
                        swarm.add(particle);
                    }
                    tId = 0;
                    inPlayPt = swarm.get(tId);
                }

                PT++;
            }

            // A stop during assignment ends the task before any workers run.
            if (started)
                // propagate stop when cancel flagged
                return false;

            System.gc();
            System.gc();

            if (started)
                // propagate stop when cancel flagged
                return false;

            // The 1 keeps the divisor above zero; 1000 rows over 11 passes give 11001.
            long totalSteps2 = 1 + (long) evalEstimate * iterations;

            if (report.history() != null) {
                report.history().addWithTime(STRINGS[5]);
                report.history().add(STRINGS[19] + Double.toString(minRange));
                report.history().add(STRINGS[17] + Double.toString(maxRange));
                report.history().add(STRINGS[6] + Double.toString(velocityLimit));
                report.history().add(STRINGS[3] + Integer.toString(swarmSize));
                report.history().add(STRINGS[21] + Integer.toString(gridSize));
                report.history().add(STRINGS[30] + labelColumn);
                if (parallel && threadCount > 1)
                    report.history().add(STRINGS[0] + Integer.toString(threadCount));
                else
                    report.history().add(STRINGS[1]);
            }

            HashMap_Integers<CellAccumulator> secondSummaries = new HashMap_Integers<>();
            HashMap_Integers<CellAccumulator> firstSummaries = new HashMap_Integers<>();

            // Runs passes 1 to iterations inclusive.
            int kk=1;

            while (kk <= iterations) {

                if (started)
                    // propagate stop when cancel flagged
                    break;

                listener.setMessage_Level1(String.format(STRINGS[8], kk, iterations));
                long startMillis = (long) 0;
                long executionMillis;
                if (kk == iterations) {
                    listener.setMessage_Level1(String.format(STRINGS[11], kk, iterations));
                }

                startMillis = System.currentTimeMillis();

                // Tells each particle which pass it is in and how many passes there are.
                for (ChunkWorker particle : swarm) {
                    particle.iteration = kk;
                    particle.iterationCount = iterations;
                }

                if (kk < iterations) {
                    report.startIteration();
                    report.prepareUpdate();
                    // Falls by 10 per pass with a floor of 10; pass 3 gives 70 and pass 9 gives
                    // 10.
                    report.percentLimit = (100 - 10*kk);
                    report.percentLimit = Math.max(report.percentLimit, 10);

                    if (exportEnabled) {
                        report.saveCorrections(STRINGS[13], STRINGS[20]);
                    }
                }

                // New threads are built each pass because a Java Thread can only be started once.
                ArrayList<WorkerThread> allWorkers = new ArrayList<>();
                for (ChunkWorker pt  : swarm) {
                    allWorkers.add(new WorkerThread(this, pt));
                }
                for (WorkerThread worker : allWorkers) {
                    worker.start();
                }

                System.out.println(STRINGS[18]);

                for (WorkerThread worker : allWorkers) {
                    if (!worker.isAlive())
                        System.out.println(STRINGS[28]);
                }

                boolean running = true;

                // Polls every 100 ms until no worker thread is alive.
                while (running) {
                    running = false;

                    for (WorkerThread worker : allWorkers) {
                        if (!running && worker.isAlive())
                            running = true;
                    }

                    if (running) {
                        Thread.sleep(100);
                    }

                    // progress is reported at most once per second
                    long endMillis = System.currentTimeMillis();
                    executionMillis = endMillis - startMillis;
                    // At most once a second, sums every particle's progress counter and reports it
                    // as a percentage of totalSteps2.
                    if (executionMillis > 1000) {
                        executionMillis = 0;
                        long totalCompleted = executionMillis;
                        for (ChunkWorker particle : swarm) {
                            totalCompleted += particle.progress;
                        }
                        listener.setPercentDone(100.0 * totalCompleted / (double) totalSteps2);
                        startMillis = endMillis;
                    }
                }

                System.out.println(STRINGS[7]);

                if (kk < iterations) {

                    if (!started) {
                        // adjustment steps get finer as the iterations progress
                        float growFactor = 1.04f;
                        float shrinkFactor = 0.96f;
                        float maxAdjust = 0.5f;
                        int minSpendRows = 10;
                        int countWindow = 1;
                        float blockSize = 20f;

                        // Pass 1 uses 1.04 and 0.96 with block 20 and 10 rows; passes 2 to 5 use
                        // 1.015 and 0.985 with block 15 and 8 rows; from pass 6 on, 1.005 and
                        // 0.995 with block 10, gridSize rows and a count window of 0.
                        if (kk >= 2) {
                            growFactor = 1.015f;
                            shrinkFactor = 0.985f;
                            minSpendRows = 8;
                            blockSize = 15f;
                        }
                        if (kk >= 6) {
                            maxAdjust = 0.5f;
                            growFactor = 1.005f;
                            shrinkFactor = 0.995f;
                            minSpendRows = gridSize;
                            countWindow = 0;
                            blockSize = 10f;
                        }
                        if (kk < iterations)
                            report.smooth(minSpendRows, countWindow, growFactor, shrinkFactor, maxAdjust, iterations, kk, blockSize);

                        if (clampEnabled) {
                            report.applyReference(report.reference());
                        }
                    }

                    // Only after the first two passes.
                    if (kk <= 2)
                        report.scaleBy(1.01f);

                    if (exportEnabled) {
                        report.saveCorrections(STRINGS[13], STRINGS[20]);
                    }

                    report.refresh();

                }

                double score = 0;
                for (ChunkWorker particle : swarm) {
                    score += particle.score;
                }

                if (report.history() != null) {
                    // Logs the mean particle score for this pass.
                    String trial3 = String.format(STRINGS[24], kk, score / (double) swarm.size());
                    report.history().addWithTimeNoSpace(trial3);
                }

                report.refresh();

                kk++;

            }

            // Called even when the loop was stopped early.
            report.finish();

            if (!started) {
                for (ChunkWorker particle : swarm) {
                    // Merges every particle's receiver and shot accumulators before averaging
                    // them.
                    particle.collect(secondSummaries, particle.receiverAccumulators);
                    particle.collect(firstSummaries, particle.shotAccumulators);
                }
                // Shot corrections are keyed by the shot-table value of the column whose name xCol
                // reads in the trace table.
                report.shotCorrections = normalizeRecords(mainTable, STRINGS[4], firstSummaries);
                report.receiverCorrections = normalizeRecords(otherTable, STRINGS[14], secondSummaries);
                report.applyReference(report.reference());
                report.commit();
            }

            if (!started && adaptive) {
                // write the particle assignments back into the resolver
                try {
                    for (ChunkWorker index : swarm) {
                        for (int num = 0; num < index.results.rowCount(); num++) {
                            int id = index.results.getInt(num, index.valueColumn);
                            long date = (long) index.results.getInt(num, index.sectionColumn);
                            // Rebuilds the trace-table index as row + 1,000,000 × section; section
                            // 3 and row 42 give 3000042. The particle's value is then stored in
                            // the feedback column.
                            long idx = (long) index.results.getInt(num, index.rowColumn) + (1000000L * date);
                            resolver.putFloat(idx, feedbackCol, id);
                        }
                    }
                    resolver.saveCurrentSection();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // With no history, no completion message is logged.
            if (report.history() == null)
                return true;

            if (started) {
                report.history().add(STRINGS[27]);
            }
            else {
                report.history().add(STRINGS[29]);

                // Elapsed run time in whole seconds.
                String time = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
                report.history().add(STRINGS[10] + time);

            }
            report.history().save();

            return true;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }

    }
}
