/*
 * Runs an iterative, multithreaded fit of the shared AnalysisProject model against trace rows,
 * then normalizes per-source and per-target results back into it. execute first filters the trace
 * table by value threshold, skip flags, distance band and optional azimuth window, then spreads
 * the rows it keeps evenly over ChunkWorker particles. Each round starts one WorkerThread per
 * particle, polls them until they finish and then smooths and refreshes the model. The inherited
 * started flag is checked between phases so that setting it stops the run early. After the final
 * round, the workers' accumulators become averaged corrections keyed by each table's id column.
 */
package com.BrasaLin;

import java.util.ArrayList;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ParticleMatcher extends ProgressTask {
    /**
     * Number of ChunkWorker partitions, and so of threads started per round; it is also the
     * divisor for per-worker capacity, so it must be at least 1.
     */
    public int particleCount = 2;
    /**
     * Number of model-updating rounds; execute runs one extra final round that evaluates without
     * smoothing.
     */
    public int iterations = 10;
    /**
     * Open distance band for accepted source-target pairs; pairs closer than or equal to
     * minDistance, or at least maxDistance, are skipped.
     */
    public double maxDistance = 12000;
    public double minDistance = 0;
    public double referenceLength = 1000.0;
    /**
     * Smoothing step count used from round 4 onward, replacing the earlier fixed 10 and 8.
     */
    public int lateStepCount = 3;
    public boolean applyEachRound = false;
    public String valueColumn = ParticleMatcher.strings[31];
    /**
     * Added to every trace value before the minimum-value test of 10.
     */
    public double valueOffset = 0;
    public AnalysisProject model;
    public boolean restrictAngle = false;
    public double angleStart = 0;
    public double angleWidth = Math.PI / 4;
    public boolean storeResults = false;
    public double outerLimit = 20000;
    public double innerLimit = 200;
    /**
     * Row thinning: when active, only every sampleStep-th otherwise accepted row is kept; execute
     * turns it off for steps below 2 and forces it on for very large tables.
     */
    public boolean sampleRows = false;
    public int sampleStep = 1;
    /**
     * When set, correction series are loaded from seriesTable before fitting and saved back each
     * round; a load failure clears this flag instead of aborting the run.
     */
    public boolean importSeries = false;
    public String seriesTable = "";
    public String seriesKey = "";
    public String seriesField = "";
    public String secondSeriesColumn = "";
    public String firstSeriesColumn = "";
    /**
     * Text constants indexed by position for column names, messages and history labels, filled
     * once by the static initializer.
     */
    private static final String[] strings;

    static {
        // Each entry is XOR-decoded with the repeating key 87, 74, 70, 126, 2
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each encoded entry is processed character by character and interned; the output array
        // has the same 33 slots as the input.
        String[] arrn = new String[33];
        for (int arrIndex = 0; arrIndex < arrn.length; arrIndex++) {
            char[] arrc = encoded[arrIndex].toCharArray();
            for (int charIndex = 0; charIndex < arrc.length; charIndex++) {
                int key;
                // The key cycles with period 5, so character index 7 uses the key for position 2.
                switch (charIndex % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 126;
                        break;
                    default:
                        key = 2;
                        break;
                }
                arrc[charIndex] = (char) (arrc[charIndex] ^ key);
            }
            arrn[arrIndex] = new String(arrc).intern();
        }
        strings = arrn;
    }

    /**
     * Sets the inherited task state: name, a log limit of 512, enabled, and started cleared so the
     * stop checks in execute pass.
     */
    public ParticleMatcher() {
        boolean bl = ExceptionMonitor.a != 0;
        this.cancelled = true;
        this.taskName = strings[32];
        this.paused = false;
        this.logLimit = 512;
        this.enabled = true;
        this.started = false;
        if (bl) {
            ++ExceptionMonitor.a;
        }
    }

    /**
     * Converts accumulated samples into averages keyed by a column value of referenceTable. Each
     * sample's key is treated as a row of that table and replaced by the integer found there in
     * columnName, for example row 12 becoming shot id 4051. Sums are divided by count, so a sum of
     * 30 over count 3 yields result 10. The samples are changed in place and reinserted into a new
     * map. Any exception is reported to ExceptionMonitor and the method returns null.
     */
    protected HashMap_Integers<CellAccumulator> normalizeResults(Table_Abstract referenceTable, String columnName, HashMap_Integers<CellAccumulator> input) {
        boolean bl = ExceptionMonitor.a != 0;
        try {
            HashMap_Integers<CellAccumulator> output = new HashMap_Integers<CellAccumulator>();
            int column = referenceTable.column_indexOfColumn(columnName);
            for (CellAccumulator sample : input.getValues()) {
                sample.key = referenceTable.getInt(sample.key, column);
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                if (bl) {
                    return output;
                }
                output.put(sample, sample.key);
            }
            return output;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
    }

    @Override
    public boolean execute(IProgressMonitor valueListener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            if (this.importSeries) {
                try {
                    DataSource2 databaseAccess = appContext.database();
                    String query = String.format(strings[9], this.seriesTable);
                    Table_Abstract seriesData = databaseAccess.query(this.seriesTable, query, 1000000);
                    this.model.loadCorrections(strings[19], seriesData, this.seriesKey, this.seriesField, this.firstSeriesColumn);
                    this.model.loadCorrections(strings[14], seriesData, this.seriesKey, this.seriesField, this.secondSeriesColumn);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    this.importSeries = false;
                }
            }
            // The round count includes one extra evaluation round; with iterations 10, rounds 1 to
            // 10 update the model and round 11 only scores.
            int iterations = this.iterations + 1;
            ITraceTable dataSet = appContext.getSurvey().traceTable();
            int sourceIdColumn = dataSet.column_indexOfColumn(strings[16]);
            int targetIdColumn = dataSet.column_indexOfColumn(strings[7]);
            int valueColumnIndex = dataSet.column_indexOfColumn(this.valueColumn);
            Table_Abstract sourceTable = appContext.shotTable();
            HashMap_Integer sourceIndex = appContext.shotIndexMap();
            int sourceXColumn = sourceTable.column_indexOfColumn(strings[8]);
            int sourceYColumn = sourceTable.column_indexOfColumn(strings[17]);
            int sourceZColumn = sourceTable.column_indexOfColumn(strings[23]);
            int sourceSkipColumn = sourceTable.column_indexOfColumn(strings[21]);
            int sourceExtraColumn = -9999;
            if (sourceTable.column_exists(strings[15])) {
                sourceExtraColumn = sourceTable.column_indexOfColumn(strings[15]);
            }
            Table_Abstract targetTable = appContext.receiverTable();
            HashMap_Integer targetIndex = appContext.receiverIndexMap();
            int targetXColumn = targetTable.column_indexOfColumn(strings[8]);
            int targetYColumn = targetTable.column_indexOfColumn(strings[17]);
            int targetZColumn = targetTable.column_indexOfColumn(strings[23]);
            int targetSkipColumn = targetTable.column_indexOfColumn(strings[21]);
            AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(this.angleStart, this.angleWidth, true);
            // Storing per-trace results requires the result column to exist; otherwise the flag is
            // cleared and resultColumn stays -9999.
            this.storeResults = this.storeResults && dataSet.column_exists(strings[11]);
            // Both limits are raised to at least 100.
            this.outerLimit = Math.max(this.outerLimit, 100.0);
            this.innerLimit = Math.max(this.innerLimit, 100.0);
            int resultColumn = -9999;
            if (this.storeResults) {
                resultColumn = dataSet.column_indexOfColumn(strings[11]);
            }
            ArrayList<ChunkWorker> particles = new ArrayList<>();
            this.sampleRows = this.sampleRows && this.sampleStep >= 2;
            // Tables above two billion rows are thinned automatically; for 5,000,000,000 rows the
            // step becomes 1 + 2 = 3 unless a larger step was already set.
            long sampleLimit = 2000000000L;
            if (dataSet.rowCount() > sampleLimit) {
                int step = 1 + (int) (dataSet.rowCount() / sampleLimit);
                this.sampleStep = Math.max(this.sampleStep, step);
                this.sampleRows = true;
            }
            int counted = 0;
            int particleIndex = 0;
            ChunkWorker particle = null;
            // Pass 0 counts the usable rows, pass 1 distributes them over the particles
            for (int pass = 0; pass <= 1; pass++) {
                counted = 0;
                int sampled = 0;
                // Pass 0 only counts rows and writes -9999 into the result column; pass 1 sends
                // the same accepted rows to the workers, which is why both passes must apply
                // identical filters.
                if (pass == 0) {
                    valueListener.setMessage_Level1(String.format(strings[28]));
                }
                if (pass == 1) {
                    valueListener.setMessage_Level1(String.format(strings[24]));
                }
                for (long row = 0L; row < dataSet.rowCount(); row++) {
                    if (this.started) {
                        break;
                    }
                    if (resultColumn >= 0 && pass == 0) {
                        dataSet.putFloat(row, resultColumn, -9999.0F);
                    }
                    // Trace ids are mapped to row numbers in the source and target tables through
                    // the index maps.
                    int sourceRow = sourceIndex.get(dataSet.getInt(row, sourceIdColumn));
                    int targetRow = targetIndex.get(dataSet.getInt(row, targetIdColumn));
                    float value = dataSet.getFloat(row, valueColumnIndex) + (float) this.valueOffset;
                    // Rows whose adjusted value is below 10 or NaN, or whose source or target is
                    // flagged as skipped, are dropped before any geometry is computed.
                    if (!(value >= 10.0F)
                            || sourceTable.getBool(sourceRow, sourceSkipColumn)
                            || targetTable.getBool(targetRow, targetSkipColumn)) {
                        continue;
                    }
                    double sourceX = sourceTable.getDouble(sourceRow, sourceXColumn);
                    double sourceY = sourceTable.getDouble(sourceRow, sourceYColumn);
                    sourceTable.getDouble(sourceRow, sourceZColumn);
                    if (sourceExtraColumn >= 0) {
                        sourceTable.getDouble(sourceRow, sourceExtraColumn);
                    }
                    double targetX = targetTable.getDouble(targetRow, targetXColumn);
                    double targetY = targetTable.getDouble(targetRow, targetYColumn);
                    targetTable.getDouble(targetRow, targetZColumn);
                    double dx = sourceX - targetX;
                    double dy = sourceY - targetY;
                    // The 0.01 term keeps the distance at least 0.1, so coincident source and
                    // target positions still produce a positive distance.
                    double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean accepted = true;
                    if (this.restrictAngle && distance > 0.0) {
                        // The azimuth is measured from target to source with atan2(dy, dx) and
                        // tested against the window set from angleStart and angleWidth.
                        accepted = angleRange.accept(Math.atan2(dy, dx));
                    }
                    if (!accepted || !(distance > this.minDistance && distance < this.maxDistance)) {
                        continue;
                    }
                    boolean add;
                    // add is only ever true in pass 1, so particle, still null during pass 0, is
                    // only dereferenced after pass 0 has created the workers.
                    if (!this.sampleRows) {
                        add = pass == 1;
                        if (pass == 0) {
                            counted++;
                        }
                    } else {
                        add = false;
                        // The sampled counter advances on every row that passed the filters, so
                        // with step 3 the 0th, 3rd, 6th accepted rows are kept.
                        if (sampled % this.sampleStep == 0) {
                            add = pass == 1;
                            if (pass == 0) {
                                counted++;
                            }
                        }
                        sampled++;
                    }
                    if (!add) {
                        continue;
                    }
                    particle.addTrace(value, sourceRow, targetRow, row);
                    // When the current worker's pick array is full, filling moves to the next
                    // worker; at the last index the current worker stays in use.
                    if (particle.count >= particle.picks.length) {
                        particleIndex++;
                        if (particleIndex < this.particleCount) {
                            particle = particles.get(particleIndex);
                        }
                    }
                    // In pass 1 this recounts the rows actually handed out, and totalWork uses
                    // that count.
                    counted++;
                }
                if (pass == 0) {
                    // Capacity is the pass-0 count split evenly plus 20 slack; 1000 kept rows over
                    // 2 particles gives 520 per worker.
                    int capacity = 20 + counted / this.particleCount;
                    for (int index = 0; index < this.particleCount; index++) {
                        particles.add(new ChunkWorker(this, index, this.model, capacity));
                    }
                    particleIndex = 0;
                    particle = particles.get(particleIndex);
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
            // The added 1 keeps the progress divisor non-zero when no rows were kept.
            long totalWork = 1L + (long) counted * iterations;
            if (this.model.history() != null) {
                this.model.history().addWithTime(strings[0]);
                this.model.history().add(strings[25] + Double.toString(this.minDistance));
                this.model.history().add(strings[20] + Double.toString(this.maxDistance));
                this.model.history().add(strings[26] + Double.toString(this.referenceLength));
                this.model.history().add(strings[30] + Integer.toString(this.particleCount));
                this.model.history().add(strings[18] + Integer.toString(this.lateStepCount));
                History report = this.model.history();
                report.add(strings[5] + this.valueColumn);
                if (this.sampleRows && this.sampleStep > 1) {
                    this.model.history().add(strings[6] + Integer.toString(this.sampleStep));
                } else {
                    this.model.history().add(strings[4]);
                }
            }
            HashMap_Integers<CellAccumulator> sourceMatches = new HashMap_Integers<CellAccumulator>();
            HashMap_Integers<CellAccumulator> targetMatches = new HashMap_Integers<CellAccumulator>();
            // Each round sets every worker's round and total, runs all workers in parallel and
            // waits for them before the model is changed, so workers never see a model update
            // mid-round.
            for (int round = 1; round <= iterations; round++) {
                if (this.started) {
                    break;
                }
                valueListener.setMessage_Level1(String.format(strings[27], round, iterations));
                if (round == iterations) {
                    valueListener.setMessage_Level1(String.format(strings[3], round, iterations));
                }
                long lastUpdate = System.currentTimeMillis();
                for (ChunkWorker item : particles) {
                    item.iteration = round;
                    item.iterationCount = iterations;
                }
                if (round < iterations) {
                    this.model.prepareUpdate();
                    // The model's percentLimit falls by 10 per round and stops at 10: round 3
                    // gives 70, and round 9 and later give 10.
                    this.model.percentLimit = 100.0F - 10.0F * round;
                    this.model.percentLimit = Math.max(this.model.percentLimit, 10.0F);
                    if (this.importSeries) {
                        this.model.saveCorrections(strings[14], strings[19]);
                    }
                }
                ArrayList<WorkerThread> threads = new ArrayList<>();
                for (ChunkWorker item : particles) {
                    threads.add(new WorkerThread(this, item));
                }
                for (WorkerThread thread : threads) {
                    thread.start();
                }
                System.out.println(strings[13]);
                for (WorkerThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(strings[22]);
                    }
                }
                boolean running = true;
                // The threads are polled every 100 ms rather than joined, so progress, summed from
                // each worker's progress field, can be reported at most once a second.
                while (running) {
                    running = false;
                    for (WorkerThread thread : threads) {
                        running = running || thread.isAlive();
                    }
                    if (running) {
                        Thread.sleep(100L);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastUpdate > 1000L) {
                        long done = 0L;
                        for (ChunkWorker item : particles) {
                            done += item.progress;
                        }
                        valueListener.setPercentDone(100.0 * done / totalWork);
                        lastUpdate = now;
                    }
                }
                System.out.println(strings[2]);
                if (round < iterations) {
                    if (!this.started) {
                        // Smoothing tightens with the round: round 1 uses factors 1.04/0.96 with
                        // 10 steps; rounds 2-3 use 1.015/0.985 with 8 steps; from round 4 the
                        // blend halves to 0.25, factors become 1.005/0.995, the step count comes
                        // from lateStepCount and mode switches to 0.
                        float upFactor = 1.04F;
                        float downFactor = 0.96F;
                        float blend = 0.5F;
                        int steps = 10;
                        int mode = 1;
                        float minWeight = 10.0F;
                        if (round >= 2) {
                            upFactor = 1.015F;
                            downFactor = 0.985F;
                            steps = 8;
                        }
                        if (round >= 4) {
                            blend = 0.25F;
                            upFactor = 1.005F;
                            downFactor = 0.995F;
                            steps = this.lateStepCount;
                            mode = 0;
                        }
                        if (round < iterations) {
                            this.model.smooth(steps, mode, upFactor, downFactor, blend, iterations, round, minWeight);
                        }
                        if (this.applyEachRound) {
                            this.model.applyReference(this.model.reference());
                        }
                    }
                    // Rounds 1 and 2 also scale the model by 1.01 after smoothing.
                    if (round <= 2) {
                        this.model.scaleBy(1.01F);
                    }
                    if (this.importSeries) {
                        this.model.saveCorrections(strings[14], strings[19]);
                    }
                    this.model.refresh();
                }
                double totalScore = 0.0;
                // The history line records the mean worker score for the round.
                for (ChunkWorker item : particles) {
                    totalScore += item.score;
                }
                if (this.model.history() != null) {
                    String summary = String.format(strings[1], round, totalScore / particles.size());
                    this.model.history().addWithTimeNoSpace(summary);
                }
                this.model.refresh();
            }
            // Corrections are only built and committed when the run was not stopped; receiver
            // accumulators go to targetMatches and shot accumulators to sourceMatches, then each
            // is averaged and re-keyed through its own table's id column.
            this.model.finish();
            if (!this.started) {
                for (ChunkWorker item : particles) {
                    item.collect(targetMatches, item.receiverAccumulators);
                    item.collect(sourceMatches, item.shotAccumulators);
                }
                this.model.shotCorrections = this.normalizeResults(sourceTable, strings[16], sourceMatches);
                this.model.receiverCorrections = this.normalizeResults(targetTable, strings[7], targetMatches);
                this.model.applyReference(this.model.reference());
                this.model.commit();
            }
            if (!this.started && this.storeResults) {
                try {
                    for (ChunkWorker item : particles) {
                        for (int i = 0; i < item.results.rowCount(); i++) {
                            // A trace row is rebuilt as section times 1,000,000 plus the row
                            // within the section, and the stored integer value is written into the
                            // float result column.
                            dataSet.putFloat(item.results.getInt(i, item.sectionColumn) * 1000000L + item.results.getInt(i, item.rowColumn), resultColumn, item.results.getInt(i, item.valueColumn));
                        }
                    }
                    dataSet.saveCurrentSection();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Without a history the run ends here, so the completion or stop message is only
            // written when a history exists.
            if (this.model.history() == null) {
                return true;
            }
            if (!this.started) {
                this.model.history().add(strings[10]);
                // Elapsed milliseconds are turned into whole seconds before formatting.
                String elapsed = Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000);
                this.model.history().add(strings[12] + elapsed);
            } else {
                this.model.history().add(strings[29]);
            }
            this.model.history().save();
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }
}
