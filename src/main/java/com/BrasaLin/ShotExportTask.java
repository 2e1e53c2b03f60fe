/*
 * Writes a text file with one line per selected shot-table row, followed by one line per selected
 * trace of that shot's ensemble. A row is kept when its coordinates pass the optional range filter
 * and its boolean column is false. A trace is kept when it passes the same filter and a header
 * value is positive. When useCorrection is set, applyCorrection first recomputes that header value
 * from two three-layer delay models. Both methods read stopFlag once on entry, and a set flag ends
 * their loops after the first item.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ShotExportTask extends WorkerActionBase {

    /**
     * Eighteen slots, filled by the static block in the order 0, 1, …, 17; slot 17 supplies the
     * task name.
     */
    private static final String[] strings;
    public boolean filterEnabled = false;
    /**
     * Consulted only when filterEnabled is true; a null filter lets every row and trace through.
     */
    public RangeFilter rangeFilter = null;
    public boolean useCorrection = false;
    public double nearOffset = 3000.0;
    public double midOffset = 6000.0;
    public double farOffset = 8000.0;
    public double biasStart = -100.0;
    public double biasEnd = -800.0;
    public String outputPath;
    /**
     * Both models are reused across all traces and shots: velocities are reset on each
     * applyCorrection call, and thicknesses are reset for each trace.
     */
    protected RefractionDelayModel nearFit = new RefractionDelayModel();
    protected RefractionDelayModel farFit = new RefractionDelayModel();
    public static boolean stopFlag;
    public static boolean skipFlag;

    static {
        String __str = "";
        String[] strs = new String[18];
        int idx = -1;

        decode:
        for ( ;; ) {
            char c[] = __str.toCharArray();

            for (int j = 0; c.length > j; j++) {
                char ac2[] = c;
                int k = j;
                char c1 = ac2[k];
                // The XOR key cycles by position modulo 5 through 116, 94, 117, 3 and 100.
                int i1 = j % 5;
                int j1 = 0;

                switch (i1) {
                case 0:
                    j1 = 116;
                    break;

                case 1:
                    j1 = 94;
                    break;

                case 2:
                    j1 = 117;
                    break;

                case 3:
                    j1 = 3;
                    break;

                default:
                    j1 = 100;
                    break;
                }
                int k1 = c1 ^ j1;
                ac2[k] = (char) k1;
            }

            String str = (new String(c)).intern();

            // The default case runs on the first pass, when idx is -1, and fills slot 0. Each
            // later case fills the next slot, and case 16 fills slot 17 and exits.
            switch (idx) {
            case 0:
                strs[1] = str;
                idx = 1;
                __str = "";
                break;

            case 1:
                strs[2] = str;
                idx = 2;
                __str = "";
                break;

            case 2:
                strs[3] = str;
                idx = 3;
                __str = "";
                break;

            case 3:
                strs[4] = str;
                idx = 4;
                __str = "";
                break;

            case 4:
                strs[5] = str;
                idx = 5;
                __str = "";
                break;

            case 5:
                strs[6] = str;
                idx = 6;
                __str = "";
                break;

            case 6:
                strs[7] = str;
                idx = 7;
                __str = "";
                break;

            case 7:
                strs[8] = str;
                idx = 8;
                __str = "";
                break;

            case 8:
                strs[9] = str;
                idx = 9;
                __str = "";
                break;

            case 9:
                strs[10] = str;
                idx = 10;
                __str = "";
                break;

            case 10:
                strs[11] = str;
                idx = 11;
                __str = "";
                break;

            case 11:
                strs[12] = str;
                idx = 12;
                __str = "";
                break;

            case 12:
                strs[13] = str;
                idx = 13;
                __str = "";
                break;

            case 13:
                strs[14] = str;
                idx = 14;
                __str = "";
                break;

            case 14:
                strs[15] = str;
                idx = 15;
                __str = "";
                break;

            case 15:
                strs[16] = str;
                idx = 16;
                __str = "";
                break;

            default:
                strs[0] = str;
                idx = 0;
                __str = "";
                break;

            case 16:
                strs[17] = str;
                break decode;
            }
        }

        strings = strs;
    }

    public ShotExportTask() {
        this.started = true;
        this.name = strings[17];
        this.running = false;
        this.sizeLimit = 512;
    }

    @Override
    protected void onParametersLoaded() {
    }

    /**
     * Overwrites one float header entry per trace with the smallest of three times: offset over
     * the first velocity, offset over the second velocity plus both models' delayTime(1), and
     * offset over the third velocity plus both models' delayTime(2). Each time is scaled by 1000.
     * Exceptions are only recorded, so execute carries on with whatever headers were already
     * written.
     */
    protected void applyCorrection(Ensemble ensemble) {
        boolean flag = stopFlag;
        try {
            nearFit.bottomLayer = 2;
            nearFit.velocities[0] = nearOffset;
            nearFit.velocities[1] = midOffset;
            nearFit.velocities[2] = farOffset;
            farFit.bottomLayer = 2;
            farFit.velocities[0] = nearOffset;
            farFit.velocities[1] = midOffset;
            farFit.velocities[2] = farOffset;
            ensemble.dictionary().getEntryIndex(strings[7], strings[13]);
            int maxOffsetIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[5]);
            ensemble.dictionary().getEntryIndex(strings[16], strings[13]);
            int vMaxFar = ensemble.dictionary().getEntryIndex(strings[16], strings[5]);
            int maxMidIndex = ensemble.dictionary().getEntryIndex(strings[8], strings[1]);
            int offsetIndex = 0;
            // The initial 0 is replaced at once; offsetIndex holds whatever index the dictionary
            // returns for this key.
            offsetIndex = ensemble.dictionary().getEntryIndex(strings[8], strings[15]);

            for (int traceNumber = 0; ensemble.traceCount() > traceNumber; traceNumber++) {
                Column_Abstract header = ensemble.trace(traceNumber).header();
                float offset = (float) header.getDouble(offsetIndex);
                // The first layer's thickness is this trace's header value minus biasStart. The
                // second layer's is biasStart minus biasEnd, which is 700 with the defaults of
                // -100 and -800.
                nearFit.thicknesses[0] = header.getDouble(vMaxFar) - biasStart;
                nearFit.thicknesses[1] = biasStart - biasEnd;
                float nearOffsetTime = 0.0F;
                nearOffsetTime = (float) nearFit.delayTime(1);
                float midOffsetTime = 0.0F;
                midOffsetTime = (float) nearFit.delayTime(2);
                farFit.thicknesses[0] = header.getDouble(maxOffsetIndex) - biasStart;
                farFit.thicknesses[1] = biasStart - biasEnd;
                float nearOffsetTimeTrv = 0.0F;
                float midOffsetTimeTrv = 0.0F;
                nearOffsetTimeTrv = (float) farFit.delayTime(1);
                midOffsetTimeTrv = (float) farFit.delayTime(2);
                // Example with the default velocities and an offset of 6000: the first candidate
                // is 2000 and the second is 1000 plus the four delay terms, so the second wins
                // whenever those delays sum to under 1000.
                float traveltimeRms1 = 1000.0F * offset / (float) nearOffset;
                float traveltimeRms2 = 1000.0F * offset / (float) midOffset;
                traveltimeRms2 = traveltimeRms2 + nearOffsetTime + nearOffsetTimeTrv;
                traveltimeRms2 = Math.min(traveltimeRms1, traveltimeRms2);
                float traveltimeRms3 = 1000.0F * offset / (float) farOffset;
                traveltimeRms3 = traveltimeRms3 + midOffsetTime + midOffsetTimeTrv;
                traveltimeRms2 = Math.min(traveltimeRms2, traveltimeRms3);
                // This is the same dictionary entry that execute reads as statusIndex2, so the
                // value written here decides which traces are exported.
                header.putFloat(maxMidIndex, traveltimeRms2);

                if (flag) {
                    break;
                }
            }
        } catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }

    @Override
    public boolean execute(IProgressMonitor progressMonitor) {
        boolean flag = stopFlag;
        try {
            AppContext.getInstance().getParameters().string_get(strings[6], strings[8]);
            AppContext appContext = AppContext.instance();
            Table_Abstract table = appContext.shotTable();
            int shotIndex = table.column_indexOfColumn(strings[0]);
            int nodeIndex = table.column_indexOfColumn(strings[13]);
            int longitudeIndex = table.column_indexOfColumn(strings[12]);
            int latitudeIndex = table.column_indexOfColumn(strings[14]);
            int statusIndex = table.column_indexOfColumn(strings[5]);
            // -9999 marks an absent optional column; the writes below test for index >= 0 and
            // write the strings[11] placeholder instead.
            int minFoldIndex = -9999;
            int maxFoldIndex = -9999;
            int tableColumn = 0;
            tableColumn = table.column_exists(strings[9]) ? 1 : 0;
            if (tableColumn != 0) {
                minFoldIndex = table.column_indexOfColumn(strings[9]);
            }

            tableColumn = table.column_exists(strings[10]) ? 1 : 0;
            if (tableColumn != 0) {
                maxFoldIndex = table.column_indexOfColumn(strings[10]);
            }

            double x = 0.0;
            double y = 0.0;
            Ensemble ensemble = new Ensemble();
            // FileWriter replaces any existing file at outputPath. The one writer serves every row
            // and is closed only after the loop completes.
            BufferedWriter xpswriter = new BufferedWriter(new FileWriter(outputPath));
            int i = 0;

            while (table.row_count() > i) {
                x = table.getDouble(i, longitudeIndex);
                y = table.getDouble(i, latitudeIndex);
                // Both the row test and the trace test skip the filter when filtering is off or no
                // filter is set.
                boolean rangeMatch = !filterEnabled || rangeFilter == null ? true : rangeFilter.contains(x, y);

                // rows whose flag column is set are not exported
                if (rangeMatch && !table.getBool(i, nodeIndex)) {
                    int shot = table.getInt(i, shotIndex);
                    // The single Ensemble is cleared and refilled for each shot, so traces never
                    // carry over between shots.
                    ensemble.clearTraces(false);
                    appContext.ensemble_Shot(ensemble, shot, false);

                    if (useCorrection) {
                        applyCorrection(ensemble);
                    }

                    xpswriter.write(strings[3]);
                    xpswriter.write(Integer.toString(shot) + " ");
                    xpswriter.write(table.getString(i, longitudeIndex) + " ");
                    xpswriter.write(table.getString(i, latitudeIndex) + " ");
                    xpswriter.write(table.getString(i, statusIndex) + " ");

                    if (minFoldIndex >= 0) {
                        xpswriter.write(table.getString(i, minFoldIndex) + " ");
                    } else {
                        xpswriter.write(strings[11]);
                    }

                    if (maxFoldIndex >= 0) {
                        xpswriter.write(table.getString(i, maxFoldIndex) + " ");
                    } else {
                        xpswriter.write(strings[11]);
                    }

                    xpswriter.newLine();
                    ensemble.dictionary().getEntryIndex(strings[7], strings[13]);
                    int sIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[4]);
                    int lxIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[12]);
                    int lyIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[14]);
                    int tscIndex = ensemble.dictionary().getEntryIndex(strings[7], strings[5]);
                    int statusIndex2 = ensemble.dictionary().getEntryIndex(strings[8], strings[1]);
                    int index = 0;

                    while (index < ensemble.traceCount()) {
                        EnsembleTrace trace = ensemble.trace(index);
                        float tvalue = trace.header().getFloat(statusIndex2);
                        x = trace.header().getDouble(lxIndex);
                        y = trace.header().getFloat(lyIndex);
                        rangeMatch = !filterEnabled || rangeFilter == null ? true : rangeFilter.contains(x, y);

                        if (rangeMatch) {
                            // A trace must also have a positive value at statusIndex2. With
                            // correction on, this is the minimum time computed by applyCorrection.
                            rangeMatch = tvalue > 0.0F;
                        }

                        if (rangeMatch) {
                            xpswriter.write(strings[2]);
                            int station = trace.header().getInt(sIndex);
                            xpswriter.write(Integer.toString(station) + " ");
                            xpswriter.write(trace.header().getString(lxIndex) + " ");
                            xpswriter.write(trace.header().getString(lyIndex) + " ");
                            xpswriter.write(trace.header().getString(tscIndex) + " ");
                            xpswriter.write(trace.header().getString(statusIndex2)
                                + " ");
                            xpswriter.newLine();
                        }

                        index++;

                        if (flag) {
                            break;
                        }
                    }
                }

                // Progress is reported for every row, including rows that were filtered out, so it
                // tracks position in the table rather than output count.
                progressMonitor.setPercentDone(100.0 * i / table.row_count());

                // a cancel request ends the row loop
                if (cancelled) {
                    // After the i++ below, i exceeds 100000000, so the while test fails for any
                    // table with no more rows than that.
                    i = 100000000;
                }

                i++;

                if (flag) {
                    break;
                }
            }

            xpswriter.close();
            return true;
        } catch (Exception e) {
            ExceptionMonitor.add(e);
            failureReason = e.getMessage();
            failed = true;
            return false;
        }
    }

}
