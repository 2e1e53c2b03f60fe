/*
 * Runs a multi-threaded iterative correction estimate over a trace table. It can first load prior
 * corrections from a database, then filters trace rows by index lookup, mask flags, energy,
 * distance and azimuth, and splits the rows that pass into ChunkWorker batches. Those batches run
 * in WorkerThreads once per iteration. Between iterations the shared AnalysisProject frame is
 * smoothed, scaled and optionally saved; after the last one the workers' per-source and
 * per-detector accumulators are merged, averaged by normalizeResults and committed to the frame.
 * Public fields configure a run and must be set before execute, and the started flag is checked
 * throughout to stop early.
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

public class ParallelSearchTask extends ProgressTask {

    /**
     * Turns accumulated sums into averages keyed by a table column. Each accumulator's key is read
     * as a row index into dataTable and replaced by the int in column var of that row; sum and
     * sumSecondary are divided by count, and result takes the averaged sum. The accumulators in
     * res are changed in place and also put into the returned map. Any exception goes to
     * ExceptionMonitor and null is returned rather than a partial map. Example: key 7, sum 12,
     * count 4, with row 7 holding 305, gives an entry under 305 with result 3.
     */
    protected HashMap_Integers<CellAccumulator> normalizeResults(Table_Abstract dataTable, String var, HashMap_Integers<CellAccumulator> res) {
        try {
            HashMap_Integers<CellAccumulator> normRes = new HashMap_Integers<CellAccumulator>();

            int indexTime = dataTable.column_indexOfColumn(var);
            for (CellAccumulator sample : res.getValues()) {
                // The key must be rewritten before the put, because the new map is keyed by the
                // column value and not by the row index.
                sample.key = dataTable.getInt(sample.key, indexTime);
                sample.sum /= sample.count;
                sample.sumSecondary /= sample.count;
                sample.result = sample.sum;
                normRes.put(sample, sample.key);
            }
            return normRes;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
        return null;
    }

    @Override
    public boolean execute(IProgressMonitor statusListener) {
        try {
            AppContext appContext = AppContext.getInstance();
            long startTime = System.currentTimeMillis();
            // Prior corrections are read before anything else so the frame starts from them; the
            // query text is a format pattern with databaseName filled in.
            if (loadFromDatabase) {
                try {

                    DataSource2 session = appContext.database();
                    String strsql = String.format(strings[6], databaseName);

                    Table_Abstract recomDataTable = session.queryTable(databaseName, strsql, 1000000);
                    // Both loads read the same result table and differ only in their label and in
                    // which table field links the rows.
                    frame.loadCorrections(strings[21], recomDataTable, keyField, valueField, firstTableField);
                    frame.loadCorrections(strings[5], recomDataTable,
                            keyField, valueField, secondTableField);


                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the database path is switched off, so the later
                    // saveCorrections calls are skipped and the run goes on with what the frame
                    // already holds.
                    loadFromDatabase = false;
                }
            }
            // The local count is one more than the configured field, so a field value of 10 gives
            // 11 passes; the final pass runs without smoothing or scaling.
            int iterationCount = this.iterationCount + 1;

            ITraceTable resultTable = appContext.getSurvey().traceTable();
            int posCol = resultTable.column_indexOfColumn(strings[31]);
            int distCol = resultTable.column_indexOfColumn(strings[15]);
            int indexSample = resultTable.column_indexOfColumn(valueColumn);
            double delay = iterationCount * resultTable.rowCount();
            double currDelay = 0;

            Table_Abstract sourceTable = appContext.getPrimaryTable();
            HashMap_Integer sourceIndex = appContext.shotIndexMap();
            int iSourcePosX = sourceTable.column_indexOfColumn(strings[14]);
            int iSourcePosY = sourceTable.column_indexOfColumn(strings[17]);
            int iSourcePosZ = sourceTable.column_indexOfColumn(strings[4]);
            int iSourceMaskFlag = sourceTable.column_indexOfColumn(strings[24]);
            // -9999 marks a column as absent, and the later checks test for an index of at least
            // 0.
            int iArrayTime = -9999;
            int iSourceAngle = -9999;
            if (sourceTable.column_exists(strings[7])) {
                iSourceAngle = sourceTable.column_indexOfColumn(strings[7]);
            }
            Table_Abstract detectorTable = appContext.getSecondaryTable();
            HashMap_Integer detectorIndex = appContext.receiverIndexMap();
            int iArrayPosX = detectorTable.column_indexOfColumn(strings[14]);
            int iArrayPosY = detectorTable.column_indexOfColumn(strings[17]);
            int iArrayPosZ = detectorTable.column_indexOfColumn(strings[4]);
            int iArrayMaskFlag = detectorTable.column_indexOfColumn(strings[24]);
            AzimuthSelector angleSet = new AzimuthSelector();
            angleSet.setLimits(angleStart, angleWidth, true);
            // Count writing stays on only when the target column exists in the result table.
            writeCounts = writeCounts && resultTable.column_exists(strings[19]);
            upperLimit = Math.max(upperLimit, 100.0);
            lowerLimit = Math.max(lowerLimit, 100.0);
            if (writeCounts) iArrayTime = resultTable.column_indexOfColumn(strings[19]);
            statusListener.setMessage_Level1(String.format(strings[11]));

            int iRealTraceCount = 0;
            // A screen factor below 2 would select every trace, so screening is switched off in
            // that case.
            if (screening) {
                screening = screenFactor >= 2;
            }
            // Very large tables force screening, with a factor of at least 1 plus rows over two
            // billion; for example, 5,000,000,000 rows gives a factor of at least 3.
            if (resultTable.rowCount() > 2000000000) {
                screenFactor = Math.max(screenFactor, 1 + (int) (resultTable.rowCount() / 2000000000));
                screening = true;
            }
            ArrayList<ChunkWorker> list = new ArrayList<ChunkWorker>();
            ChunkWorker task = null;
            int j = 0;
            int k = 0;
            int maxCount = 0;

            int i = 0;
            // Traces closer than a quarter of maxDistance are kept even when screening, for
            // example 3000 with the default 12000.
            double min_dist = maxDistance / 4;
            // pass 0 only counts the selected traces to size the tasks, pass 1 hands them out
            for (int pos = 0; pos <= 1; ++pos) {
                iRealTraceCount = 0;

                // started is checked on every row so a long scan can end early, after which
                // execute returns false.
                for (long ID = 0; ID < resultTable.rowCount(); ID++) {
                    if (started) {
                        break;
                    }
                    if (iArrayTime >= 0) {
                        // Every visited row has its count cell reset to -9999 before any filter
                        // runs, so rows that are later skipped keep that marker.
                        resultTable.putFloat(ID, iArrayTime, -9999.0f);
                    }
                    int eventID = resultTable.getInt(ID, posCol);
                    int groupID = resultTable.getInt(ID, distCol);
                    // Rows whose source or detector id is missing from the index maps are skipped
                    // before the get calls that would need them.
                    if (!(sourceIndex.containsKey(eventID) &&
                            detectorIndex.containsKey(groupID))) {
                        continue;
                    }
                    int ID_E = sourceIndex.get(eventID);
                    int ID_Z = detectorIndex.get(groupID);
                    // valueOffset shifts the sampled value before the fixed threshold; anything
                    // below 20 after the shift is dropped.
                    float energy = (float) valueOffset + resultTable.getFloat(ID, indexSample);
                    if (energy < 20.0) {
                        continue;
                    }
                    // A set mask flag on either the source row or the detector row excludes the
                    // trace.
                    if (sourceTable.getBool(ID_E, iSourceMaskFlag)) {
                        continue;
                    }
                    if (detectorTable.getBool(ID_Z, iArrayMaskFlag)) {
                        continue;
                    }
                    double ex = sourceTable.getDouble(ID_E, iSourcePosX);
                    double ey = sourceTable.getDouble(ID_E, iSourcePosY);
                    sourceTable.getDouble(ID_E, iSourcePosZ);
                    double angle = 0.0f;
                    if (iSourceAngle >= 0) {
                        sourceTable.getDouble(ID_E, iSourceAngle);
                    }
                    double dx = detectorTable.getDouble(ID_Z, iArrayPosX);
                    double dy = detectorTable.getDouble(ID_Z, iArrayPosY);
                    detectorTable.getDouble(ID_Z, iArrayPosZ);
                    double dist_2d;

                    {
                        // 0.01 is added under the root, so identical x and y positions give
                        // sqrt(0.01) = 0.1 rather than 0.
                        dist_2d = Math.sqrt((ex - dx) * (ex - dx) + (ey - dy) * (ey - dy) + 0.01);
                    }
                    boolean accepted = true;

                    if (useAngleFilter && dist_2d > 0) {
                        // The azimuth is taken from detector to source as atan2 of the y and x
                        // differences and tested against the window set from angleStart and
                        // angleWidth.
                        accepted = angleSet.accept(Math.atan2(ey - dy, ex - dx));
                    }
                    if (accepted) {
                        // Both distance bounds are exclusive.
                        accepted = dist_2d > minDistance && dist_2d < maxDistance;
                    }
                    if (!accepted) {
                        continue;
                    }
                    // when screening, only every screenFactor-th trace beyond min_dist is taken
                    boolean selected = !screening || dist_2d < min_dist;
                    if (!selected) {
                        // The counter i advances only for traces beyond min_dist; with a factor of
                        // 3 it keeps the 1st, 4th and 7th such traces.
                        selected = i++ % screenFactor == 0;
                    }
                    // In pass 0 a selected trace is only counted, while in pass 1 it is handed to
                    // the current worker.
                    accepted = selected && pos == 1;
                    if (selected && pos == 0) {
                        iRealTraceCount++;
                    }
                    if (accepted) {
                        task.addTrace(energy, ID_E, ID_Z, ID);
                        k++;
                        // When the current worker holds maxCount traces it is flushed and the next
                        // worker becomes current; j is not used as an index past threadCount - 1.
                        if (k >= maxCount) {
                            task.flush();
                            k = 0;
                            j++;
                            if (j < threadCount) {
                                task = list.get(j);
                            }
                        }
                        iRealTraceCount++;
                    }
                }
                // The last worker may be only partly filled, so it is flushed only if it got
                // traces since the previous flush.
                if (pos == 1) {
                    if (k >= 1)
                        task.flush();
                }
                if (0 == pos) {
                    // Each worker's capacity is the even share plus 20; for example, 1000 counted
                    // traces over 4 threads gives 270 per worker.
                    maxCount = 20 + iRealTraceCount / threadCount;

                    for (int ii = 0; ii < threadCount; ++ii) {
                        ChunkWorker newtask = new ChunkWorker(this, ii, frame, maxCount);
                        list.add(newtask);
                    }
                    // Pass 1 starts filling from the first worker.
                    task = list.get(0);
                    j = 0;
                }
            }
            if (started) {
                return false;
            } else {
                System.gc();
                System.gc();
            }
            if (started) {
                return false;
            }
            // The progress total is traces times iterations plus 1, so the percentage does not
            // divide by zero when no trace is selected.
            long totalWeight = 1L + (long) iRealTraceCount * iterationCount;


            // The run's parameters are written to the history log before the iterations start.
            if (frame.history() != null) {
                frame.history().addWithTime(strings[25]);
                frame.history().add(strings[16] + Double.toString(minDistance));
                frame.history().add(strings[9] + Double.toString(maxDistance));
                frame.history().add(strings[2] + Double.toString(distanceStep));
                frame.history().add(strings[13] + Integer.toString(threadCount));
                frame.history().add(strings[3] + Integer.toString(finalMaxSamples));
                frame.history().add(strings[30] + valueColumn);

                if (screening && screenFactor > 1) {
                    frame.history().add(strings[8] + Integer.toString(screenFactor));
                } else {
                    frame.history().add(strings[29]);
                }


            }
            HashMap_Integers<CellAccumulator> samplesRes = new HashMap_Integers<CellAccumulator>();
            HashMap_Integers<CellAccumulator> sampleDetectors = new HashMap_Integers<CellAccumulator>();
            // Each iteration sets the iteration numbers on every worker, starts one thread per
            // worker and waits for all of them. Except on the last iteration, it then adjusts the
            // frame before the next iteration reads it.
            for (int count = 1; count <= iterationCount; ++count) {
                if (started)
                    break;
                statusListener.setMessage_Level1(String.format(strings[28], count, iterationCount));
                if (count == iterationCount) {
                    statusListener.setMessage_Level1(String.format(strings[22], count, iterationCount));
                }
                long t1 = System.currentTimeMillis();


                for (ChunkWorker aList : list) {
                    aList.iteration = count;
                    aList.iterationCount = iterationCount;
                }
                frame.startIteration();
                if (count < iterationCount) {
                    frame.prepareUpdate();
                    // The percent limit falls by 10 per iteration with a floor of 10, for example
                    // 70 at count 3 and 10 from count 9 on.
                    frame.percentLimit = 100 - 10 * count;
                    frame.percentLimit = Math.max(frame.percentLimit, 10);
                    if (loadFromDatabase) {
                        frame.saveCorrections(strings[5], strings[21]);
                    }
                }
                // New thread objects are built every iteration, because a Java Thread can be
                // started only once.
                ArrayList<WorkerThread> tList = new ArrayList<WorkerThread>();

                for (ChunkWorker t : list) {
                    tList.add(new WorkerThread(this, t));
                }

                for (WorkerThread aTList : tList) {
                    aTList.start();
                }
                System.out.println(strings[18]);
                boolean bAlive = true;
                for (WorkerThread aTList : tList) {
                    if (!aTList.isAlive()) {
                        System.out.println(strings[27]);
                    }
                }

                // Polls every 100 ms until no thread is alive. About once a second it sums each
                // worker's progress against totalWeight for the status display; for example, 550
                // of 1101 shows about 50%.
                while (bAlive) {
                    bAlive = false;
                    for (WorkerThread aTList : tList) {
                        if (bAlive || aTList.isAlive()) {
                            bAlive = true;
                        }
                    }
                    if (bAlive) {
                        Thread.sleep(100);
                    }

                    long time = System.currentTimeMillis();
                    if (time - t1 > 1000) {
                        t1 = time;
                        long weight = 0;
                        for (ChunkWorker aList : list) {
                            weight += aList.progress;
                        }

                        statusListener.setPercentDone(100.0 * weight / totalWeight);
                    }
                }
                System.out.println(strings[23]);

                if (count < iterationCount) {
                    if (!started) {
                        // The smoothing bounds tighten as the run goes on. Count 1 allows ±4% with
                        // up to 10 samples and rate 20, counts 2 to 5 allow ±1.5% with 8 samples
                        // and rate 15, and count 6 onward allows ±0.5% with finalMaxSamples, no
                        // minimum and rate 10.
                        float maxCorrection = 1.04f;
                        float minCorrection = 0.96f;
                        int maxSamples = 10;
                        int minSamples = 1;
                        float minRate = 20.0f;
                        if (count >= 2) {
                            maxCorrection = 1.015f;
                            minCorrection = 0.985f;
                            maxSamples = 8;
                            minRate = 15.0f;
                        }
                        if (count >= 6) {
                            maxCorrection = 1.005f;
                            minCorrection = 0.995f;
                            maxSamples = finalMaxSamples;
                            minSamples = 0;
                            minRate = 10.0f;
                        }
                        if (count < iterationCount) {
                            frame.smooth(maxSamples, minSamples,
                                    maxCorrection,
                                    minCorrection,
                                    0.5f,
                                    iterationCount, count, minRate);
                        }
                        if (applyEachIteration) {
                            frame.applyReference(frame.reference());
                        }
                    }
                    // The scale factor falls linearly with count; with 11 iterations, count 1
                    // gives about 1.0137 and count 10 about 1.0023.
                    float rate = 1.015f - count * 0.013999939f / iterationCount;
                    frame.scaleBy(rate);
                    if (loadFromDatabase) {
                        frame.saveCorrections(strings[5], strings[21]);
                    }
                    frame.refresh();
                }


                // The efficiency logged is the mean of the workers' score values after this
                // iteration.
                double efficiency = 0.0;
                for (ChunkWorker aList : list) {
                    efficiency += aList.score;
                }
                if (frame.history() != null) {
                    String s = String.format(strings[26],
                            count, efficiency / list.size());
                    frame.history().addWithTimeNoSpace(s);
                }
                frame.refresh();
            }

            frame.finish();
            if (!started) {

                // The workers' per-detector and per-source accumulators are merged into the two
                // shared maps only after all iterations, and only when the run was not stopped
                // early.
                for (ChunkWorker aList : list) {
                    aList.collect(sampleDetectors, aList.receiverAccumulators);
                    aList.collect(samplesRes, aList.shotAccumulators);
                }

                // Shots are keyed through the same column name used for the trace table's event
                // id, and receivers through the one used for its group id.
                frame.shotCorrections = normalizeResults(sourceTable, strings[31], samplesRes);
                frame.receiverCorrections = normalizeResults(detectorTable, strings[15], sampleDetectors);
                frame.applyReference(frame.reference());
                frame.commit();
            }


            boolean normalizeWeb = writeCounts;
            if (started) {
                normalizeWeb = false;
            }
            if (normalizeWeb) {
                try {
                    for (ChunkWorker aList : list) {
                        for (int ii = 0; ii < aList.results.rowCount(); ii++) {
                            int iCount = aList.results.getInt(ii, aList.valueColumn);
                            long iTime = aList.results.getInt(ii, aList.sectionColumn);
                            long iMS = aList.results.getInt(ii, aList.rowColumn);
                            // Each worker result row encodes its target row as section times
                            // 1,000,000 plus row within the section; section 5, row 42 gives
                            // 5000042, and the count is written there.
                            long Timeps = iTime * 1000000 + iMS;
                            resultTable.putInt(Timeps, iArrayTime, iCount);
                        }
                    }
                    resultTable.saveCurrentSection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no history log there is nothing more to record, so the run reports success
            // here.
            if (frame.history() == null) {
                return true;
            }
            if (started) {
                frame.history().add(strings[10]);
            } else {
                frame.history().add(strings[20]);
                // Elapsed wall time is converted to whole seconds for the duration message.
                int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
                String duration = Tools_Strings.runTimeMessage(seconds);

                frame.history().add(strings[12] + duration);
            }
            frame.history().save();
        } catch (Exception e) {
            ExceptionMonitor.add(e);

            return false;
        }
        return true;
    }

    public static int guard;
    /**
     * threadCount sets both the number of worker batches and the number of threads. iterationCount
     * is one less than the passes actually run, and finalMaxSamples caps smoothing samples from
     * iteration 6 on.
     */
    public int threadCount, iterationCount, finalMaxSamples;
    /**
     * Trace distances must lie strictly between minDistance and maxDistance; distanceStep is only
     * recorded in the history here.
     */
    public double maxDistance, minDistance, distanceStep;
    public boolean applyEachIteration;
    public String valueColumn;
    /**
     * Added to every sampled value before the threshold of 20 is applied.
     */
    public double valueOffset;
    public AnalysisProject frame;
    /**
     * Turns on the azimuth window of angleWidth radians starting at angleStart.
     */
    public boolean useAngleFilter;
    public double angleStart;

    public double angleWidth;
    /**
     * When set, and when the count column exists, per-trace counts from the workers are written
     * back into the trace table.
     */
    public boolean writeCounts;
    public double upperLimit, lowerLimit;
    /**
     * Screening keeps only every screenFactor-th trace beyond a quarter of maxDistance; execute
     * may switch it on or off depending on table size and factor.
     */
    public boolean screening;
    public int screenFactor;
    /**
     * When set, corrections are loaded from databaseName at the start and saved between
     * iterations, using the key, value and table field names below.
     */
    public boolean loadFromDatabase;
    public String databaseName;
    public String keyField, valueField, secondTableField, firstTableField;

    /**
     * Filled once by the static initializer with 32 entries and read by index for labels, column
     * names and format patterns.
     */
    private static final String[] strings;

    static {
        // Each pass of the loop applies a per-character XOR with a key chosen by position modulo
        // 5, interns the result and stores it in the next slot. The switch moves the slot index
        // from 0 to 31 and leaves the loop once slot 31 is written.
        String[] decryptedStrings = new String[32];
        String temp = "";
        int decryptedStringNo = -1;
        String decryptedString;
        char[] chars;
        decrypt:
        while (true) {
            chars = temp.toCharArray();
            for (int i = 0, stringLength2 = chars.length; stringLength2 > i; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 57;
                        break;
                    case 1:
                        key = 86;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 93;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decryptedString = new String(chars).intern();
            switch (decryptedStringNo) {
                default:
                    temp = "";
                    decryptedStringNo = 0;
                    decryptedStrings[0] = decryptedString;
                    break;
                case 0:
                    temp = "";
                    decryptedStringNo = 1;
                    decryptedStrings[1] = decryptedString;
                    break;
                case 1:
                    temp = "";
                    decryptedStringNo = 2;
                    decryptedStrings[2] = decryptedString;
                    break;
                case 2:
                    temp = "";
                    decryptedStringNo = 3;
                    decryptedStrings[3] = decryptedString;
                    break;
                case 3:
                    temp = "";
                    decryptedStringNo = 4;
                    decryptedStrings[4] = decryptedString;
                    break;
                case 4:
                    temp = "";
                    decryptedStringNo = 5;
                    decryptedStrings[5] = decryptedString;
                    break;
                case 5:
                    temp = "";
                    decryptedStringNo = 6;
                    decryptedStrings[6] = decryptedString;
                    break;
                case 6:
                    temp = "";
                    decryptedStringNo = 7;
                    decryptedStrings[7] = decryptedString;
                    break;
                case 7:
                    temp = "";
                    decryptedStringNo = 8;
                    decryptedStrings[8] = decryptedString;
                    break;
                case 8:
                    temp = "";
                    decryptedStringNo = 9;
                    decryptedStrings[9] = decryptedString;
                    break;
                case 9:
                    temp = "";
                    decryptedStringNo = 10;
                    decryptedStrings[10] = decryptedString;
                    break;
                case 10:
                    temp = "";
                    decryptedStringNo = 11;
                    decryptedStrings[11] = decryptedString;
                    break;
                case 11:
                    temp = "";
                    decryptedStringNo = 12;
                    decryptedStrings[12] = decryptedString;
                    break;
                case 12:
                    temp = "";
                    decryptedStringNo = 13;
                    decryptedStrings[13] = decryptedString;
                    break;
                case 13:
                    temp = "";
                    decryptedStringNo = 14;
                    decryptedStrings[14] = decryptedString;
                    break;
                case 14:
                    temp = "";
                    decryptedStringNo = 15;
                    decryptedStrings[15] = decryptedString;
                    break;
                case 15:
                    temp = "";
                    decryptedStringNo = 16;
                    decryptedStrings[16] = decryptedString;
                    break;
                case 16:
                    temp = "";
                    decryptedStringNo = 17;
                    decryptedStrings[17] = decryptedString;
                    break;
                case 17:
                    temp = "";
                    decryptedStringNo = 18;
                    decryptedStrings[18] = decryptedString;
                    break;
                case 18:
                    temp = "";
                    decryptedStringNo = 19;
                    decryptedStrings[19] = decryptedString;
                    break;
                case 19:
                    temp = "";
                    decryptedStringNo = 20;
                    decryptedStrings[20] = decryptedString;
                    break;
                case 20:
                    temp = "";
                    decryptedStringNo = 21;
                    decryptedStrings[21] = decryptedString;
                    break;
                case 21:
                    temp = "";
                    decryptedStringNo = 22;
                    decryptedStrings[22] = decryptedString;
                    break;
                case 22:
                    temp = "";
                    decryptedStringNo = 23;
                    decryptedStrings[23] = decryptedString;
                    break;
                case 23:
                    temp = "";
                    decryptedStringNo = 24;
                    decryptedStrings[24] = decryptedString;
                    break;
                case 24:
                    temp = "";
                    decryptedStringNo = 25;
                    decryptedStrings[25] = decryptedString;
                    break;
                case 25:
                    temp = "";
                    decryptedStringNo = 26;
                    decryptedStrings[26] = decryptedString;
                    break;
                case 26:
                    temp = "";
                    decryptedStringNo = 27;
                    decryptedStrings[27] = decryptedString;
                    break;
                case 27:
                    temp = "";
                    decryptedStringNo = 28;
                    decryptedStrings[28] = decryptedString;
                    break;
                case 28:
                    temp = "";
                    decryptedStringNo = 29;
                    decryptedStrings[29] = decryptedString;
                    break;
                case 29:
                    temp = "";
                    decryptedStringNo = 30;
                    decryptedStrings[30] = decryptedString;
                    break;
                case 30:
                    decryptedStrings[31] = decryptedString;
                    break decrypt;
            }
        }
        strings = decryptedStrings;
    }
    /**
     * Sets defaults for the configuration fields. frame stays null, and execute dereferences it,
     * so it must be assigned before a run.
     */
    public ParallelSearchTask() {
        cancelled = true;
        taskName = strings[1];
        paused = false;
        logLimit = 512;
        enabled = true;
        modified = false;
        frame = null;
        upperLimit = 20000.0;
        lowerLimit = 200.0;
        writeCounts = false;
        screening = false;
        screenFactor = 1;
        angleStart = 0.0;
        // The default azimuth window is a quarter of pi radians, that is 45 degrees.
        angleWidth = Math.PI / 4;
        threadCount = 2;
        iterationCount = 10;
        maxDistance = 12000.0;
        distanceStep = 1000.0;
        minDistance = 0.0;
        finalMaxSamples = 3;
        applyEachIteration = false;
        useAngleFilter = false;
        valueColumn = strings[0];
        valueOffset = 0;
        loadFromDatabase = false;
        databaseName = "";
        keyField = "";
        valueField = "";
        secondTableField = "";
        firstTableField = "";
    }
}
