package com.BrasaLin;

import java.util.ArrayList;

import com.AngleRange;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.Durations;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.Report;
import com.ResultMap;
import com.RowIndex;
import com.Table;

public class ParticleMatcher extends AnalysisTask {
    public int particleCount = 2;
    public int iterations = 10;
    public double maxDistance = 12000;
    public double minDistance = 0;
    public double referenceLength = 1000.0;
    public int lateStepCount = 3;
    public boolean applyEachRound = false;
    public String valueColumn = ParticleMatcher.strings[31];
    public double valueOffset = 0;
    public FitModel model;
    public boolean restrictAngle = false;
    public double angleStart = 0;
    public double angleWidth = Math.PI / 4;
    public boolean storeResults = false;
    public double outerLimit = 20000;
    public double innerLimit = 200;
    public boolean sampleRows = false;
    public int sampleStep = 1;
    public boolean importSeries = false;
    public String seriesTable = "";
    public String seriesKey = "";
    public String seriesField = "";
    public String secondSeriesColumn = "";
    public String firstSeriesColumn = "";
    private static final String[] strings;

    static {
        // Each entry is XOR-decoded with the repeating key 87, 74, 70, 126, 2
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] arrn = new String[33];
        for (int arrIndex = 0; arrIndex < arrn.length; arrIndex++) {
            char[] arrc = encoded[arrIndex].toCharArray();
            for (int charIndex = 0; charIndex < arrc.length; charIndex++) {
                int key;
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

    public ParticleMatcher() {
        boolean bl = SwarmOptimizer2.guard;
        this.visible = true;
        this.displayName = strings[32];
        this.readOnly = false;
        this.maxLength = 512;
        this.editable = true;
        this.selected = false;
        if (bl) {
            ++ExceptionMonitor.a;
        }
    }

    protected ResultMap<Sample2> normalizeResults(Table referenceTable, String columnName, ResultMap<Sample2> input) {
        boolean bl = SwarmOptimizer2.guard;
        try {
            ResultMap<Sample2> output = new ResultMap<>();
            int column = referenceTable.columnIndex(columnName);
            for (Sample2 sample : (ArrayList<Sample2>) (ArrayList) input.values()) {
                sample.id = referenceTable.lookup(sample.id, column);
                sample.primary /= sample.count;
                sample.secondary /= sample.count;
                sample.value = sample.primary;
                if (bl) {
                    return output;
                }
                output.put(sample, sample.id);
            }
            return output;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return null;
        }
    }

    @Override
    public boolean validate(ValueListener valueListener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            if (this.importSeries) {
                try {
                    DatabaseAccess databaseAccess = appContext.getDatabase();
                    String query = String.format(strings[9], this.seriesTable);
                    Table seriesData = databaseAccess.query(this.seriesTable, query, 1000000);
                    this.model.loadSeries(strings[19], seriesData, this.seriesKey, this.seriesField, this.firstSeriesColumn);
                    this.model.loadSeries(strings[14], seriesData, this.seriesKey, this.seriesField, this.secondSeriesColumn);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    this.importSeries = false;
                }
            }
            this.iterations = this.iterations + 1;
            ITraceTable dataSet = appContext.getWorkspace().getActive();
            int sourceIdColumn = dataSet.column_indexOfColumn(strings[16]);
            int targetIdColumn = dataSet.column_indexOfColumn(strings[7]);
            int valueColumnIndex = dataSet.column_indexOfColumn(this.valueColumn);
            Table sourceTable = appContext.getSourceTable();
            RowIndex sourceIndex = appContext.getSourceIndex();
            int sourceXColumn = sourceTable.columnIndex(strings[8]);
            int sourceYColumn = sourceTable.columnIndex(strings[17]);
            int sourceZColumn = sourceTable.columnIndex(strings[23]);
            int sourceSkipColumn = sourceTable.columnIndex(strings[21]);
            int sourceExtraColumn = -9999;
            if (sourceTable.hasColumn(strings[15])) {
                sourceExtraColumn = sourceTable.columnIndex(strings[15]);
            }
            Table targetTable = appContext.getTargetTable();
            RowIndex targetIndex = appContext.getTargetIndex();
            int targetXColumn = targetTable.columnIndex(strings[8]);
            int targetYColumn = targetTable.columnIndex(strings[17]);
            int targetZColumn = targetTable.columnIndex(strings[23]);
            int targetSkipColumn = targetTable.columnIndex(strings[21]);
            AngleRange angleRange = new AngleRange();
            angleRange.set(this.angleStart, this.angleWidth, true);
            this.storeResults = this.storeResults && dataSet.column_exists(strings[11]);
            this.outerLimit = Math.max(this.outerLimit, 100.0);
            this.innerLimit = Math.max(this.innerLimit, 100.0);
            int resultColumn = -9999;
            if (this.storeResults) {
                resultColumn = dataSet.column_indexOfColumn(strings[11]);
            }
            ArrayList<Particle> particles = new ArrayList<>();
            this.sampleRows = this.sampleRows && this.sampleStep >= 2;
            long sampleLimit = 2000000000L;
            if (dataSet.rowCount() > sampleLimit) {
                int step = 1 + (int) (dataSet.rowCount() / sampleLimit);
                this.sampleStep = Math.max(this.sampleStep, step);
                this.sampleRows = true;
            }
            int counted = 0;
            int particleIndex = 0;
            Particle particle = null;
            // Pass 0 counts the usable rows, pass 1 distributes them over the particles
            for (int pass = 0; pass <= 1; pass++) {
                counted = 0;
                int sampled = 0;
                if (pass == 0) {
                    valueListener.setStatus(String.format(strings[28]));
                }
                if (pass == 1) {
                    valueListener.setStatus(String.format(strings[24]));
                }
                for (long row = 0L; row < dataSet.rowCount(); row++) {
                    if (this.modified) {
                        break;
                    }
                    if (resultColumn >= 0 && pass == 0) {
                        dataSet.putFloat(row, resultColumn, -9999.0F);
                    }
                    int sourceRow = sourceIndex.rowOf(dataSet.getInt(row, sourceIdColumn));
                    int targetRow = targetIndex.rowOf(dataSet.getInt(row, targetIdColumn));
                    float value = dataSet.getFloat(row, valueColumnIndex) + (float) this.valueOffset;
                    if (!(value >= 10.0F)
                            || sourceTable.isNull(sourceRow, sourceSkipColumn)
                            || targetTable.isNull(targetRow, targetSkipColumn)) {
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
                    double distance = Math.sqrt(dx * dx + dy * dy + 0.01);
                    boolean accepted = true;
                    if (this.restrictAngle && distance > 0.0) {
                        accepted = angleRange.contains(Math.atan2(dy, dx));
                    }
                    if (!accepted || !(distance > this.minDistance && distance < this.maxDistance)) {
                        continue;
                    }
                    boolean add;
                    if (!this.sampleRows) {
                        add = pass == 1;
                        if (pass == 0) {
                            counted++;
                        }
                    } else {
                        add = false;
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
                    particle.add(value, sourceRow, targetRow, row);
                    if (particle.size >= particle.slots.length) {
                        particleIndex++;
                        if (particleIndex < this.particleCount) {
                            particle = particles.get(particleIndex);
                        }
                    }
                    counted++;
                }
                if (pass == 0) {
                    int capacity = 20 + counted / this.particleCount;
                    for (int index = 0; index < this.particleCount; index++) {
                        particles.add(new Particle(this, index, this.model, capacity));
                    }
                    particleIndex = 0;
                    particle = particles.get(particleIndex);
                }
            }
            if (this.modified) {
                return false;
            }
            System.gc();
            System.gc();
            if (this.modified) {
                return false;
            }
            long totalWork = 1L + (long) counted * this.iterations;
            if (this.model.getReport() != null) {
                this.model.getReport().header(strings[0]);
                this.model.getReport().line(strings[25] + Double.toString(this.minDistance));
                this.model.getReport().line(strings[20] + Double.toString(this.maxDistance));
                this.model.getReport().line(strings[26] + Double.toString(this.referenceLength));
                this.model.getReport().line(strings[30] + Integer.toString(this.particleCount));
                this.model.getReport().line(strings[18] + Integer.toString(this.lateStepCount));
                Report report = this.model.getReport();
                report.line(strings[5] + this.valueColumn);
                if (this.sampleRows && this.sampleStep > 1) {
                    this.model.getReport().line(strings[6] + Integer.toString(this.sampleStep));
                } else {
                    this.model.getReport().line(strings[4]);
                }
            }
            ResultMap<Sample2> sourceMatches = new ResultMap<>();
            ResultMap<Sample2> targetMatches = new ResultMap<>();
            for (int round = 1; round <= this.iterations; round++) {
                if (this.modified) {
                    break;
                }
                valueListener.setStatus(String.format(strings[27], round, this.iterations));
                if (round == this.iterations) {
                    valueListener.setStatus(String.format(strings[3], round, this.iterations));
                }
                long lastUpdate = System.currentTimeMillis();
                for (Particle item : particles) {
                    item.round = round;
                    item.rounds = this.iterations;
                }
                if (round < this.iterations) {
                    this.model.startRound();
                    this.model.weightPercent = 100.0F - 10.0F * round;
                    this.model.weightPercent = Math.max(this.model.weightPercent, 10.0F);
                    if (this.importSeries) {
                        this.model.updateSeries(strings[14], strings[19]);
                    }
                }
                ArrayList<TaskThread> threads = new ArrayList<>();
                for (Particle item : particles) {
                    threads.add(new TaskThread(this, item));
                }
                for (TaskThread thread : threads) {
                    thread.start();
                }
                System.out.println(strings[13]);
                for (TaskThread thread : threads) {
                    if (!thread.isAlive()) {
                        System.out.println(strings[22]);
                    }
                }
                boolean running = true;
                while (running) {
                    running = false;
                    for (TaskThread thread : threads) {
                        running = running || thread.isAlive();
                    }
                    if (running) {
                        Thread.sleep(100L);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastUpdate > 1000L) {
                        long done = 0L;
                        for (Particle item : particles) {
                            done += item.progress;
                        }
                        valueListener.setProgress(100.0 * done / totalWork);
                        lastUpdate = now;
                    }
                }
                System.out.println(strings[2]);
                if (round < this.iterations) {
                    if (!this.modified) {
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
                        if (round < this.iterations) {
                            this.model.adjust(steps, mode, upFactor, downFactor, blend, this.iterations, round, minWeight);
                        }
                        if (this.applyEachRound) {
                            this.model.applySolution(this.model.currentSolution());
                        }
                    }
                    if (round <= 2) {
                        this.model.scale(1.01F);
                    }
                    if (this.importSeries) {
                        this.model.updateSeries(strings[14], strings[19]);
                    }
                    this.model.refresh();
                }
                double totalScore = 0.0;
                for (Particle item : particles) {
                    totalScore += item.score;
                }
                if (this.model.getReport() != null) {
                    String summary = String.format(strings[1], round, totalScore / particles.size());
                    this.model.getReport().entry(summary);
                }
                this.model.refresh();
            }
            this.model.finish();
            if (!this.modified) {
                for (Particle item : particles) {
                    item.collect(targetMatches, item.targetSamples);
                    item.collect(sourceMatches, item.sourceSamples);
                }
                this.model.sourceMatches = this.normalizeResults(sourceTable, strings[16], sourceMatches);
                this.model.targetMatches = this.normalizeResults(targetTable, strings[7], targetMatches);
                this.model.applySolution(this.model.currentSolution());
                this.model.commit();
            }
            if (!this.modified && this.storeResults) {
                try {
                    for (Particle item : particles) {
                        for (int i = 0; i < item.size; i++) {
                            dataSet.setFloat(item.rows[i], resultColumn, item.values[i]);
                        }
                    }
                    dataSet.save();
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (this.model.getReport() == null) {
                return true;
            }
            if (!this.modified) {
                this.model.getReport().line(strings[10]);
                String elapsed = Durations.format((int) (System.currentTimeMillis() - startTime) / 1000);
                this.model.getReport().line(strings[12] + elapsed);
            } else {
                this.model.getReport().line(strings[29]);
            }
            this.model.getReport().close();
            return true;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
            return false;
        }
    }
}
