/*
 * Works as a per-row column step that checks a table value against a time predicted by a
 * TimeSource at the row's coordinates. When the value falls outside the tolerance band, it is
 * overwritten with -9999. The column index is looked up by name on the first scanStep and cached
 * for later rows.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnLimiter extends ColumnOperation
{
    protected TimeSource model;
    protected float tolerance;
    protected String columnName;
    protected int columnIndex;
    
    public ColumnLimiter(final String columnName, final float tolerance, final TimeSource model) {
        // Any negative index triggers the name lookup in scanStep.
        this.columnIndex = -9999;
        try {
            this.model = model;
            // Tolerance is clamped to at least 5, so a request of 2 becomes 5, while 8 stays 8.
            this.tolerance = Math.max(tolerance, 5.0f);
            this.columnName = columnName;
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    @Override
    public void scanStep() throws Exception {
        final boolean skipChecks = ExceptionMonitor.a != 0;
        try {
            if (!skipChecks) {
                // Any index above 1000, including the 100000 marker set for a missing column,
                // skips the row.
                if (this.columnIndex > 1000) {
                    return;
                }
                if (this.columnIndex < 0) {
                    if (this.table.column_exists(this.columnName)) {
                        this.columnIndex = this.table.column_indexOfColumn(this.columnName);
                    }
                    else {
                        // Marks the column as missing so later calls return early
                        this.columnIndex = 100000;
                    }
                }
            }
            if (this.columnIndex > 1000) {
                return;
            }
            // With an expected time of 100 and a tolerance of 5, the band is 95 to 105. A value of
            // 94 or 106 is overwritten with -9999, while 95 and 105 are kept, because the bounds
            // are inclusive.
            final float expected = this.model.getTime(this.xCoord, this.yCoord, (float)this.zCoord, true);
            final float lower = expected - this.tolerance;
            final float upper = expected + this.tolerance;
            final float actual = this.table.getFloat(this.row, this.columnIndex);
            if (skipChecks) {
                if (actual <= lower) {
                    return;
                }
            }
            else if (!(actual < lower) && !(actual > upper)) {
                return;
            }
            this.table.putFloat(this.row, this.columnIndex, -9999.0f);
        }
        catch (Exception exception) {
            ExceptionMonitor.add(exception);
        }
    }
    
    @Override
    public void scanFinished() throws Exception {
    }
}
