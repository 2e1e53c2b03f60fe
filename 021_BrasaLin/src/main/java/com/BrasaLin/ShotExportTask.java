/*
 * Writes a plain text file at outputPath with one line per selected shot, each followed by one
 * line per qualifying trace of that shot. execute walks the shot table row by row and skips rows
 * whose flag column is true. When regionEnabled is set and regionFilter is non-null, it also skips
 * shots whose coordinates the filter rejects. For each remaining shot it loads the traces into one
 * reused Ensemble. When applyCorrection is set, applyDepthLimits first rewrites a per-trace limit
 * header entry from the threshold and offset fields. Only traces whose entry is positive and that
 * pass the region filter are written.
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

/**
 * Runs as a WorkTask, which holds the inherited name, chunkSize, cancelled and failure fields set
 * or read here.
 */
public class ShotExportTask extends WorkTask
{
    public String outputPath;
    public boolean regionEnabled;
    public Config2 regionFilter;
    public boolean applyCorrection;
    public double thresholdNear;
    public double thresholdMid;
    public double thresholdFar;
    public double offsetLow;
    public double offsetHigh;
    protected Interpolator nearCurve;
    protected Interpolator farCurve;
    public static int guardState;
    /**
     * Holds the column names, dictionary keys and output fragments used below, always referenced
     * by index; index 17 is the task name.
     */
    private static final String[] stringTable;

    static
    {
        // Each entry is XOR-decoded with a repeating five-value key.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // Sized to match the encoded array, and published to stringTable only after every entry is
        // decoded.
        final String[] temp = new String[18];
        for (int pos = 0; pos < encoded.length; ++pos) {
            final char[] data = encoded[pos].toCharArray();
            for (int i = 0, length = data.length; i < length; ++i) {
                final char key = switch (i % 5) {
                    case 0 -> 'x';
                    case 1 -> 'U';
                    case 2 -> ']';
                    case 3 -> 'L';
                    default -> '\u0019';
                };
                data[i] ^= key;
            }
            temp[pos] = new String(data).intern();
        }
        stringTable = temp;
    }
    
    public ShotExportTask() {
        this.outputPath = null;
        this.regionEnabled = false;
        this.regionFilter = null;
        this.applyCorrection = false;
        // These three values are the shared knots of both curves and also the divisors in the
        // limit formula, so they must be non-zero.
        this.thresholdNear = 3000.0;
        this.thresholdMid = 6000.0;
        this.thresholdFar = 8000.0;
        // applyDepthLimits subtracts offsetLow from each source header value and uses offsetLow -
        // offsetHigh as the second curve value, which is -100 - (-800) = 700 with these defaults.
        this.offsetLow = -100.0;
        this.offsetHigh = -800.0;
        this.nearCurve = new Interpolator();
        this.farCurve = new Interpolator();
        this.autoStart = true;
        this.name = ShotExportTask.stringTable[17];
        this.writable = false;
        this.chunkSize = 512;
    }
    
    @Override
    protected void onParametersLoaded() {
    }
    
    protected void applyDepthLimits(final Ensemble ensemble) {
        try {
            // Both curves get the same three knots; only their values change per trace. The curves
            // are instance fields, so two threads calling this on one task would overwrite each
            // other's values.
            this.nearCurve.count = 2;
            this.nearCurve.knots[0] = this.thresholdNear;
            this.nearCurve.knots[1] = this.thresholdMid;
            this.nearCurve.knots[2] = this.thresholdFar;
            this.farCurve.count = 2;
            this.farCurve.knots[0] = this.thresholdNear;
            this.farCurve.knots[1] = this.thresholdMid;
            this.farCurve.knots[2] = this.thresholdFar;
            ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[2]);
            final int farSourceIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[3]);
            ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[1], ShotExportTask.stringTable[2]);
            final int nearSourceIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[1], ShotExportTask.stringTable[3]);
            final int limitIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[4], ShotExportTask.stringTable[6]);
            final int scaleIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[4], ShotExportTask.stringTable[5]);
            // Each trace reads its own two source entries and scale entry, then writes one limit
            // back into the same header.
            for (int trace = 0; trace < ensemble.traceCount(); ++trace) {
                final Column_Abstract header = ensemble.trace(trace).header();
                final float headerValue = (float)header.getDouble(scaleIndex);
                this.nearCurve.values[0] = header.getDouble(nearSourceIndex) - this.offsetLow;
                this.nearCurve.values[1] = this.offsetLow - this.offsetHigh;
                final float d1 = (float)this.nearCurve.evaluate(1);
                final float d1b = (float)this.nearCurve.evaluate(2);
                this.farCurve.values[0] = header.getDouble(farSourceIndex) - this.offsetLow;
                this.farCurve.values[1] = this.offsetLow - this.offsetHigh;
                final float d1c = (float)this.farCurve.evaluate(1);
                final float d1d = (float)this.farCurve.evaluate(2);
                // The limit is the smallest of three candidates built from the scale value h. For
                // example, with h = 3 and default thresholds, the base terms are 1000*3/3000 =
                // 1.0, 1000*3/6000 = 0.5 and 1000*3/8000 = 0.375. The second base term gets d1 +
                // d1c and the third gets d1b + d1d, so curve outputs only raise or lower the two
                // deeper candidates.
                final float limit = Math.min(Math.min(1000.0f * headerValue / (float)this.thresholdNear, 1000.0f * headerValue / (float)this.thresholdMid + d1 + d1c), 1000.0f * headerValue / (float)this.thresholdFar + d1b + d1d);
                header.putFloat(limitIndex, limit);
            }
        }
        catch (Exception e) {
            // The exception is recorded, not rethrown, so execute still writes the shot with
            // whatever limits were already stored.
            ExceptionMonitor.add(e);
        }
    }
    
    @Override
    public boolean execute(final IProgressMonitor progressMonitor) {
        try {
            Config3.string_get(ShotExportTask.stringTable[14], ShotExportTask.stringTable[4]);
            final AppContext appContext = AppContext.instance();
            final Table_Abstract table = appContext.shotTable();
            final int idColumn = table.column_indexOfColumn(ShotExportTask.stringTable[13]);
            final int flagColumn = table.column_indexOfColumn(ShotExportTask.stringTable[2]);
            final int xColumn = table.column_indexOfColumn(ShotExportTask.stringTable[7]);
            final int yColumn = table.column_indexOfColumn(ShotExportTask.stringTable[15]);
            final int extraColumn = table.column_indexOfColumn(ShotExportTask.stringTable[3]);
            // -9999 marks a missing optional column; the later checks test only for a non-negative
            // index.
            int firstOptionalColumn = -9999;
            if (table.column_exists(ShotExportTask.stringTable[9])) {
                firstOptionalColumn = table.column_indexOfColumn(ShotExportTask.stringTable[9]);
            }
            int secondOptionalColumn = -9999;
            if (table.column_exists(ShotExportTask.stringTable[10])) {
                secondOptionalColumn = table.column_indexOfColumn(ShotExportTask.stringTable[10]);
            }
            final double easting = 0.0;
            final double northing = 0.0;
            final Ensemble ensemble = new Ensemble();
            // The writer is opened before the loop, so a null or unwritable outputPath throws here
            // and is reported through the catch below.
            final BufferedWriter buffer = new BufferedWriter(new FileWriter(this.outputPath));
            for (int row = 0; row < table.row_count(); ++row) {
                final double shotX = table.getDouble(row, xColumn);
                final double shotY = table.getDouble(row, yColumn);
                boolean shotInRegion = true;
                // Region filtering applies only when both the switch is on and a filter is set;
                // otherwise every shot counts as inside.
                if (this.regionEnabled && this.regionFilter != null) {
                    shotInRegion = this.regionFilter.accepts(shotX, shotY);
                }
                if (shotInRegion && !table.getBool(row, flagColumn)) {
                    final int shotId = table.getInt(row, idColumn);
                    // The single Ensemble is reused across shots, so it is cleared before each
                    // load to keep earlier shots' traces out of this one.
                    ensemble.clearTraces(false);
                    appContext.ensemble_Shot(ensemble, shotId, false);
                    // The correction must run before the trace loop because that loop filters on
                    // the same header entry applyDepthLimits writes.
                    if (this.applyCorrection) {
                        this.applyDepthLimits(ensemble);
                    }
                    buffer.write(ShotExportTask.stringTable[8]);
                    buffer.write(Integer.toString(shotId) + " ");
                    buffer.write(table.getString(row, xColumn) + " ");
                    buffer.write(table.getString(row, yColumn) + " ");
                    buffer.write(table.getString(row, extraColumn) + " ");
                    if (firstOptionalColumn >= 0) {
                        buffer.write(table.getString(row, firstOptionalColumn) + " ");
                    }
                    else {
                        // A missing optional column still writes stringTable[11] in its place, so
                        // each shot line keeps the same field layout.
                        buffer.write(ShotExportTask.stringTable[11]);
                    }
                    if (secondOptionalColumn >= 0) {
                        buffer.write(table.getString(row, secondOptionalColumn) + " ");
                    }
                    else {
                        buffer.write(ShotExportTask.stringTable[11]);
                    }
                    buffer.newLine();
                    ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[2]);
                    // Indices are looked up again for every shot, after that shot's traces are
                    // loaded into the ensemble.
                    final int traceIdIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[16]);
                    final int traceXIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[7]);
                    final int traceYIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[15]);
                    final int traceExtraIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[0], ShotExportTask.stringTable[3]);
                    final int traceValueIndex = ensemble.dictionary().getEntryIndex(ShotExportTask.stringTable[4], ShotExportTask.stringTable[6]);
                    for (int trace = 0; trace < ensemble.traceCount(); ++trace) {
                        final EnsembleTrace et = ensemble.trace(trace);
                        final float traceValue = et.header().getFloat(traceValueIndex);
                        final double traceX = et.header().getDouble(traceXIndex);
                        final double traceY = et.header().getFloat(traceYIndex);
                        boolean traceInRegion = true;
                        if (this.regionEnabled && this.regionFilter != null) {
                            traceInRegion = this.regionFilter.accepts(traceX, traceY);
                        }
                        // traceValueIndex names the same dictionary entry as limitIndex, so traces
                        // with a zero or negative limit are never written.
                        if (traceInRegion && traceValue > 0.0f) {
                            buffer.write(ShotExportTask.stringTable[12]);
                            final int traceId = et.header().getInt(traceIdIndex);
                            buffer.write(Integer.toString(traceId) + " ");
                            buffer.write(et.header().getString(traceXIndex) + " ");
                            buffer.write(et.header().getString(traceYIndex) + " ");
                            buffer.write(et.header().getString(traceExtraIndex) + " ");
                            buffer.write(et.header().getString(traceValueIndex) + " ");
                            buffer.newLine();
                        }
                    }
                }
                // 100.0 makes this floating-point division; with 20 rows, row 5 reports 25.0, and
                // the last row reports 95.0, not 100.
                progressMonitor.setPercentDone(100.0 * row / table.row_count());
                if (this.cancelled) {
                    // Pushing row far past any real row count ends the loop on the next check; the
                    // file is still closed and true returned.
                    row = 100000000;
                }
            }
            buffer.close();
            return true;
        }
        catch (Exception ee) {
            ExceptionMonitor.add(ee);
            // Failure is reported through these fields and the false result rather than by
            // throwing to the caller.
            this.failureReason = ee.getMessage();
            this.failed = true;
            return false;
        }
    }
}
