/*
 * Writes a text export of the application's shot table and the traces of each shot to outputPath.
 * execute walks the shot rows, skips rows rejected by the optional range filter or flagged in the
 * column at STRINGS[4], loads each remaining shot's traces into one reused Ensemble, and writes a
 * shot line followed by one line per accepted trace. When applyLimitsEnabled is set, applyLimits
 * first fills a header value per trace from the two RefractionDelayModel curves, and execute's
 * trace test then reads that same header entry.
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

public class TraceExportTask extends WorkerTask {
    /**
     * FileWriter opened on this path in execute replaces any existing file content.
     */
    public String outputPath;
    /**
     * Filtering happens only when useFilter is true and traceFilter is non-null; the same filter
     * tests shot x/y and then each trace's header pair.
     */
    public boolean useFilter = false;
    public RangeFilter traceFilter = null;
    public boolean applyLimitsEnabled = false;
    /**
     * These three limits are the layer velocities of both curves and also the divisors in
     * applyLimits; a zero limit yields an infinite float term rather than an exception.
     */
    public double lowLimit = 3000;
    public double midLimit = 6000;
    public double highLimit = 8000;
    /**
     * With the defaults, the second layer thickness is baseline minus floorLevel, -100 - (-800) =
     * 700.
     */
    public double baseline = -100;
    public double floorLevel = -800;
    /**
     * Both models are shared fields that applyLimits overwrites for every trace, so their contents
     * reflect only the last trace processed.
     */
    protected RefractionDelayModel lowCurve = new RefractionDelayModel();
    protected RefractionDelayModel highCurve = new RefractionDelayModel();

    // XOR-encoded string table
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with a key that cycles every five positions, so applying it twice
     * returns the input; the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TraceExportTask() {
        ownsResources = true;
        // The static STRINGS table is built before any constructor runs, so this index lookup sees
        // decoded values.
        name = STRINGS[17];
        ignoreErrors = false;
        priority =512;
    }

    @Override
    protected void onParametersLoaded() {}

    /**
     * For each trace, computes the minimum of three candidate values and stores it as a float in
     * the output header entry; velocities are set once and thicknesses per trace.
     */
    protected void applyLimits(Ensemble e) {
        float v0;
        float low1;
        float low2;
        float high1;
        float high2;
        float min;
        Column_Abstract c;
        try {
            lowCurve.bottomLayer = 2;
            lowCurve.velocities[0] = this.lowLimit;
            lowCurve.velocities[ 1] = this.midLimit;
            lowCurve.velocities[ 2] = this.highLimit;
            highCurve.bottomLayer = 2;
            highCurve.velocities[0] = this.lowLimit;
            highCurve.velocities[ 1] = this.midLimit;
            highCurve.velocities[ 2] = this.highLimit;
            e.dictionary().getEntryIndex(STRINGS[0], STRINGS[4]);
            int highCurveEntry = e.dictionary().getEntryIndex(STRINGS[0], STRINGS[5]);
            e.dictionary().getEntryIndex(STRINGS[1], STRINGS[4]);
            int lowCurveEntry = e.dictionary().getEntryIndex(STRINGS[1], STRINGS[5]);
            int outputEntry = e.dictionary().getEntryIndex(STRINGS[3], STRINGS[2]);
            int inputEntry = e.dictionary().getEntryIndex(STRINGS[3], STRINGS[6]);
            // Candidate values depend on per-trace header values, so both curves are recalculated
            // inside the loop.
            for (int i = 0; i < e.traceCount(); i++) {
                c = e.trace(i).header();
                v0 = (float)c.getDouble(inputEntry);
                // The first layer thickness is the trace's header value measured from baseline;
                // the second is constant across traces.
                lowCurve.thicknesses[0] = c.getDouble(lowCurveEntry) - this.baseline;
                lowCurve.thicknesses[ 1] = this.baseline - this.floorLevel;
                low1 = (float)lowCurve.delayTime( 1);
                low2 = (float)lowCurve.delayTime( 2);
                highCurve.thicknesses[0] = c.getDouble(highCurveEntry) - this.baseline;
                highCurve.thicknesses[ 1] = this.baseline - this.floorLevel;
                high1 = (float)highCurve.delayTime( 1);
                high2 = (float)highCurve.delayTime( 2);
                // Takes the smallest of 1000*v0/lowLimit, 1000*v0/midLimit plus the two
                // delayTime(1) values, and 1000*v0/highLimit plus the two delayTime(2) values;
                // with v0 = 3000 and default limits the bare terms are 1000, 500 and 375 before
                // delays are added.
                min = Math.min(Math.min(1000.0f*v0/(float)this.lowLimit, 1000.0f*v0/(float)this.midLimit + low1 + high1), 1000.0f*v0/(float)this.highLimit + low2 + high2);
                // This is the same dictionary key that execute reads as vtd when deciding whether
                // to write a trace.
                c.putFloat(outputEntry, min);
            }
        }
        catch(Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public boolean execute(IProgressMonitor monitor) {
        try {
            AppContext.instance().getParameters().string_get(STRINGS[14], STRINGS[3]);
            AppContext c = AppContext.instance();
            Table_Abstract table = c.shotTable();
            int shotColumn = table.column_indexOfColumn(STRINGS[10]);
            int remoteColumn = table.column_indexOfColumn(STRINGS[4]);
            int xColumn = table.column_indexOfColumn(STRINGS[12]);
            int yColumn = table.column_indexOfColumn(STRINGS[15]);
            int commentColumn = table.column_indexOfColumn(STRINGS[5]);
            // -9999 marks an absent optional column; the writing code tests for a negative index
            // and writes STRINGS[11] instead.
            int sectorColumn = -9999;
            int coilColumn = -9999;
            if (table.column_exists(STRINGS[9])) {
                sectorColumn = table.column_indexOfColumn(STRINGS[9]);
            }

            if (table.column_exists(STRINGS[13])) {
                coilColumn = table.column_indexOfColumn(STRINGS[13]);
            }

            Ensemble e = new Ensemble();
            BufferedWriter w = new BufferedWriter(new FileWriter(this.outputPath));
            for (int i = 0; i < table.row_count(); ++i) {
                double x = table.getDouble(i, xColumn);
                double y = table.getDouble(i, yColumn);
                boolean useShot = true;
                // Without an active filter every shot passes this test.
                if (this.useFilter && this.traceFilter != null) {
                    useShot = this.traceFilter.contains(x, y);
                }

                int thisShot;
                // Rows whose boolean in the column at STRINGS[4] is true are skipped but still
                // count toward progress.
                if (useShot && !table.getBool(i, remoteColumn)) {
                    thisShot = table.getInt(i, shotColumn);
                    // The ensemble is reused, so earlier traces are cleared before the next shot
                    // is loaded into it.
                    e.clearTraces(false);
                    c.ensemble_Shot(e, thisShot, false);
                    if (this.applyLimitsEnabled) {
                        this.applyLimits(e);
                    }

                    // The shot line holds the shot number, x, y, the column at STRINGS[5] and the
                    // two optional columns, each followed by a space.
                    w.write(STRINGS[8]);
                    w.write(Integer.toString(thisShot) + " ");
                    w.write(table.getString(i, xColumn) + " ");
                    w.write(table.getString(i, yColumn) + " ");
                    w.write(table.getString(i, commentColumn) + " ");
                    if (sectorColumn >= 0) {
                        w.write(table.getString(i, sectorColumn) + " ");
                    } else {
                        w.write(STRINGS[11]);
                    }

                    if (coilColumn >= 0) {
                        w.write(table.getString(i, coilColumn) + " ");
                    } else {
                        w.write(STRINGS[11]);
                    }

                    w.newLine();
                    e.dictionary().getEntryIndex(STRINGS[0], STRINGS[4]);
                    // Indices are looked up again for each shot, after that shot's ensemble has
                    // been loaded.
                    int traceNumberColumn = e.dictionary().getEntryIndex(STRINGS[0], STRINGS[16]);
                    int ttdColumn = e.dictionary().getEntryIndex(STRINGS[0], STRINGS[12]);
                    int ltdColumn = e.dictionary().getEntryIndex(STRINGS[0], STRINGS[15]);
                    int coordinateColumn = e.dictionary().getEntryIndex(STRINGS[0], STRINGS[5]);
                    int vtdColumn = e.dictionary().getEntryIndex(STRINGS[3], STRINGS[2]);

                    for (int j = 0; j < e.traceCount(); ++j) {
                        EnsembleTrace trace = e.trace(j);
                        float vtd = trace.header().getFloat(vtdColumn);
                        double tddd = trace.header().getDouble(ttdColumn);
                        double ltdd = (double)trace.header().getFloat(ltdColumn);
                        boolean okToSave = true;
                        // The trace filter reuses the shot filter but tests the two header values
                        // as its coordinates.
                        if (this.useFilter && this.traceFilter != null) {
                            okToSave = this.traceFilter.contains(tddd, ltdd);
                        }

                        // A trace is written only if it passes the filter and its vtd value is
                        // strictly positive.
                        if (okToSave && vtd > 0.0F) {
                            w.write(STRINGS[7]);
                            int traceNumber = trace.header().getInt(traceNumberColumn);
                            w.write(Integer.toString(traceNumber) + " ");
                            w.write(trace.header().getString(ttdColumn) + " ");
                            w.write(trace.header().getString(ltdColumn) + " ");
                            w.write(trace.header().getString(coordinateColumn) + " ");
                            w.write(trace.header().getString(vtdColumn) + " ");
                            w.newLine();
                        }
                    }
                }

                // Progress is the fraction of rows before row i, for example row 50 of 200 gives
                // 25.
                monitor.setPercentDone((double) 100 * i / table.row_count());
                if (this.cancelled) {
                    // Setting the index to a large value ends the row loop on its next test, after
                    // which the file is closed normally.
                    i = 100000000;
                }
            }

            // Reached only when the loop finishes; an exception skips this close.
            w.close();
            return true;
        } catch (Exception ex) {
            // Any failure is reported, recorded in failureReason and failed, and signalled by
            // returning false.
            ExceptionMonitor.add(ex);
            this.failureReason = ex.getMessage();
            this.failed = true;
            return false;
        }
    }
}
