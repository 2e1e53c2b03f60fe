package com.BrasaLin;

import com.Cache;
import com.AngleRange;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IndexResolver;
import com.StringChecks;
import java.util.ArrayList;

public class SwarmOptimizer extends BaseTask {
    public int swarmSize = 2;
    public int iterations = 10;
    public double maxRange = 12000;
    public double minRange = 0;
    public double velocityLimit = 1000;
    public int gridSize = 3;
    public boolean clampEnabled = false;
    public String labelColumn = STRINGS[32];
    public double phaseOffset = 0;
    public SolverReport report;
    public boolean constrained = false;
    public double startAngle = 0;
    public double angleSpread = Math.PI / 4;

    public boolean adaptive = false;
    public double maxBound = 20000;
    public double maxLimit = 200;

    public boolean parallel = false;
    public int threadCount = 1;

    public boolean exportEnabled = false;
    public String baseName = "";
    public String labelX = "";
    public String labelY = "";
    public String fileName = "";
    public String altFileName = "";

    private static final String[] STRINGS;

    // decode the obfuscated string table
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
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
            STRINGS[index] = new String(chars).intern();
        }
    }

    protected HashMap_Integers<Sample> normalizeRecords(Table_Abstract table, String col, HashMap_Integers<Sample> source) {

        try {

            HashMap_Integers<Sample> outputRecords = new HashMap_Integers<Sample>();
            int columnIndex = table.columnIndex(col);
            for (Sample sample : source.getItems()) {
                sample.key = table.lookup(sample.key, columnIndex);
                sample.total = sample.total / sample.count;
                sample.sum = sample.sum / sample.count;
                sample.mean = sample.total;
                outputRecords.put(sample, sample.key);
            }
            return outputRecords;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return null;
        }

    }

    public SwarmOptimizer() {

        enabled = true;
        title = STRINGS[31];
        paused = false;
        capacity = 512;
        visible = true;
        debug = false;

    }

    @Override
    public boolean execute(ProgressListener listener) {

        try {

            AppContext context = AppContext.current();

            long startTime = System.currentTimeMillis();

            if (exportEnabled) {
                try {

                    CacheStore db = context.getDatabase();

                    String query = String.format(STRINGS[22], baseName);
                    Table_Abstract group = db.queryRow(baseName, query, 1000000);

                    report.exportTable(STRINGS[20], group, labelX, labelY, altFileName);
                    report.exportTable(STRINGS[13], group, labelX, labelY, fileName);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    exportEnabled = false;
                }
            }

            // extra iteration
            iterations = iterations+1;

            IndexResolver resolver = context.getSession().getResolver();
            int xCol = resolver.indexOf(STRINGS[4]);
            int yCol = resolver.indexOf(STRINGS[14]);
            int scoreCol = resolver.indexOf(labelColumn);
            double totalSteps = (iterations * resolver.size());
            double consumedSteps = 0;
            Table_Abstract mainTable = context.getMainTable();
            Cache mainMap = context.getCache();
            int mainXCol = mainTable.columnIndex(STRINGS[12]);
            int mainYCol = mainTable.columnIndex(STRINGS[15]);
            int mainZCol = mainTable.columnIndex(STRINGS[16]);
            int mainValueCol = mainTable.columnIndex(STRINGS[9]);
            int mainOptionalCol = -9999;
            if (mainTable.hasColumn(STRINGS[23]))
                mainOptionalCol = mainTable.columnIndex(STRINGS[23]);
            Table_Abstract otherTable = context.getAltTable();
            Cache otherMap = context.getAltCache();
            int otherXCol = otherTable.columnIndex(STRINGS[12]);
            int otherYCol = otherTable.columnIndex(STRINGS[15]);
            int otherZCol = otherTable.columnIndex(STRINGS[16]);
            int otherValueCol = otherTable.columnIndex(STRINGS[9]);

            AngleRange angleRange = new AngleRange();
            angleRange.init(startAngle, angleSpread, true);

            adaptive = adaptive && resolver.hasColumn(STRINGS[26]);
            maxBound = Math.max(maxBound, 100);
            maxLimit = Math.max(maxLimit, 100);

            int feedbackCol = adaptive ? resolver.indexOf(STRINGS[26]) : -9999;
            ArrayList<Particle> swarm = new ArrayList<>();
            // enable parallel if threadCount 2 or more requested
            parallel = parallel && threadCount >= 2;
            // very large inputs force parallel mode with enough threads
            long scale = 2000000000L;
            if (resolver.size() > scale) {
                int perParticleDiv = 1 + (int) (resolver.size() / scale);
                threadCount = Math.max(threadCount, perParticleDiv);
                parallel = true;
            }
            int evalEstimate = 0;
            int pId = 0;
            int tId = 0;
            int itemCounter = 0;
            Particle inPlayPt = null;
            int particleCapacity = 0;
            double cell_size = maxRange / 4.0;

            // pass 0 counts the eligible rows and builds the swarm,
            // pass 1 hands the rows out to the particles
            int PT = 0;
            while (PT <= 1) {

                evalEstimate = 0;
                int i = 0;

                if (PT == 0)
                    listener.log(String.format(STRINGS[25]));
                if (PT == 1)
                    listener.log(String.format(STRINGS[2]));

                for (long tileIdx = 0; tileIdx < resolver.size(); tileIdx++) {

                    if (stopRequested)
                        break;

                    if (feedbackCol >= 0 && PT == 0) {
                        resolver.setFloat(tileIdx, feedbackCol, -9999.0f);
                    }

                    int cellX = resolver.intAt(tileIdx, xCol);
                    int cellY = resolver.intAt(tileIdx, yCol);

                    if (!mainMap.contains(cellX) || !otherMap.contains(cellY) ) {
                        continue;
                    }

                    int mclt = mainMap.get(cellX);
                    int row = otherMap.get(cellY);
                    float value = resolver.floatAt(tileIdx, scoreCol) + (float)phaseOffset;

                    double oldX,oldY,oldZ,refX,refY,refZ;

                    if (value >= 10 && !mainTable.isNull(mclt, mainValueCol) && !otherTable.isNull(row, otherValueCol)) {
                        oldX = mainTable.valueAt(mclt, mainXCol);
                        oldY = mainTable.valueAt(mclt, mainYCol);
                        oldZ = mainTable.valueAt(mclt, mainZCol);
                        double topVal = mainOptionalCol >= 0 ? mainTable.valueAt(mclt, mainOptionalCol) : 0;
                        refX = otherTable.valueAt(row, otherXCol);
                        refY = otherTable.valueAt(row, otherYCol);
                        refZ = otherTable.valueAt(row, otherZCol);
                    } else {
                        continue;
                    }


                    double dx = oldX - refX;
                    double dy = oldY - refY;
                    double distance = Math.sqrt(dx*dx + dy*dy + .01);

                    boolean withinRing = true;
                    if (constrained && distance > 0) {
                        // calculate angle of vector
                        double angleRad = Math.atan2(dy,dx);
                        withinRing = angleRange.contains(angleRad);
                    }
                    if (withinRing && distance > minRange && distance < maxRange) {
                    } else {
                        continue;
                    }

                    // in parallel mode distant rows are thinned out by the thread count
                    boolean selected;
                    if (parallel && distance >= cell_size) {
                        selected = false;
                        if (i % threadCount == 0) {
                            selected = PT == 1;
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

                    inPlayPt.addSample(value, mclt, row, tileIdx);
                    itemCounter++;

                    // move on to the next particle once the current one is full
                    if (itemCounter >= particleCapacity) {
                        inPlayPt.commit();
                        tId++;
                        if (tId < swarmSize)
                            inPlayPt = swarm.get(tId);
                        itemCounter = 0;
                    }

                    evalEstimate++;

                }

                if (PT == 1) {
                    if (itemCounter >= 1)
                        inPlayPt.commit();
                }

                if (PT == 0) {
                    particleCapacity = 20 + evalEstimate / swarmSize;
                    for (int n = 0; n < swarmSize; n++) {
                        Particle particle = new Particle(this, n, report, particleCapacity);
                        swarm.add(particle);
                    }
                    tId = 0;
                    inPlayPt = swarm.get(tId);
                }

                PT++;
            }

            if (stopRequested)
                // propagate stop when cancel flagged
                return false;

            System.gc();
            System.gc();

            if (stopRequested)
                // propagate stop when cancel flagged
                return false;

            long totalSteps2 = 1 + (long) evalEstimate * iterations;

            if (report.console() != null) {
                report.console().setTitle(STRINGS[5]);
                report.console().println(STRINGS[19] + Double.toString(minRange));
                report.console().println(STRINGS[17] + Double.toString(maxRange));
                report.console().println(STRINGS[6] + Double.toString(velocityLimit));
                report.console().println(STRINGS[3] + Integer.toString(swarmSize));
                report.console().println(STRINGS[21] + Integer.toString(gridSize));
                report.console().println(STRINGS[30] + labelColumn);
                if (parallel && threadCount > 1)
                    report.console().println(STRINGS[0] + Integer.toString(threadCount));
                else
                    report.console().println(STRINGS[1]);
            }

            HashMap_Integers<Sample> secondSummaries = new HashMap_Integers<>();
            HashMap_Integers<Sample> firstSummaries = new HashMap_Integers<>();

            int kk=1;

            while (kk <= iterations) {

                if (stopRequested)
                    // propagate stop when cancel flagged
                    break;

                listener.log(String.format(STRINGS[8], kk, iterations));
                long startMillis = (long) 0;
                long executionMillis;
                if (kk == iterations) {
                    listener.log(String.format(STRINGS[11], kk, iterations));
                }

                startMillis = System.currentTimeMillis();

                for (Particle particle : swarm) {
                    particle.trial = kk;
                    particle.trialCount = iterations;
                }

                if (kk < iterations) {
                    report.reset();
                    report.trialCount = (100 - 10*kk);
                    report.trialCount = (float) Math.max(report.trialCount, 10);

                    if (exportEnabled) {
                        report.setStatus(STRINGS[13], STRINGS[20]);
                    }
                }

                ArrayList<Worker> allWorkers = new ArrayList<>();
                for (Particle pt  : swarm) {
                    allWorkers.add(new Worker(this, pt));
                }
                for (Worker worker : allWorkers) {
                    worker.start();
                }

                System.out.println(STRINGS[18]);

                for (Worker worker : allWorkers) {
                    if (!worker.isAlive())
                        System.out.println(STRINGS[28]);
                }

                boolean running = true;

                while (running) {
                    running = false;

                    for (Worker worker : allWorkers) {
                        if (!running && worker.isAlive())
                            running = true;
                    }

                    if (running) {
                        Thread.sleep(100);
                    }

                    // progress is reported at most once per second
                    long endMillis = System.currentTimeMillis();
                    executionMillis = endMillis - startMillis;
                    if (executionMillis > 1000) {
                        executionMillis = 0;
                        long totalCompleted = executionMillis;
                        for (Particle particle : swarm) {
                            totalCompleted += particle.elapsed;
                        }
                        listener.setProgress(100.0 * totalCompleted / (double) totalSteps2);
                        startMillis = endMillis;
                    }
                }

                System.out.println(STRINGS[7]);

                if (kk < iterations) {

                    if (!stopRequested) {
                        // adjustment steps get finer as the iterations progress
                        float growFactor = 1.04f;
                        float shrinkFactor = 0.96f;
                        float maxAdjust = 0.5f;
                        int minSpendRows = 10;
                        int countWindow = 1;
                        float blockSize = 20f;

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
                            report.adjust(minSpendRows, countWindow, growFactor, shrinkFactor, maxAdjust, iterations, kk, blockSize);

                        if (clampEnabled) {
                            report.apply(report.currentState());
                        }
                    }

                    if (kk <= 2)
                        report.scale(1.01f);

                    if (exportEnabled) {
                        report.setStatus(STRINGS[13], STRINGS[20]);
                    }

                    report.tick();

                }

                double score = 0;
                for (Particle particle : swarm) {
                    score += particle.score;
                }

                if (report.console() != null) {
                    String trial3 = String.format(STRINGS[24], kk, score / (double) swarm.size());
                    report.console().print(trial3);
                }

                report.tick();

                kk++;

            }

            report.finish();

            if (!stopRequested) {
                for (Particle particle : swarm) {
                    particle.emit(secondSummaries, particle.secondKey);
                    particle.emit(firstSummaries, particle.firstKey);
                }
                report.firstSummaries = normalizeRecords(mainTable, STRINGS[4], firstSummaries);
                report.secondSummaries = normalizeRecords(otherTable, STRINGS[14], secondSummaries);
                report.apply(report.currentState());
                report.publish();
            }

            if (!stopRequested && adaptive) {
                // write the particle assignments back into the resolver
                try {
                    for (Particle index : swarm) {
                        for (int num = 0; num < index.table.rowCount(); num++) {
                            int id = index.table.intAt(num, index.secondsColumn);
                            long date = (long) index.table.intAt(num, index.microsColumn);
                            long idx = (long) index.table.intAt(num, index.idColumn) + (1000000L * date);
                            resolver.setInt(idx, feedbackCol, id);
                        }
                    }
                    resolver.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (report.console() == null)
                return true;

            if (stopRequested) {
                report.console().println(STRINGS[27]);
            }
            else {
                report.console().println(STRINGS[29]);

                String time = StringChecks.formatTime((int) (System.currentTimeMillis() - startTime) / 1000);
                report.console().println(STRINGS[10] + time);

            }
            report.console().flush();

            return true;

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            return false;
        }

    }
}
