package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.util.ArrayList;

public class ShotAzimuthTask extends AbstractTask {

    public int threadCount = 2;
    public int iterationCount = 10;
    public double maxDistance = 12000;
    public double minDistance = 0;
    public double distanceScale = 1000;
    public int sampleCount = 3;
    public boolean reportEnabled = false;
    public String columnName = strings[0];
    public double offset = 0;
    public Chart reporter;
    public boolean useDistanceLimit = false;
    public double minAzimuth = 0;
    public double maxAzimuth = Math.PI / 4;
    public boolean useAzimuthFilter = false;
    public double maxOffset = 20000;
    public double minOffset = 200;
    public boolean multiPass = false;
    public int passCount = 1;
    public boolean loadEnabled = false;
    public String tableName = "";
    public String keyColumn = "";
    public String valueColumn = "";
    public String labelColumn = "";
    public String extraColumn = "";

    protected HashMap_Integers<SampleEntry> rebuildEntries(Table_Abstract table, String columnName, HashMap_Integers<SampleEntry> entriesByIndex) {

        try {

            HashMap_Integers<SampleEntry> entryById = new HashMap_Integers<SampleEntry>();
            int columnIdx = table.column_indexOfColumn(columnName);

            for (SampleEntry entry : entriesByIndex.getValues()) {

                entry.row = table.getInt(entry.row, columnIdx);

                entry.totalX /= entry.count;
                entry.totalY /= entry.count;
                entry.mean = entry.totalX;

                entryById.put(entry, entry.row);

            }

            return entryById;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }

        return null;

    }

    public ShotAzimuthTask() {

        super();

        active = true;
        name = strings[1];
        modal = false;
        width = 512;
        threaded = true;
        persistent = false;

    }

    @Override
    public boolean execute(ProgressListener progress) {

        try {

            Session session = Session.current();

            long startTime = System.currentTimeMillis();

            if (loadEnabled) {

                try {

                    Database db = session.database();
                    String queryString = String.format(strings[9], tableName);
                    Table_Abstract table = db.query(tableName, queryString, 1000000);

                    reporter.load(strings[28], table, keyColumn, valueColumn, extraColumn);
                    reporter.load(strings[14], table, keyColumn, valueColumn, labelColumn);

                } catch (Exception e) {
                    e.printStackTrace();
                    loadEnabled = false;
                }

            }

            ++iterationCount;

            ITraceTable traceTable = session.data().traceTable();
            int traceShotIdx = traceTable.column_indexOfColumn(strings[17]);
            int traceReceiverIdx = traceTable.column_indexOfColumn(strings[2]);
            int traceOffsetIdx = traceTable.column_indexOfColumn(columnName);
            double traceTotal = iterationCount * traceTable.rowCount();
            double traceCurrent = 0;

            Table_Abstract shots = session.shotTable();
            HashMap_Integer shotById = session.shotIndex();
            int shotXIdx = shots.column_indexOfColumn(strings[18]);
            int shotYIdx = shots.column_indexOfColumn(strings[25]);
            int shotOffsetIdx = shots.column_indexOfColumn(strings[7]);
            int shotActiveIdx = shots.column_indexOfColumn(strings[30]);
            int shotAltIdx = -9999;

            if (shots.column_exists(strings[3])) {
                shotAltIdx = shots.column_indexOfColumn(strings[3]);
            }

            Table_Abstract receivers = session.receiverTable();
            HashMap_Integer receiverById = session.receiverIndex();

            int receiverXIdx = receivers.column_indexOfColumn(strings[18]);
            int receiverYIdx = receivers.column_indexOfColumn(strings[25]);
            int receiverOffsetIdx = receivers.column_indexOfColumn(strings[7]);
            int receiverActiveIdx = receivers.column_indexOfColumn(strings[30]);

            AzimuthSelector azimuthSelector = new AzimuthSelector();
            azimuthSelector.setLimits(minAzimuth, maxAzimuth, true);

            useAzimuthFilter = useAzimuthFilter && traceTable.column_exists(strings[19]);

            maxOffset = Math.max(maxOffset, 100);
            minOffset = Math.max(minOffset, 100);
            int traceAzimuthIdx = -9999;

            if (useAzimuthFilter) {
                traceAzimuthIdx = traceTable.column_indexOfColumn(strings[19]);
            }

            ArrayList<Job> jobs = new ArrayList<Job>();
            multiPass = multiPass && passCount >= 2;

            final long upperTraceLimit = 2000000000L;

            if (traceTable.rowCount() > upperTraceLimit) {
                int requiredPasses = 1 + (int) (traceTable.rowCount() / upperTraceLimit);
                passCount = Math.max(passCount, (int) requiredPasses);
                multiPass = true;
            }

            int pass;
            int jobIdx = 0;
            Job job = null;
            int jobSize = 0;
            int jobCapacity = 0;
            int totalJobs = 0;

            final int passNumber = 1;

            double passTraceLength = maxDistance / 4;

            // pass 0 counts the selected traces, pass 1 hands them out to the jobs
            for (pass = 0; pass <= passNumber; ++pass) {

                totalJobs = 0;
                int passTraceIdx = 0;

                if (pass == 0) {
                    progress.setStatus(String.format(strings[16]));
                }

                if (pass == passNumber) {
                    progress.setStatus(String.format(strings[4]));
                }

                for (long traceIdx = 0; traceIdx < traceTable.rowCount(); ++traceIdx) {

                    if (cancelled) {
                        break;
                    }

                    if (traceAzimuthIdx >= 0 && pass == 0) {

                        traceTable.putFloat(traceIdx, traceAzimuthIdx, -9999);

                    }

                    int shotId = traceTable.getInt(traceIdx, traceShotIdx);
                    int receiverId = traceTable.getInt(traceIdx, traceReceiverIdx);

                    if (!shotById.containsKey(shotId) || !receiverById.containsKey(receiverId)) {
                        continue;
                    }

                    int shotIdx = shotById.get(shotId);
                    int receiverIdx = receiverById.get(receiverId);

                    float traceOffset = (traceTable.getFloat(traceIdx, traceOffsetIdx) + (float) offset);

                    if (!(traceOffset >= 10)) {
                        continue;
                    }

                    if (shots.getBool(shotIdx, shotActiveIdx)) {
                        continue;
                    }

                    if (receivers.getBool(receiverIdx, receiverActiveIdx)) {
                        continue;
                    }

                    double shotX = shots.getDouble(shotIdx, shotXIdx);
                    double shotY = shots.getDouble(shotIdx, shotYIdx);
                    double shotOffset = shots.getDouble(shotIdx, shotOffsetIdx);
                    double shotAltitude = 0;

                    if (shotAltIdx >= 0) {
                        shotAltitude = shots.getDouble(shotIdx, shotAltIdx);
                    }

                    double receiverX = receivers.getDouble(receiverIdx, receiverXIdx);
                    double receiverY = receivers.getDouble(receiverIdx, receiverYIdx);
                    double receiverOffset = receivers.getDouble(receiverIdx, receiverOffsetIdx);

                    double deltaX = shotX - receiverX;
                    double deltaY = shotY - receiverY;

                    double traceLength = Math.sqrt((deltaX * deltaX) + (deltaY * deltaY) + 0.01);

                    boolean acceptedA = true;

                    if (useDistanceLimit && traceLength > 0) {

                        acceptedA = azimuthSelector.accept(Math.atan2(deltaY, deltaX));

                    }

                    if (!acceptedA) {
                        continue;
                    }

                    boolean acceptedB = traceLength > minDistance && traceLength < maxDistance;

                    if (!acceptedB) {
                        continue;
                    }

                    boolean acceptBasedOnPass = false;

                    // in multi pass mode only every passCount-th far trace is used
                    if (!multiPass || traceLength < passTraceLength) {

                        acceptBasedOnPass = pass == 1;

                        if (pass == 0) {
                            ++totalJobs;
                        }

                    } else {

                        int useTraceOnPass = passTraceIdx % passCount;

                        if (useTraceOnPass == 0) {
                            acceptBasedOnPass = pass == 1;

                            if (pass == 0) {
                                ++totalJobs;
                            }
                        }

                        ++passTraceIdx;

                    }

                    if (!acceptBasedOnPass) {
                        continue;
                    }

                    job.record(traceOffset, shotIdx, receiverIdx, traceIdx);
                    ++jobSize;

                    if (jobSize >= jobCapacity) {
                        job.advance();
                        ++jobIdx;

                        if (jobIdx < threadCount) {
                            job = jobs.get(jobIdx);
                        }

                        jobSize = 0;
                    }

                    ++totalJobs;

                }

                if (pass == 1 && jobSize >= 1) {
                    job.advance();
                }

                if (pass == 0) {

                    final int JOB_SIZE_EXTRA = 20;

                    jobCapacity = JOB_SIZE_EXTRA + (totalJobs / threadCount);

                    for (int i = 0; i < threadCount; ++i) {
                        jobs.add(new Job(this, i, reporter, jobCapacity));
                    }

                    jobIdx = 0;
                    job = jobs.get(jobIdx);

                }

            }

            if (cancelled) {
                return false;
            }

            System.gc();
            System.gc();

            if (cancelled) {
                return false;
            }

            long totalWork = 1L + (long) totalJobs * iterationCount;

            History history = reporter.history();

            if (history != null) {

                reporter.history().addWithTime(strings[21]);
                reporter.history().add(strings[8] + Double.toString(minDistance));
                reporter.history().add(strings[5] + Double.toString(maxDistance));
                reporter.history().add(strings[26] + Double.toString(distanceScale));
                reporter.history().add(strings[20] + Integer.toString(threadCount));
                reporter.history().add(strings[27] + Integer.toString(sampleCount));

                history = reporter.history();
                history.add(strings[23] + columnName);

                if (multiPass && passCount > 1) {
                    reporter.history().add(strings[10] + Integer.toString(passCount));
                } else {
                    reporter.history().add(strings[32]);
                }

            }

            HashMap_Integers<SampleEntry> shotEntries = new HashMap_Integers<SampleEntry>();
            HashMap_Integers<SampleEntry> receiverEntries = new HashMap_Integers<SampleEntry>();

            for (int iter = 1; iter <= iterationCount; ++iter) {

                if (cancelled) {
                    break;
                }

                progress.setStatus(String.format(strings[15], iter, iterationCount));

                if (iter == iterationCount) {
                    progress.setStatus(String.format(strings[31], iter, iterationCount));
                }

                long stepStartTime = System.currentTimeMillis();
                long stepTime = 0;

                for (int i = 0; i < jobs.size(); ++i) {

                    Job j = jobs.get(i);

                    j.iteration = iter;
                    j.iterationTotal = iterationCount;

                }

                if (iter < iterationCount) {

                    reporter.reset();
                    reporter.zoom = 100 - (10f * iter);
                    reporter.zoom = Math.max(reporter.zoom, 10);

                    if (loadEnabled) {
                        reporter.reloadScalars(strings[14], strings[28]);
                    }

                }

                ArrayList<TaskThread> threads = new ArrayList<TaskThread>();

                for (Job job1 : jobs) {

                    threads.add(new TaskThread(this, job1));

                }

                for (TaskThread thread : threads) {

                    thread.start();

                }

                System.out.println(strings[22]);

                for (TaskThread thread : threads) {

                    if (!thread.isAlive()) {
                        System.out.println(strings[24]);
                    }

                }

                boolean anyAlive = true;

                while (anyAlive) {

                    anyAlive = false;

                    for (TaskThread thread : threads) {

                        if (anyAlive) {
                            continue;
                        }

                        if (thread.isAlive()) {
                            anyAlive = true;
                        }

                    }

                    if (anyAlive) {
                        Thread.sleep(100);
                    }

                    long stepEndTime = System.currentTimeMillis();
                    long elapsedTime = stepEndTime - stepStartTime;

                    // progress is reported at most once per second
                    if (elapsedTime > 1000) {

                        stepStartTime = stepEndTime;
                        stepTime = 0;

                        for (Job job1 : jobs) {
                            stepTime += job1.elapsed;
                        }

                        double value = 100.0 * stepTime / totalWork;
                        progress.setProgress(value);

                    }

                }

                System.out.println(strings[11]);

                if (iter < iterationCount) {

                    if (!cancelled) {

                        final float zoomInitial = 1.04f;
                        final float zoomMid = 1.015f;
                        final float zoomLate = 1.005f;
                        final float zoomLateDamping = 0.5f;
                        final int zoomMidStartPass = 2;
                        final int zoomLateStartPass = 6;

                        float zoom = zoomInitial;
                        float zoomInverse = 0.96f;
                        float damping = 0.5f;
                        int steps = 10;
                        int mode = 1;
                        float rate = 20f;

                        if (iter >= zoomMidStartPass) {
                            zoom = zoomMid;
                            zoomInverse = 0.985f;
                            steps = 8;
                            rate = 15f;
                        }

                        if (iter >= zoomLateStartPass) {
                            damping = zoomLateDamping;
                            zoom = zoomLate;
                            zoomInverse = 0.995f;
                            steps = sampleCount;
                            mode = 0;
                            rate = 10f;
                        }

                        if (iter < iterationCount) {
                            reporter.tune(steps, mode, zoom, zoomInverse, damping, iterationCount, iter, rate);
                        }

                        if (reportEnabled) {
                            reporter.commit(reporter.result());
                        }

                    }

                    if (iter <= 2) {
                        reporter.scale(1.01f);
                    }

                    if (loadEnabled) {
                        reporter.reloadScalars(strings[14], strings[28]);
                    }

                    reporter.nextFrame();

                }

                double sumAvg = 0;
                for (Job j : jobs) {
                    sumAvg += j.average;
                }

                if (reporter.history() != null) {

                    String tempStatusStringTwo = String.format(strings[6], iter, sumAvg / jobs.size());
                    reporter.history().addWithTimeNoSpace(tempStatusStringTwo);

                }

                reporter.nextFrame();

            }

            reporter.finish();

            if (!cancelled) {

                for (Job job1 : jobs) {

                    job1.collect(receiverEntries, job1.receiverIds);
                    job1.collect(shotEntries, job1.shotIds);

                }

                reporter.entriesA = rebuildEntries(shots, strings[17], shotEntries);
                reporter.entriesB = rebuildEntries(receivers, strings[2], receiverEntries);

                reporter.commit(reporter.result());
                reporter.closeTables();

            }

            if (!cancelled && useAzimuthFilter) {

                try {

                    for (int i = 0; i < jobs.size(); ++i) {

                        job = jobs.get(i);

                        for (int j = 0; j < job.table.rowCount(); ++j) {

                            int value = job.table.getInt(j, job.valueColumnIdx);
                            long major = (long) job.table.getInt(j, job.majorColumnIdx);
                            long minor = (long) job.table.getInt(j, job.minorColumnIdx);
                            // the trace index is stored split into two columns
                            long traceIdxLong = (major * 1000000L) + minor;

                            traceTable.putFloat(traceIdxLong, traceAzimuthIdx, value);

                        }

                    }

                    traceTable.saveCurrentSection();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (reporter.history() != null) {

                if (!cancelled) {
                    reporter.history().add(strings[13]);
                    reporter.history().add(strings[12] + Tools_Strings.runTimeMessage((int) (System.currentTimeMillis() - startTime) / 1000));
                } else {
                    reporter.history().add(strings[29]);
                }

                reporter.history().save();

            }

            return true;

        } catch (Exception e) {
            ExceptionMonitor.add(e);
            return false;
        }

    }

    private final static String[] strings;

    // string table, XOR-decoded at class load
    static {
        String[] s = new String[33];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
        s[5] = decode("");
        s[6] = decode("");
        s[7] = decode("");
        s[8] = decode("");
        s[9] = decode("");
        s[10] = decode("");
        s[11] = decode("");
        s[12] = decode("");
        s[13] = decode("");
        s[14] = decode("");
        s[15] = decode("");
        s[16] = decode("");
        s[17] = decode("");
        s[18] = decode("");
        s[19] = decode("");
        s[20] = decode("");
        s[21] = decode("");
        s[22] = decode("");
        s[23] = decode("");
        s[24] = decode("");
        s[25] = decode("");
        s[26] = decode("");
        s[27] = decode("");
        s[28] = decode("");
        s[29] = decode("");
        s[30] = decode("");
        s[31] = decode("");
        s[32] = decode("");
        strings = s;
    }

    private static String decode(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                key = 25;
                break;

                case 1:
                key = 72;
                break;

                case 2:
                key = 111;
                break;

                case 3:
                key = 47;
                break;

                default:
                key = 65;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        final String s = new String(chars).intern();
        return s;
    }


}
