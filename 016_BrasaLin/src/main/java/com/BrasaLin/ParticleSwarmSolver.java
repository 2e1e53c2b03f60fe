package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

public class ParticleSwarmSolver extends BaseTask {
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

    public int threadCount;
    public int iterationCount;
    public double searchRadius;
    public double minDistance;
    public double maxStep;
    public int neighborCount;
    public boolean verbose;
    public String outputPrefix;
    public double offset;
    public SolverReport reporter;
    public boolean restrictRange;
    public double angleOffset;
    public double angleStep;
    public boolean timeLimited;
    public double maxEnergy;
    public double minEnergy;
    public boolean preloaded;
    public int batchCount;
    public boolean preload;
    public String baseName;
    public String trainFile;
    public String testFile;
    public String resultFile;
    public String logFile;

    protected HashMap_Integers<Sample>
        rescaleEntries(Table_Abstract table, String name, HashMap_Integers<Sample> samples) {
        try {
            final HashMap_Integers<Sample> results = new HashMap_Integers<Sample>();
            final int predictedCol = table.getColumnIndex(name);
            for (Sample s : samples.values()) {
                s.id = table.getValue(s.id, predictedCol);
                s.sum /= s.count;
                s.spread /= s.count;
                s.average = s.sum;
                results.put(s, s.id);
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
        this.enabled = true;
        this.name = ParticleSwarmSolver.decodedStrings[30];
        this.paused = false;
        this.capacity = 512;
        this.autoStart = true;
        this.finished = false;
    }

    @Override
    public boolean optimize(final ProgressListener progress) {
        try {
            final AppContext app = AppContext.getInstance();
            final long startTime = System.currentTimeMillis();
            if (this.preload) {
                try {
                    final DatabaseAccess data = app.getDatabase();
                    final String query = String.format(
                        ParticleSwarmSolver.decodedStrings[6], this.baseName);
                    final Table_Abstract allData =
                        data.queryRow(this.baseName, query, 1000000);
                    this.reporter.loadTable(ParticleSwarmSolver.decodedStrings[20],
                        allData, this.trainFile, this.testFile, this.logFile);
                    this.reporter.loadTable(ParticleSwarmSolver.decodedStrings[0],
                        allData, this.trainFile, this.testFile,
                        this.resultFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.preload = false;
                }
            }
            ++this.iterationCount;
            final com.IndexResolver indexer = app.getEventSource().getIndex();
            final int wCol = indexer.getColumnIndex(ParticleSwarmSolver.decodedStrings[15]);
            final int fCol = indexer.getColumnIndex(ParticleSwarmSolver.decodedStrings[24]);
            final int ohCol = indexer.getColumnIndex(this.outputPrefix);
            final double totalDuration = this.iterationCount * indexer.getRowCount();
            double prevTime = 0.0;
            final Table_Abstract trainData = app.getTrainTable();
            final com.Cache trainWCache = app.getTrainCache();
            final int tTCol = trainData.getColumnIndex(ParticleSwarmSolver.decodedStrings[7]);
            final int tRCol = trainData.getColumnIndex(ParticleSwarmSolver.decodedStrings[27]);
            final int tICol = trainData.getColumnIndex(ParticleSwarmSolver.decodedStrings[19]);
            final int tFCol = trainData.getColumnIndex(ParticleSwarmSolver.decodedStrings[12]);
            final int tDTCol = trainData.hasColumn(ParticleSwarmSolver.decodedStrings[26]) ? trainData
                                   .getColumnIndex(ParticleSwarmSolver.decodedStrings[26])
                                   : -9999;
            final Table_Abstract trialData = app.getTrialTable();
            final com.Cache trialWCache = app.getTrialCache();
            final int rTCol = trialData.getColumnIndex(ParticleSwarmSolver.decodedStrings[7]);
            final int rRCol = trialData.getColumnIndex(ParticleSwarmSolver.decodedStrings[27]);
            final int rICol = trialData.getColumnIndex(ParticleSwarmSolver.decodedStrings[19]);
            final int rFCol = trialData.getColumnIndex(ParticleSwarmSolver.decodedStrings[12]);
            final com.AngleRange range = new com.AngleRange();
            range.set(this.angleOffset, this.angleStep, true);
            this.timeLimited = (this.timeLimited && indexer.hasColumn(ParticleSwarmSolver.decodedStrings[22]));
            this.maxEnergy = Math.max(this.maxEnergy, 100.0f);
            this.minEnergy = Math.max(this.minEnergy, 100.0f);
            int timeCol = -9999;
            if (this.timeLimited) {
                timeCol = indexer.getColumnIndex(ParticleSwarmSolver.decodedStrings[22]);
            }
            progress.setMessage(String.format(ParticleSwarmSolver.decodedStrings[9]));
            this.preloaded = (this.preloaded && this.batchCount >= 2);
            if (indexer.getRowCount() > 2000000000L) {
                final int newBatches =
                    1 + (int)(indexer.getRowCount() / 2000000000L);
                this.batchCount = Math.max(this.batchCount, newBatches);
                this.preloaded = true;
            }
            final ArrayList<Task> tasks = new ArrayList<Task>();
            Task task = null;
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
                for (long t = 0L; t < indexer.getRowCount(); ++t) {
                    if (this.cancelled) {
                        break;
                    }
                    if (timeCol >= 0) {
                        indexer.setFloat(t, timeCol, -9999.0f);
                    }
                    int trainCIRFRow = indexer.getInt(t, wCol);
                    final int trialCIRFRow = indexer.getInt(t, fCol);
                    if (!(trainWCache.contains(trainCIRFRow) && trialWCache.contains(trialCIRFRow))) {
                        continue;
                    }
                    trainCIRFRow = trainWCache.indexOf(trainCIRFRow);
                    final int publicDropBatch = trialWCache.indexOf(trialCIRFRow);
                    final float odorValue = indexer.getFloat(t, ohCol) + (float)this.offset;
                    if (!(odorValue >= 20.0f)) {
                        continue;
                    }
                    if (trainData.getBoolean(trainCIRFRow, tFCol)
                            || trialData.getBoolean(publicDropBatch, rFCol)) {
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
                    final double pointDist = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean allowBase = true;
                    if (this.restrictRange && pointDist > 0.0) {
                        allowBase = range.contains(Math.atan2(dy, dx));
                    }
                    if (!(allowBase && pointDist > this.minDistance
                            && pointDist < this.searchRadius)) {
                        continue;
                    }
                    boolean allowDrop;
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
                    if (!allowDrop) {
                        continue;
                    }
                    task.addSample(odorValue, trainCIRFRow, publicDropBatch, t);
                    ++batchFill;
                    if (batchFill >= batchSize) {
                        task.flush();
                        ++taskIndex;
                        if (taskIndex < this.threadCount) {
                            task = tasks.get(taskIndex);
                        }
                        batchFill = 0;
                    }
                    ++acceptedRows;
                }
                if (pass == 1 && batchFill >= 1) {
                    task.flush();
                }
                if (pass == 0) {
                    batchSize = 20 + acceptedRows / this.threadCount;
                    for (int index = 0; index < this.threadCount; ++index) {
                        final Task task2 = new Task(this, index,
                            this.reporter, batchSize);
                        tasks.add(task2);
                    }
                    taskIndex = 0;
                    task = tasks.get(taskIndex);
                }
            }
            if (this.cancelled) {
                return false;
            }
            System.gc();
            System.gc();
            if (this.cancelled) {
                return false;
            }
            final long totalSteps = 1L + (long)acceptedRows * this.iterationCount;
            if (this.reporter.getLog() != null) {
                this.reporter.getLog().addHeader(
                    ParticleSwarmSolver.decodedStrings[29]);
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[1]
                        + Double.toString(this.minDistance));
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[23]
                        + Double.toString(this.searchRadius));
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[8]
                        + Double.toString(this.maxStep));
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[16]
                        + Integer.toString(this.threadCount));
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[13]
                        + Integer.toString(this.neighborCount));
                this.reporter.getLog().addLine(
                    ParticleSwarmSolver.decodedStrings[2]
                        + this.outputPrefix);
                if (this.preloaded && this.batchCount > 1) {
                    this.reporter.getLog().addLine(
                        ParticleSwarmSolver.decodedStrings[11]
                            + Integer.toString(this.batchCount));
                } else {
                    this.reporter.getLog().addLine(ParticleSwarmSolver.decodedStrings[25]);
                }
            }
            final HashMap_Integers<Sample> bestDrops = new HashMap_Integers<Sample>();
            final HashMap_Integers<Sample> checkList = new HashMap_Integers<Sample>();
            for (int i = 1; i <= this.iterationCount; ++i) {
                if (this.cancelled) {
                    break;
                }
                progress.setMessage(String.format(
                    ParticleSwarmSolver.decodedStrings[21], i,
                    this.iterationCount));
                if (i == this.iterationCount) {
                    progress.setMessage(String.format(
                        ParticleSwarmSolver.decodedStrings[28], i,
                        this.iterationCount));
                }
                long start = System.currentTimeMillis();
                for (final Task task2 : tasks) {
                    task2.iteration = i;
                    task2.iterationCount = this.iterationCount;
                }
                if (i < this.iterationCount) {
                    this.reporter.resetCounts();
                    this.reporter.temperature = 100.0f - 10.0f * i;
                    this.reporter.temperature = Math.max(this.reporter.temperature, 10.0f);
                    if (this.preload) {
                        this.reporter.linkTables(
                            ParticleSwarmSolver.decodedStrings[0],
                            ParticleSwarmSolver.decodedStrings[20]);
                    }
                    for (final Task task3 : tasks) {
                        task3.report.copyFrom(this.reporter);
                        task3.report.resetCounts();
                        task3.report.temperature = this.reporter.temperature;
                    }
                }
                final ArrayList<WorkerThread2> threads = new ArrayList<WorkerThread2>();
                for (final Task task3 : tasks) {
                    threads.add(new WorkerThread2(this, task3));
                }
                for (final WorkerThread2 wt : threads) {
                    wt.start();
                }
                System.out.println(ParticleSwarmSolver.decodedStrings[5]);
                for (final WorkerThread2 wt2 : threads) {
                    if (!wt2.isAlive()) {
                        System.out.println(ParticleSwarmSolver.decodedStrings[14]);
                    }
                }
                boolean needWait = true;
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
                        for (final Task task5 : tasks) {
                            sum += task5.progress;
                        }
                        progress.setProgress(100.0 * sum / totalSteps);
                        start = pause;
                    }
                }
                System.out.println(ParticleSwarmSolver.decodedStrings[17]);
                if (i < this.iterationCount) {
                    for (final Task task3 : tasks) {
                        task3.report.mergeInto(this.reporter);
                    }
                    if (!this.cancelled) {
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
                        if (i < this.iterationCount) {
                            this.reporter.adjustWeights(groupSize, allowExpand,
                                upperAdjust, lowerAdjust, adjustPower,
                                this.iterationCount, i, maxAdjustValue);
                        }
                        if (this.verbose) {
                            this.reporter.applyState(this.reporter.getState());
                        }
                    }
                    final float rangePierceNumber =
                        1.015f - i * 0.013999939f / this.iterationCount;
                    this.reporter.setScale(rangePierceNumber);
                    if (this.preload) {
                        this.reporter.linkTables(
                            ParticleSwarmSolver.decodedStrings[0],
                            ParticleSwarmSolver.decodedStrings[20]);
                    }
                    this.reporter.flush();
                }
                double totalScore = 0.0;
                for (final Task task3 : tasks) {
                    totalScore += task3.score;
                }
                if (this.reporter.getLog() != null) {
                    final String line = String
                                            .format(ParticleSwarmSolver.decodedStrings[3],
                                                i, totalScore / tasks.size());
                    this.reporter.getLog().addText(line);
                }
                this.reporter.flush();
            }
            this.reporter.finish();
            if (!this.cancelled) {
                for (final Task task3 : tasks) {
                    task3.collect(checkList, task3.trialSamples);
                    task3.collect(bestDrops, task3.trainSamples);
                }
                this.reporter.trainResults =
                    this.rescaleEntries(trainData, ParticleSwarmSolver.decodedStrings[15], bestDrops);
                this.reporter.trialResults =
                    this.rescaleEntries(trialData, ParticleSwarmSolver.decodedStrings[24], checkList);
                this.reporter.applyState(this.reporter.getState());
                this.reporter.publish();
            }
            if (!this.cancelled && this.timeLimited) {
                try {
                    for (final Task task3 : tasks) {
                        for (int row = 0; row < task3.results.getRowCount(); ++row) {
                            final int value = task3.results.getInt(row, task3.valueCol);
                            final long seconds = task3.results.getInt(row, task3.secondsCol);
                            // The row key combines whole seconds and microseconds
                            indexer.setInt(task3.results.getInt(row, task3.microsCol) + seconds * 1000000L,
                                timeCol, value);
                        }
                    }
                    indexer.commit();
                } catch (Exception ex9) {
                    ex9.printStackTrace();
                }
            }
            if (this.reporter.getLog() == null) {
                return true;
            }
            if (!this.cancelled) {
                this.reporter.getLog().addLine(ParticleSwarmSolver.decodedStrings[18]);
                final String timeString = com.StringChecks.formatDuration(
                    (int)(System.currentTimeMillis() - startTime) / 1000);
                this.reporter.getLog().addLine(ParticleSwarmSolver.decodedStrings[4] + timeString);
            } else {
                this.reporter.getLog().addLine(ParticleSwarmSolver.decodedStrings[10]);
            }
            this.reporter.getLog().close();
            return true;
        } catch (Exception ex10) {
            com.SoldeBex.Shared.ExceptionMonitor.add(ex10);
            return false;
        }
    }
}
