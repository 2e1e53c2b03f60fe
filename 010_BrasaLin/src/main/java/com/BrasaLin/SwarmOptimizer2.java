package com.BrasaLin;

import com.AngleFilter;
import com.CellGrid;
import com.Console;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;

import java.util.ArrayList;

public class SwarmOptimizer2 extends ConfigNode {

    public int threadCount = 2;
    public int passCount = 10;
    public double maxDistance = 12000.0;
    public double minDistance = 0.0;
    public double stepSize = 1000.0;
    public int sampleCount = 3;
    public boolean verbose = false;

    public String fieldName = strings3[1];
    public double offset = 0.0;
    public Optimizer job;

    public boolean checkDistance = false;
    public double minAngle = 0.0;
    public double angleTolerance = Math.PI / 4.0;
    public boolean adaptive = false;
    public double maxBudget = 20000.0;
    public double minRange = 200.0;

    public boolean parallel = false;
    public int cycles = 1;
    public boolean exportEnabled = false;
    public String outputDir = "";
    public String dataFile = "";
    public String configFile = "";
    public String resultFile = "";
    public String statsFile = "";

    public static boolean bypass;

    private static final String[] strings3;

    static {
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
            strings3[index] = new String(chars).intern();
        }
    }

    public SwarmOptimizer2() {
        visible = true;
        displayName = strings3[0];
        readOnly = false;
        maxLength = 512;
        editable = true;
        selected = false;
    }

    // Turns the sums of each sample into means and keys the sample by the given column
    protected CellGrid<Sample2> normalize(Table_Abstract table, String fieldName, CellGrid<Sample2> cellGrid) {
        try {
            CellGrid<Sample2> result = new CellGrid<>();
            int column = table.column_indexOfColumn(fieldName);
            for (Sample2 sample : (ArrayList<Sample2>) (ArrayList) cellGrid.values()) {
                sample.key = table.mapValue(sample.key, column);
                sample.sum /= sample.count;
                sample.altSum /= sample.count;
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
    public boolean validate(ValueListener listener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long currentTime = System.currentTimeMillis();

            if (this.exportEnabled) {
                try {
                    DatabaseAccess db = appContext.getDatabase();
                    String tableName = String.format(strings3[3], this.outputDir);
                    Table_Abstract exportTable = db.createTable(this.outputDir, tableName, 1000000);
                    this.job.openExport(strings3[25], exportTable, this.dataFile, this.configFile, this.statsFile);
                    this.job.openExport(strings3[30], exportTable, this.dataFile, this.configFile, this.resultFile);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.exportEnabled = false;
                }
            }
            this.passCount++;

            ITraceTable dataSetObj = appContext.getDataSets().getActive();
            int sampleIdCol = dataSetObj.column_indexOfColumn(strings3[17]);
            int structIdCol = dataSetObj.column_indexOfColumn(strings3[12]);
            int fieldNameCol = dataSetObj.column_indexOfColumn(this.fieldName);
            double maxTrackDistance = passCount * dataSetObj.rowCount();
            Table_Abstract primaryTable = appContext.getPrimaryTable();
            HashMap_Integer primaryIndex = appContext.getPrimaryIndex();
            int pLocX = primaryTable.column_indexOfColumn(strings3[13]);
            int pLocY = primaryTable.column_indexOfColumn(strings3[2]);
            int pStructId = primaryTable.column_indexOfColumn(strings3[29]);
            int pLocZ = primaryTable.column_indexOfColumn(strings3[18]);
            int pAttr = -9999;
            if (primaryTable.column_exists(strings3[15])) {
                pAttr = primaryTable.column_indexOfColumn(strings3[15]);
            }
            Table_Abstract secondaryTable = appContext.getSecondaryTable();
            HashMap_Integer secondaryIndex = appContext.getSecondaryIndex();
            int sLocX = secondaryTable.column_indexOfColumn(strings3[13]);
            int sLocY = secondaryTable.column_indexOfColumn(strings3[2]);
            int sStructId = secondaryTable.column_indexOfColumn(strings3[29]);
            int sLocZ = secondaryTable.column_indexOfColumn(strings3[18]);
            AngleFilter angleFilter = new AngleFilter();

            angleFilter.configure(minAngle, angleTolerance, true);
            adaptive = adaptive && dataSetObj.column_exists(strings3[11]);
            maxBudget = Math.max(maxBudget, 100.0);
            minRange = Math.max(minRange, 100.0);

            int rankField = -9999;
            if (adaptive) {
                rankField = dataSetObj.column_indexOfColumn(strings3[11]);
            }
            listener.setMessage(String.format(strings3[14]));

            parallel = parallel && cycles >= 2;
            if (dataSetObj.rowCount() > 2000000000L) {
                cycles = Math.max(cycles, 1 + (int) (dataSetObj.rowCount() / 2000000000L));
                parallel = true;
            }

            ArrayList<Particle> arrayList = new ArrayList<>();
            Particle activeParticle = null;
            int debugCounter = 0;
            int groupSize = 0;
            int particleIndex = 0;
            int candidateCount = 0;
            int farCount = 0;
            double verboseFlag = maxDistance / 4.0;

            // Pass 0 counts the usable rows and creates the particles, pass 1 hands the rows out to them
            for (int k = 0; k <= 1; k++) {
                candidateCount = 0;
                for (long rowIdx = 0; rowIdx < dataSetObj.rowCount(); rowIdx++) {
                    if (modified) break;

                    if (rankField >= 0) {
                        dataSetObj.setValue(rowIdx, rankField, -9999.0f);
                    }

                    int sampleId = dataSetObj.getInt(rowIdx, sampleIdCol);
                    int fsLocX = dataSetObj.getInt(rowIdx, structIdCol);

                    if (!primaryIndex.containsKey(sampleId) || !secondaryIndex.containsKey(fsLocX)) {
                        continue;
                    }

                    int primaryData = primaryIndex.get(sampleId);
                    int priceValue = secondaryIndex.get(fsLocX);

                    float srcValue = dataSetObj.getFloat(rowIdx, fieldNameCol);
                    float adjustedValue = srcValue + (float) offset;

                    if (!(adjustedValue >= 20.0f)) continue;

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
                    double segXY = Math.sqrt(segXc * segXc + segYc * segYc + 0.01);
                    boolean viableCheckAngle = true;

                    if (checkDistance) {
                        if (segXY > 0.0) {
                            viableCheckAngle = angleFilter.accepts(Math.atan2(segYc, segXc));
                        }
                    }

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

                    if (!include) continue;

                    activeParticle.add(adjustedValue, primaryData, priceValue, rowIdx);
                    debugCounter++;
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
                    if (debugCounter >= 1) {
                        activeParticle.flush();
                    }
                }
                if (k == 0) {
                    groupSize = 20 + candidateCount / threadCount;
                    for (int bl = 0; bl < threadCount; bl++) {
                        Particle var = new Particle(this, bl, job, groupSize);
                        arrayList.add(var);
                    }
                    particleIndex = 0;
                    activeParticle = arrayList.get(particleIndex);
                }
            }

            if (modified) return false;
            System.gc();
            System.gc();
            if (modified) return false;
            long totalWork = 1L + (long) candidateCount * passCount;

            Console console = job.getConsole();
            if (console != null) {
                job.getConsole().heading(strings3[27]);
                job.getConsole().line(strings3[16] + Double.toString(minDistance));
                job.getConsole().line(strings3[24] + Double.toString(maxDistance));
                job.getConsole().line(strings3[19] + Double.toString(stepSize));
                job.getConsole().line(strings3[31] + Integer.toString(threadCount));
                job.getConsole().line(strings3[22] + Integer.toString(sampleCount));
                console = job.getConsole();
                console.line(strings3[20] + fieldName);
                if (parallel && cycles > 1) {
                    job.getConsole().line(strings3[6] + Integer.toString(cycles));
                } else {
                    job.getConsole().line(strings3[9]);
                }
            }

            CellGrid<Sample2> cellGridB = new CellGrid<>();
            CellGrid<Sample2> cellGridI = new CellGrid<>();

            for (int k = 1; k <= passCount; k++) {
                if (modified) break;

                listener.setMessage(String.format(strings3[23], k, passCount));
                if (k == passCount) {
                    listener.setMessage(String.format(strings3[5], k, passCount));
                }

                long threadStartTime = System.currentTimeMillis();
                for (Particle var2 : arrayList) {
                    var2.pass = k;
                    var2.passCount = passCount;
                }

                if (k < passCount) {
                    job.prepare();
                    job.temperature = 100.0f - 10.0f * k;
                    job.temperature = Math.max(job.temperature, 10.0f);
                    if (exportEnabled) {
                        job.writeExport(strings3[30], strings3[25]);
                    }
                    for (Particle var2 : arrayList) {
                        var2.optimizer.copyFrom(job);
                        var2.optimizer.prepare();
                        var2.optimizer.temperature = job.temperature;
                    }
                }

                ArrayList<WorkerThread2> threads = new ArrayList<>();
                for (Particle vr : arrayList) {
                    WorkerThread2 han = new WorkerThread2(this, vr);
                    threads.add(han);
                }

                for (WorkerThread2 han : threads) {
                    han.start();
                }
                System.out.println(strings3[28]);

                for (WorkerThread2 han : threads) {
                    if (!han.isAlive()) {
                        System.out.println(strings3[21]);
                    }
                }

                boolean areLive = true;
                while (areLive) {
                    areLive = false;
                    for (WorkerThread2 han : threads) {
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
                        for (Particle par : arrayList) {
                            currentThreadTime += par.processed;
                        }
                        listener.setProgress(100.0 * currentThreadTime / totalWork);
                        threadStartTime = currCoomputeTime;
                    }
                }
                System.out.println(strings3[4]);

                if (k < passCount) {
                    for (Particle v93 : arrayList) {
                        v93.optimizer.applyTo(job);
                    }

                    if (!modified) {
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
                            job.adjust(rndCt, absCnli, propSize2, propSize1, filValue, passCount, k, relCnli);
                        }

                        if (verbose) {
                            job.applyTo(job.getCurrent());
                        }
                    }
                    float boost = 1.015f - k * 0.013999939f / passCount;
                    job.scale(boost);
                    if (exportEnabled) {
                        job.writeExport(strings3[30], strings3[25]);
                    }
                    job.refresh();
                }

                double bestCost = 0.0;
                for (Particle v102 : arrayList) {
                    bestCost += v102.cost;
                }
                if (job.getConsole() != null) {
                    String msg = String.format(strings3[26], k, bestCost / arrayList.size());
                    job.getConsole().status(msg);
                }
                job.refresh();
            }

            job.finish();
            if (!modified) {
                for (Particle v111 : arrayList) {
                    v111.collect(cellGridI, v111.secondaryKeys);
                    v111.collect(cellGridB, v111.primaryKeys);
                }
                job.primaryGrid = normalize(primaryTable, strings3[17], cellGridB);
                job.secondaryGrid = normalize(secondaryTable, strings3[12], cellGridI);
                job.applyTo(job.getCurrent());
                job.publish();
            }

            // writes the cluster of every processed row back into the rank column
            if (!modified && adaptive) {
                try {
                    for (Particle v113 : arrayList) {
                        for (int p = 0; p < v113.results.rowCount(); p++) {
                            int cluster = v113.results.getInt(p, v113.clusterColumn);
                            long someId = v113.results.getInt(p, v113.highColumn);
                            long where = v113.results.getInt(p, v113.lowColumn);
                            long absCodeKey = someId * 1000000L + where;
                            dataSetObj.setValue(absCodeKey, rankField, cluster);
                        }
                    }
                    dataSetObj.fireChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (job.getConsole() != null) {
                if (!modified) {
                    job.getConsole().line(strings3[8]);
                    String currentTime_in_sec = Tools_Strings.formatDuration((int) (System.currentTimeMillis() - currentTime) / 1000);
                    job.getConsole().line(strings3[7] + currentTime_in_sec);
                } else {
                    job.getConsole().line(strings3[10]);
                }
                job.getConsole().flush();
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }
    }
}
