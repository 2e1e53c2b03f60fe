package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Map.HashMap_Integer;
import com.NumberParser;
import com.SoldeBex.Ensemble.EnsembleTrace;

public class SimulationTask extends BaseTask implements TaskLabels {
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

    @Override
    public String getTitle() {
        return SimulationTask.labels[0];
    }

    @Override
    public String getSubtitle() {
        return SimulationTask.labels[6];
    }

    @Override
    public String getLabel() {
        return SimulationTask.labels[7];
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    public SimulationTask() {
        super(3000);
        try {
            final AppContext c = AppContext.getInstance();
            c.addFirstColumn(SimulationTask.labels[3], 0.0);
            c.addSecondColumn(SimulationTask.labels[3], 0.0);
        } catch (Exception i) {
            ExceptionMonitor.add(i);
        }
    }

    @Override
    public void applyLimits() {
        final boolean b = ExceptionMonitor.a != 0;
        try {
            if (this.records.getCount() < 1) {
                return;
            }
            final AppContext c = AppContext.getInstance();
            c.addFirstColumn(SimulationTask.labels[3], 0.0);
            c.addSecondColumn(SimulationTask.labels[3], 0.0);
            final int d = this.records.getHeader().indexOf(SimulationTask.labels[1], SimulationTask.labels[2]);
            final int d2 = this.records.getHeader().indexOf(SimulationTask.labels[4], SimulationTask.labels[3]);
            final HashMap_Integer lookup = c.getFirstIndex();
            final Table_Abstract table = c.getFirstTable();
            final int k = table.column_indexOfColumn(SimulationTask.labels[3]);
            // The setting is a percentage; it is used as a fraction.
            final double factor = 0.01 * NumberParser.parseClamped(factorSetting, 50.0, 5.0, 100.0);
            int n = 0;
            do {
                if (n >= this.records.getCount()) {
                    return;
                }
                final EnsembleTrace record = this.records.getRecord(n);
                final int row = lookup.rowOf(record.id);
                final double j = record.getValues().getDouble(d);
                final double j2 = record.getValues().getDouble(d2);
                if (b) {
                    return;
                }
                // Only values strictly between -3000 and 3000 are applied.
                if (j > -3000.0 && j < 3000.0) {
                    final double value = j2 + j * factor;
                    table.putDouble(row, k, value);
                    this.getChangeLog().record(SimulationTask.labels[4], SimulationTask.labels[3], record.id, value);
                }
                ++n;
            } while (!b);
        }
        catch (Exception i2) {
            ExceptionMonitor.add(i2);
        }
    }

    @Override
    public void applyLimitsAlt() {
        final boolean b = ExceptionMonitor.a != 0;
        try {
            if (this.records.getCount() < 1) {
                return;
            }
            final AppContext c = AppContext.getInstance();
            c.addFirstColumn(SimulationTask.labels[3], 0.0);
            c.addSecondColumn(SimulationTask.labels[3], 0.0);
            final int d = this.records.getHeader().indexOf(SimulationTask.labels[1], SimulationTask.labels[2]);
            final int d2 = this.records.getHeader().indexOf(SimulationTask.labels[5], SimulationTask.labels[3]);
            final HashMap_Integer lookup = c.getSecondIndex();
            final Table_Abstract table = c.getSecondTable();
            final int k = table.column_indexOfColumn(SimulationTask.labels[3]);
            // The setting is a percentage; it is used as a fraction.
            final double factor = 0.01 * NumberParser.parseClamped(factorSetting, 50.0, 5.0, 100.0);
            int n = 0;
            do {
                if (n >= this.records.getCount()) {
                    return;
                }
                final EnsembleTrace record = this.records.getRecord(n);
                final int row = lookup.rowOf(record.id);
                final double j = record.getValues().getDouble(d);
                final double j2 = record.getValues().getDouble(d2);
                if (b) {
                    return;
                }
                // Only values strictly between -3000 and 3000 are applied.
                if (j > -3000.0 && j < 3000.0) {
                    final double value = j2 + j * factor;
                    table.putDouble(row, k, value);
                    this.getChangeLog().record(SimulationTask.labels[5], SimulationTask.labels[3], record.id, value);
                }
                ++n;
            } while (!b);
        }
        catch (Exception i) {
            ExceptionMonitor.add(i);
        }
    }
}
