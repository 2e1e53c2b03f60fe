/*
 * Filters the rows of a trace table, splits the accepted rows across ChunkWorker objects and runs
 * them on WorkerThread threads for one pass more than passCount. Between passes it smooths and
 * scales the session. Afterwards it merges each worker's shot and receiver accumulators, averages
 * them through normalizeSamples and stores them on the session as corrections. The public fields
 * configure execute, which also rewrites several of them (hasBaseline, retryEnabled, maxLevel,
 * cacheEnabled, the distance limits). The inherited started flag is checked throughout and, once
 * set, ends scans and passes early.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Math.AzimuthSelector;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

/**
 * A configurable ProgressTask. Callers set the public fields, including session, before execute
 * runs; execute reads them and rewrites some of them.
 */
public class SearchTask extends ProgressTask {

    /**
     * Sets how many ChunkWorker objects and threads are created per pass and divides the accepted
     * row count when sizing each worker, so it must be at least 1.
     */
    public int threadCount = 2;
    /**
     * execute runs this many smoothing passes plus one final pass that only runs the workers and
     * scores them.
     */
    public int passCount = 10;
    /**
     * Accepted pairs must lie strictly inside the open range from minRadius to maxRadius; a
     * quarter of maxRadius (3000 by default) is also the distance at which retry thinning starts.
     */
    public double maxRadius = 12000.0D;
    public double minRadius = 0.0D;
    public double stepSize = 1000.0D;
    /**
     * Becomes the smoothing step count from pass 6 onward.
     */
    public int iterationLimit = 3;
    /**
     * When true, the session's reference is reapplied after each smoothing step.
     */
    public boolean useOffset = false;
    /**
     * Names the trace column read as the power of each row; the constructor sets it from
     * lookupStrings[0].
     */
    public String columnKey;
    /**
     * Added to each row's power before the test that the power is at least 20.
     */
    public double offsetValue;
    public AnalysisProject session;
    /**
     * When true, pairs are also filtered by azimuth through an AzimuthSelector built from angleMin
     * and angleSpan.
     */
    public boolean useAngleLimit;
    public double angleMin;
    public double angleSpan;
    /**
     * Requested output of worker results into a trace column; execute clears it when that column
     * does not exist.
     */
    public boolean hasBaseline;
    public double maxDistance;
    public double minDistance;
    /**
     * Turns on thinning of far pairs to every maxLevel-th one; it only takes effect when maxLevel
     * is at least 2, or when the table is forced into it by size.
     */
    public boolean retryEnabled;
    public int maxLevel;
    /**
     * When true, corrections are loaded from a database query at start and saved after each pass;
     * a failed load turns it off.
     */
    public boolean cacheEnabled;
    /**
     * Inserted into the query format and passed as the table source when the cache is loaded.
     */
    public String locationName;
    /**
     * The key names are passed to session.loadCorrections as column selectors.
     */
    public String primaryKey;
    public String secondaryKey;
    public String tertiaryKey;
    public String quaternaryKey;
    public static int guardValue;
    /**
     * Holds 32 entries, all filled by the static block, and used as column names, history messages
     * and format patterns.
     */
    private static final String[] lookupStrings;

    // Decodes the lookup strings with a repeating five-character XOR key.
    static {
        // Sized so that states -1 through 30 each fill exactly one slot, indexes 0 through 31.
        String decoded[] = new String[32];
        String encoded = "";
        int index = 0;
        // Starting at -1 sends the first round into the default branch, which writes slot 0.
        int state = -1;
        decode:
        do {
            char chars[] = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                int ch = chars[pos];
                char key;
                // The key cycles through five characters by position: positions 0, 5 and 10 use
                // 'p', position 4 falls into the default branch and uses a tab.
                switch (pos % 5) {
                    default:
                        key = '\t';
                        break;

                    case 0:
                        key = 'p';
                        break;

                    case 1:
                        key = 'l';
                        break;

                    case 2:
                        key = '\025';
                        break;

                    case 3:
                        key = '1';
                        break;
                }
                chars[pos] = (char) (ch ^ key);
            }
            String value = (new String(chars)).intern();
            // Each state stores the decoded value at the current index, then moves both index and
            // state forward by one; state 30 writes slot 31 and leaves the labeled loop.
            switch (state) {
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    state = 0;
                    break;

                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    state = 1;
                    break;

                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    state = 2;
                    break;

                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    state = 3;
                    break;

                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    state = 4;
                    break;

                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    state = 5;
                    break;

                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    state = 6;
                    break;

                case 6:
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    state = 7;
                    break;

                case 7:
                    decoded[index] = value;
                    index = 9;
                    encoded = "";
                    state = 8;
                    break;

                case 8:
                    decoded[index] = value;
                    index = 10;
                    encoded = "";
                    state = 9;
                    break;

                case 9:
                    decoded[index] = value;
                    index = 11;
                    encoded = "";
                    state = 10;
                    break;

                case 10:
                    decoded[index] = value;
                    index = 12;
                    encoded = "";
                    state = 11;
                    break;

                case 11:
                    decoded[index] = value;
                    index = 13;
                    encoded = "";
                    state = 12;
                    break;

                case 12:
                    decoded[index] = value;
                    index = 14;
                    encoded = "";
                    state = 13;
                    break;

                case 13:
                    decoded[index] = value;
                    index = 15;
                    encoded = "";
                    state = 14;
                    break;

                case 14:
                    decoded[index] = value;
                    index = 16;
                    encoded = "";
                    state = 15;
                    break;

                case 15:
                    decoded[index] = value;
                    index = 17;
                    encoded = "";
                    state = 16;
                    break;

                case 16:
                    decoded[index] = value;
                    index = 18;
                    encoded = "";
                    state = 17;
                    break;

                case 17:
                    decoded[index] = value;
                    index = 19;
                    encoded = "";
                    state = 18;
                    break;

                case 18:
                    decoded[index] = value;
                    index = 20;
                    encoded = "";
                    state = 19;
                    break;

                case 19:
                    decoded[index] = value;
                    index = 21;
                    encoded = "";
                    state = 20;
                    break;

                case 20:
                    decoded[index] = value;
                    index = 22;
                    encoded = "";
                    state = 21;
                    break;

                case 21:
                    decoded[index] = value;
                    index = 23;
                    encoded = "";
                    state = 22;
                    break;

                case 22:
                    decoded[index] = value;
                    index = 24;
                    encoded = "";
                    state = 23;
                    break;

                case 23:
                    decoded[index] = value;
                    index = 25;
                    encoded = "";
                    state = 24;
                    break;

                case 24:
                    decoded[index] = value;
                    index = 26;
                    encoded = "";
                    state = 25;
                    break;

                case 25:
                    decoded[index] = value;
                    index = 27;
                    encoded = "";
                    state = 26;
                    break;

                case 26:
                    decoded[index] = value;
                    index = 28;
                    encoded = "";
                    state = 27;
                    break;

                case 27:
                    decoded[index] = value;
                    index = 29;
                    encoded = "";
                    state = 28;
                    break;

                case 28:
                    decoded[index] = value;
                    index = 30;
                    encoded = "";
                    state = 29;
                    break;

                case 29:
                    decoded[index] = value;
                    index = 31;
                    encoded = "";
                    state = 30;
                    break;

                case 30:
                    decoded[index] = value;
                    break decode;
            }
        } while (true);
        lookupStrings = decoded;
    }

    /**
     * Sets the defaults not given at the field declarations; angleSpan starts at pi/4, giving a 45
     * degree window when the angle limit is enabled.
     */
    public SearchTask() {
        columnKey = lookupStrings[0];
        offsetValue = 0.0D;
        useAngleLimit = false;
        angleMin = 0.0D;
        angleSpan = 0.78539816339744828D;
        hasBaseline = false;
        maxDistance = 20000D;
        minDistance = 200D;
        retryEnabled = false;
        maxLevel = 1;
        cacheEnabled = false;
        locationName = "";
        primaryKey = "";
        secondaryKey = "";
        tertiaryKey = "";
        quaternaryKey = "";
        cancelled = true;
        taskName = lookupStrings[1];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
    }

    /**
     * Turns merged accumulators into averaged corrections keyed by a value taken from the given
     * table. Each accumulator's key is used as a row of properties and replaced by the int in
     * column s of that row. sum and sumSecondary are divided by count, and result takes the
     * averaged sum. For example, sum 12 and count 4 give sum 3 and result 3. The accumulators are
     * changed in place. Any exception is reported to ExceptionMonitor and null is returned.
     */
    protected HashMap_Integers<CellAccumulator> normalizeSamples(Table_Abstract properties, String s, HashMap_Integers<CellAccumulator> results) {
        try {
            HashMap_Integers map = new HashMap_Integers();
            int j = properties.column_indexOfColumn(s);
            for (CellAccumulator observation : results.getValues()) {
                observation.key = properties.getInt(observation.key, j);
                observation.sum /= observation.count;
                observation.sumSecondary /= observation.count;
                observation.result = observation.sum;
                map.put(observation, observation.key);
            }

            return map;
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
        return null;
    }

    @Override
    public boolean execute(IProgressMonitor progress) {
        try {
            AppContext context = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            // A failure here is printed and turns cacheEnabled off, so the later saveCorrections
            // calls are skipped instead of failing again.
            if (cacheEnabled)
                try {
                    DataSource2 dataStore = context.database();
                    String s = String.format(lookupStrings[24], locationName);
                    Table_Abstract cacheTable = dataStore.queryTable(locationName, s, 0x000F4240);
                    session.loadCorrections(lookupStrings[14], cacheTable, primaryKey, secondaryKey, quaternaryKey);
                    session.loadCorrections(lookupStrings[16], cacheTable, primaryKey, secondaryKey, tertiaryKey);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    cacheEnabled = false;
                }
            // The local copy shadows the field. With the default of 10 there are 11 passes: passes
            // 1 to 10 update the session and pass 11 only runs the workers.
            int passCount = this.passCount + 1;
            ITraceTable revisions = context.getSurvey().traceTable();
            int selectedRevColOne = revisions.column_indexOfColumn(lookupStrings[3]);
            int selectedRevColTwo = revisions.column_indexOfColumn(lookupStrings[28]);
            int selectedRevOffset = revisions.column_indexOfColumn(columnKey);
            double totalWork = passCount * revisions.rowCount();
            double workDone = 0.0;
            Table_Abstract properties1 = context.getFirstTable();
            HashMap_Integer sourceOne = context.shotIndexMap();
            int siteIdColumn1 = properties1.column_indexOfColumn(lookupStrings[5]);
            int gpsLatColumn1 = properties1.column_indexOfColumn(lookupStrings[19]);
            int gpsLonColumn1 = properties1.column_indexOfColumn(lookupStrings[27]);
            int gpsElevColumn1 = properties1.column_indexOfColumn(lookupStrings[23]);
            int gpsAccColumn1 = -9999;
            if (properties1.hasColumn(lookupStrings[21]))
                gpsAccColumn1 = properties1.column_indexOfColumn(lookupStrings[21]);
            Table_Abstract properties2 = context.getSecondTable();
            HashMap_Integer sourceTwo = context.receiverIndexMap();
            int siteIdColumn2 = properties2.column_indexOfColumn(lookupStrings[5]);
            int gpsLatColumn2 = properties2.column_indexOfColumn(lookupStrings[19]);
            int gpsLonColumn2 = properties2.column_indexOfColumn(lookupStrings[27]);
            int gpsElevColumn2 = properties2.column_indexOfColumn(lookupStrings[23]);
            AzimuthSelector angleRange = new AzimuthSelector();
            angleRange.setLimits(angleMin, angleSpan, true);
            // Output is kept only when the column named by lookupStrings[10] exists, so
            // baselineColumn stays -9999 otherwise.
            hasBaseline = hasBaseline && revisions.column_exists(lookupStrings[10]);
            // Both distance limits are raised to at least 100.
            maxDistance = Math.max(maxDistance, 100D);
            minDistance = Math.max(minDistance, 100D);
            int baselineColumn = -9999;
            if (hasBaseline)
                baselineColumn = revisions.column_indexOfColumn(lookupStrings[10]);
            progress.setMessage_Level1(String.format(lookupStrings[11]));
            int retryCounter = 0;
            // With maxLevel below 2, taking every maxLevel-th pair would keep them all, so retry
            // is switched off.
            retryEnabled = retryEnabled && maxLevel >= 2;
            // Sets the limit at 2,000,000,000 rows. Larger tables force retry on with at least 1 +
            // rows/limit levels; for example, 5,000,000,000 rows give 3 levels.
            long rowsPerLevel = 2L * 0x3B9ACA00L;
            if (revisions.rowCount() > rowsPerLevel) {
                int levels = 1 + (int) (revisions.rowCount() / rowsPerLevel);
                maxLevel = Math.max(maxLevel, levels);
                retryEnabled = true;
            }
            ArrayList<ChunkWorker> tasks = new ArrayList<>();
            ChunkWorker searchTask = null;
            int taskFill = 0;
            int taskCapacity = 0;
            int taskIndex = 0;
            double searchRadiusForRetry = maxRadius / 4D;
            int acceptedSamples = 0;
            // The first scan only counts usable rows, the second one hands them to the tasks.
            for (int scan = 0; scan <= 1; scan++) {
                // The counter is reset per scan. After scan 0 it sizes the workers, and after scan
                // 1 it feeds the progress denominator.
                acceptedSamples = 0;
                for (long row = 0L; row < revisions.rowCount(); row++) {
                    if (started)
                        break;
                    // Every visited row is reset to -9999 before filtering, so rows that no worker
                    // takes keep that value after the results are written back.
                    if (baselineColumn >= 0)
                        revisions.putFloat(row, baselineColumn, -9999F);
                    int siteId = revisions.getInt(row, selectedRevColOne);
                    int siteIndex = revisions.getInt(row, selectedRevColTwo);
                    // Rows whose ids are missing from either index map are skipped. Matching ids
                    // are replaced by row indexes into the two property tables.
                    if (sourceOne.containsKey(siteId) && sourceTwo.containsKey(siteIndex)) {
                        siteId = sourceOne.get(siteId);
                        siteIndex = sourceTwo.get(siteIndex);
                        float selectedRevPower = revisions.getFloat(row, selectedRevOffset) + (float) offsetValue;
                        // A pair is kept only if its offset power is at least 20 and the boolean
                        // in the gpsElevColumn column is false for both sites.
                        if (selectedRevPower >= 20F
                                && !properties1.getBool(siteId, gpsElevColumn1)
                                && !properties2.getBool(siteIndex, gpsElevColumn2)) {
                            double xSiteOne = properties1.getDouble(siteId, siteIdColumn1);
                            double ySiteOne = properties1.getDouble(siteId, gpsLatColumn1);
                            double zSiteOne = properties1.getDouble(siteId, gpsLonColumn1);
                            double accSiteOne = 0D;
                            if (gpsAccColumn1 >= 0)
                                accSiteOne = properties1.getDouble(siteId, gpsAccColumn1);
                            double xSiteTwo = properties2.getDouble(siteIndex, siteIdColumn2);
                            double ySiteTwo = properties2.getDouble(siteIndex, gpsLatColumn2);
                            double zSiteTwo = properties2.getDouble(siteIndex, gpsLonColumn2);
                            double deltaX = xSiteOne - xSiteTwo;
                            double deltaY = ySiteOne - ySiteTwo;
                            // Adding 0.01 under the root makes the distance at least 0.1, even for
                            // identical coordinates.
                            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY + 0.01D);
                            // The azimuth test runs only when useAngleLimit is set. It uses atan2
                            // of the vector from site two to site one.
                            boolean validObservation = !useAngleLimit || !(distance > 0.0D)
                                    || angleRange.accept(Math.atan2(deltaY, deltaX));
                            validObservation = validObservation && distance > minRadius;
                            validObservation = validObservation && distance < maxRadius;
                            if (validObservation) {
                                // Far pairs are thinned out to every maxLevel-th one when retry is enabled.
                                boolean taskRetry = retryEnabled && distance >= searchRadiusForRetry;
                                // The counter advances only for far pairs when retry is on. With
                                // maxLevel 3 the far pairs numbered 0, 3, 6 and so on are kept,
                                // and near pairs always pass.
                                if (!taskRetry || retryCounter++ % maxLevel == 0) {
                                    if (scan == 0)
                                        acceptedSamples++;
                                    if (scan == 1) {
                                        // Rows fill the current worker up to taskCapacity; it is
                                        // then flushed and the next worker takes over. Once
                                        // taskIndex reaches threadCount the last worker reference
                                        // is kept.
                                        searchTask.addTrace(selectedRevPower, siteId, siteIndex, row);
                                        taskFill++;
                                        if (taskFill >= taskCapacity) {
                                            searchTask.flush();
                                            taskIndex++;
                                            if (taskIndex < threadCount)
                                                searchTask = tasks.get(taskIndex);
                                            taskFill = 0;
                                        }
                                        acceptedSamples++;
                                    }
                                }
                            }
                        }
                    }
                }

                // Flushes the partly filled worker, which the capacity check never reached.
                if (scan == 1 && taskFill >= 1)
                    searchTask.flush();
                if (scan == 0) {
                    // The 20 extra slots absorb the remainder of the division. With 1000 accepted
                    // rows and 2 threads the capacity is 520, so the first worker gets 520 rows
                    // and the second 480.
                    taskCapacity = 20 + acceptedSamples / threadCount;
                    for (int n = 0; n < threadCount; n++)
                        tasks.add(new ChunkWorker(this, n, session, taskCapacity));
                    taskIndex = 0;
                    searchTask = tasks.get(taskIndex);
                }
            }

            if (started)
                return false;
            System.gc();
            System.gc();
            if (started)
                return false;
            // Used as the progress denominator. The added 1 prevents a division by zero when no
            // row was accepted.
            long sampleCount = 1L + (long) acceptedSamples * passCount;

            // Records the run parameters in the session history, when there is one, before the
            // passes start.
            History log = session.history();
            if (log != null) {
                session.history().addWithTime(lookupStrings[29]);
                session.history().add(lookupStrings[6] + Double.toString(minRadius));
                session.history().add(lookupStrings[15] + Double.toString(maxRadius));
                session.history().add(lookupStrings[30] + Double.toString(stepSize));
                session.history().add(lookupStrings[17] + Integer.toString(threadCount));
                session.history().add(lookupStrings[12] + Integer.toString(iterationLimit));
                session.history().add(lookupStrings[2] + columnKey);
                if (retryEnabled && maxLevel > 1)
                    session.history().add(lookupStrings[9] + Integer.toString(maxLevel));
                else
                    session.history().add(lookupStrings[13]);
            }
            HashMap_Integers sourceOneTemp = new HashMap_Integers();
            HashMap_Integers sourceTwoTemp = new HashMap_Integers();
            for (int pass = 1; pass <= passCount; pass++) {
                if (started)
                    break;
                // The final pass replaces the message with the lookupStrings[31] format.
                progress.setMessage_Level1(String.format(lookupStrings[26], Integer.valueOf(pass), Integer.valueOf(passCount)));
                if (pass == passCount)
                    progress.setMessage_Level1(String.format(lookupStrings[31], Integer.valueOf(pass), Integer.valueOf(passCount)));
                long lastSampleTime = System.currentTimeMillis();
                for (ChunkWorker t : tasks) {
                    t.iteration = pass;
                    t.iterationCount = passCount;
                }

                // Only the smoothing passes prepare a session update. percentLimit falls by 10 per
                // pass with a floor of 10: pass 1 gives 90, pass 5 gives 50, and pass 9 onward
                // gives 10.
                if (pass < passCount) {
                    session.startIteration();
                    session.prepareUpdate();
                    session.percentLimit = 100F - 10F * pass;
                    session.percentLimit = Math.max(session.percentLimit, 10F);
                    if (cacheEnabled)
                        session.saveCorrections(lookupStrings[16], lookupStrings[14]);
                }

                // Fresh WorkerThread objects are built every pass, because each thread is started
                // once while the ChunkWorker objects carry their state across passes.
                ArrayList<WorkerThread> runners = new ArrayList<>();
                for (ChunkWorker t : tasks) {
                    runners.add(new WorkerThread(this, t));
                }

                for (WorkerThread r : runners)
                    r.start();
                System.out.println(lookupStrings[8]);
                // Reports any thread that has already ended right after being started.
                for (WorkerThread r : runners) {
                    if (!r.isAlive())
                        System.out.println(lookupStrings[22]);
                }

                boolean tasksRunning;
                // Polls every 100 ms until a check finds no living thread. The inner loop stops at
                // the first live thread, since one is enough to keep waiting.
                for (tasksRunning = true; tasksRunning; ) {
                    tasksRunning = false;
                    for (WorkerThread r : runners) {
                        if (tasksRunning)
                            break;
                        if (r.isAlive())
                            tasksRunning = true;
                    }

                    if (tasksRunning)
                        Thread.sleep(100L);
                    long currentSampleTime = System.currentTimeMillis();
                    long sampleTimeDelta = currentSampleTime - lastSampleTime;
                    // Progress is refreshed at most once a second.
                    if (sampleTimeDelta > 1000L) {
                        // Progress is the sum of the workers' progress counters as a percentage of
                        // sampleCount.
                        long processed = 0L;
                        for (ChunkWorker t : tasks) {
                            processed += t.progress;
                        }

                        progress.setPercentDone(100D * processed / sampleCount);
                        lastSampleTime = currentSampleTime;
                    }
                }

                System.out.println(lookupStrings[7]);
                if (pass < passCount) {

                    if (!started) {
                        // Pass 1 uses a 0.96 to 1.04 band, 10 steps, coarse mode and an offset
                        // range of 20. Passes 2 to 5 narrow this to 0.985 to 1.015 with 8 steps
                        // and a range of 15. From pass 6 the band is 0.995 to 1.005, with
                        // iterationLimit steps, fine mode and a range of 10.
                        float maxBaseline = 1.04F;
                        float minBaseline = 0.96F;
                        float variance = 0.5F;
                        int stepCount = 10;
                        int coarseMode = 1;
                        float offsetRange = 20F;
                        if (pass >= 2) {
                            maxBaseline = 1.015F;
                            minBaseline = 0.985F;
                            stepCount = 8;
                            offsetRange = 15F;
                        }
                        if (pass >= 6) {
                            variance = 0.5F;
                            maxBaseline = 1.005F;
                            minBaseline = 0.995F;
                            stepCount = iterationLimit;
                            coarseMode = 0;
                            offsetRange = 10F;
                        }
                        if (pass < passCount)
                            session.smooth(stepCount, coarseMode, maxBaseline, minBaseline, variance, passCount, pass, offsetRange);
                        if (useOffset)
                            session.applyReference(session.reference());
                    }
                    // The factor shrinks toward 1 as passes go on. With 11 passes, pass 1 gives
                    // about 1.01373 and pass 10 about 1.00227.
                    float exponent = 1.015F - pass * 0.013999939F / passCount;
                    session.scaleBy(exponent);
                    if (cacheEnabled)
                        session.saveCorrections(lookupStrings[16], lookupStrings[14]);
                    session.refresh();
                }
                // Logs the mean of the workers' score values for this pass.
                double mseSum = 0D;
                for (ChunkWorker t : tasks) {
                    mseSum += t.score;
                }

                if (session.history() != null) {
                    String message = String.format(lookupStrings[18], Integer.valueOf(pass), Double.valueOf(mseSum / tasks.size()));
                    session.history().addWithTimeNoSpace(message);
                }
                session.refresh();
            }

            // finish runs even when started ended the passes early; results are collected only
            // when it did not.
            session.finish();
            if (!started) {
                // Receiver and shot accumulators from all workers are merged into the two shared
                // maps before they are averaged.
                for (ChunkWorker t : tasks) {
                    t.collect(sourceTwoTemp, t.receiverAccumulators);
                    t.collect(sourceOneTemp, t.shotAccumulators);
                }

                // Shot accumulators are re-keyed through the first table and its lookupStrings[3]
                // column, and receiver accumulators through the second table and its
                // lookupStrings[28] column, matching the columns used to read site ids during the
                // scans.
                session.shotCorrections = normalizeSamples(properties1, lookupStrings[3], sourceOneTemp);
                session.receiverCorrections = normalizeSamples(properties2, lookupStrings[28], sourceTwoTemp);
                session.applyReference(session.reference());
                session.commit();
            }
            if (!started && hasBaseline) {
                try {
                    for (ChunkWorker t : tasks) {
                        for (int k = 0; k < t.results.rowCount(); k++) {
                            // The int from each worker's valueColumn is stored as a float. For
                            // example, section 3 and row 250 address trace row 3,000,250.
                            int batchId = t.results.getInt(k, t.valueColumn);
                            long sampleId = t.results.getInt(k, t.sectionColumn);
                            // Row index is block * 1000000 + offset.
                            revisions.putFloat(t.results.getInt(k, t.rowColumn) + sampleId * 1000000L, baselineColumn, batchId);
                        }
                    }

                    revisions.saveCurrentSection();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            if (session.history() != null) {
                if (!started) {
                    session.history().add(lookupStrings[25]);
                    // Elapsed whole seconds, formatted by Tools_Strings.runTimeMessage for the
                    // history.
                    int totalSeconds = (int) (System.currentTimeMillis() - startTime) / 1000;
                    String s = Tools_Strings.runTimeMessage(totalSeconds);
                    session.history().add(lookupStrings[4] + s);
                } else {
                    // Written instead of the completion lines when started ended the run early.
                    session.history().add(lookupStrings[20]);
                }
                session.history().save();
            }
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return false;
    }
}
