/*
 * Writes a computed value for each trace of the ensemble into one column of either the shot table
 * or the receiver table. Both update methods read two header values per trace, j and j2, find the
 * table row through the trace ID, and store j2 plus j times a fraction taken from percentInput,
 * logging each write. They differ only in the lookup map, the table and the dictionary entry used
 * for j2. The target column is defined and initialised to 0.0 in the constructor and again at the
 * start of each update. Failures are passed to ExceptionMonitor and not rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Tools.Tools_Widget;
import com.SoldeBex.Ensemble.EnsembleTrace;

public class SimulationTask extends BaseTask implements CostTask {
    private static final String[] labels;

    // Labels are stored XOR-masked and unmasked once when the class loads.
    static {
        final String[] o = new String[] { "", "", "", "", "", "", "", "" };
        for (int n = 0; n < o.length; n++) {
            final char[] cs = o[n].toCharArray();
            for (int m = 0; m < cs.length; m++) {
                int key;
                switch (m % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 121;
                        break;
                    default:
                        key = 119;
                        break;
                }
                cs[m] = (char) (cs[m] ^ key);
            }
            o[n] = new String(cs).intern();
        }
        labels = o;
    }

    /**
     * Short name, description and unit all come from the labels decoded at class load.
     */
    @Override
    public String getShortName() {
        return SimulationTask.labels[0];
    }

    @Override
    public String getDescription() {
        return SimulationTask.labels[6];
    }

    @Override
    public String getUnitName() {
        return SimulationTask.labels[7];
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public SimulationTask() {
        // Creates the result column up front so the table has it before any update writes to it.
        super(3000);
        try {
            final AppContext c = AppContext.getInstance();
            ProjectSession.getInstance().defineColumn(SimulationTask.labels[3], 0.0);
            ProjectSession.getInstance().initializeColumn(SimulationTask.labels[3], 0.0);
        } catch (Exception i) {
            ExceptionMonitor.add(i);
        }
    }

    @Override
    public void updateShotTrace() {
        final boolean b = ExceptionMonitor.a != 0;
        try {
            // An empty ensemble returns before the column is touched or the percentage read.
            if (this.ensemble.traceCount() < 1) {
                return;
            }
            final AppContext c = AppContext.getInstance();
            ProjectSession.getInstance().defineColumn(SimulationTask.labels[3], 0.0);
            ProjectSession.getInstance().initializeColumn(SimulationTask.labels[3], 0.0);
            // d is the entry for j and d2 the entry for j2; the d2 lookup differs between the shot
            // and receiver methods only in its first argument.
            final int d = this.ensemble.dictionary().getEntryIndex(SimulationTask.labels[1], SimulationTask.labels[2]);
            final int d2 = this.ensemble.dictionary().getEntryIndex(SimulationTask.labels[4], SimulationTask.labels[3]);
            // Maps a trace's StackTraceID to its row in the first table.
            final HashMap_Integer lookup = c.shotIndexMap();
            final Table_Abstract table = c.getFirstTable();
            final int k = table.column_indexOfColumn(SimulationTask.labels[3]);
            // The setting is a percentage; it is used as a fraction.
            final double factor = 0.01 * Tools_Widget.extractDouble(percentInput, 50.0, 5.0, 100.0);
            int n = 0;
            do {
                if (n >= this.ensemble.traceCount()) {
                    return;
                }
                final EnsembleTrace record = this.ensemble.trace(n);
                final int row = lookup.get(record.StackTraceID);
                final double j = record.header().getDouble(d);
                final double j2 = record.header().getDouble(d2);
                if (b) {
                    return;
                }
                // Only values strictly between -3000 and 3000 are applied.
                if (j > -3000.0 && j < 3000.0) {
                    // With the setting at 50 the factor is 0.5, so j = 40 and j2 = 10 give 10 + 40
                    // * 0.5 = 30; j = 3000 leaves the row unchanged.
                    final double value = j2 + j * factor;
                    table.putDouble(row, k, value);
                    // Each stored value is logged with its trace ID, giving one log entry per
                    // written row.
                    this.eventLog().logValue(SimulationTask.labels[4], SimulationTask.labels[3], record.StackTraceID, value);
                }
                ++n;
            } while (!b);
        }
        catch (Exception i2) {
            ExceptionMonitor.add(i2);
        }
    }

    @Override
    public void updateReceiverTrace() {
        final boolean b = ExceptionMonitor.a != 0;
        try {
            if (this.ensemble.traceCount() < 1) {
                return;
            }
            final AppContext c = AppContext.getInstance();
            ProjectSession.getInstance().defineColumn(SimulationTask.labels[3], 0.0);
            ProjectSession.getInstance().initializeColumn(SimulationTask.labels[3], 0.0);
            final int d = this.ensemble.dictionary().getEntryIndex(SimulationTask.labels[1], SimulationTask.labels[2]);
            final int d2 = this.ensemble.dictionary().getEntryIndex(SimulationTask.labels[5], SimulationTask.labels[3]);
            // Receiver traces use the receiver map and the second table, but the same column name
            // and factor.
            final HashMap_Integer lookup = c.receiverIndexMap();
            final Table_Abstract table = c.getSecondTable();
            final int k = table.column_indexOfColumn(SimulationTask.labels[3]);
            // The setting is a percentage; it is used as a fraction.
            final double factor = 0.01 * Tools_Widget.extractDouble(percentInput, 50.0, 5.0, 100.0);
            int n = 0;
            do {
                if (n >= this.ensemble.traceCount()) {
                    return;
                }
                final EnsembleTrace record = this.ensemble.trace(n);
                final int row = lookup.get(record.StackTraceID);
                final double j = record.header().getDouble(d);
                final double j2 = record.header().getDouble(d2);
                if (b) {
                    return;
                }
                // Only values strictly between -3000 and 3000 are applied.
                if (j > -3000.0 && j < 3000.0) {
                    // Same formula as for shots: with factor 0.5, j = -100 and j2 = 60 the row
                    // gets 60 - 50 = 10.
                    final double value = j2 + j * factor;
                    table.putDouble(row, k, value);
                    this.eventLog().logValue(SimulationTask.labels[5], SimulationTask.labels[3], record.StackTraceID, value);
                }
                ++n;
            } while (!b);
        }
        catch (Exception i) {
            // A failure stops the pass; rows already written keep their new values.
            ExceptionMonitor.add(i);
        }
    }
}
