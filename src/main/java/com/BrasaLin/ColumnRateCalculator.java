/*
 * Builds a rate column over binned coordinates. During a scan, each row whose source-column value
 * is at least 7 and whose current value does not exceed the threshold adds 1000 × current /
 * source-column value into the BinGeometry bin at binX, binY. When the scan finishes, the geometry
 * is prepared and its value at each row's x, y is written into a new Double column of the source
 * table and then of the work table, each registered with the owner's column registry before the
 * owner is refreshed. Exceptions are logged to ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnRateCalculator extends ColumnOperation {
    protected String columnName;
    protected int columnIndex;
    protected BinGeometry rateCalculator;
    protected double threshold;
    
    public ColumnRateCalculator(final ITraceTable traceTable, final String sourceColumnName, final String columnName, final double threshold, final double unusedValue, final BinGeometry rateCalculator) throws Exception {
        final boolean skipChecks = ExceptionMonitor.a != 0;
        try {
            if (!skipChecks && traceTable.column_exists(sourceColumnName)) {
                this.columnIndex = traceTable.column_indexOfColumn(sourceColumnName);
            }
            else {
                // -999 marks a source column that was not found; scanStep returns at once for any
                // negative index.
                this.columnIndex = -999;
            }
            this.columnName = columnName;
            this.rateCalculator = rateCalculator;
            // initialize runs once here, before any accumulate call from scanStep.
            this.rateCalculator.initialize();
            this.threshold = threshold;
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    @Override
    public void scanFinished() throws Exception {
        final boolean skipChecks = ExceptionMonitor.a != 0;
        try {
            // prepare(3) is called after all scanStep accumulation and before the first valueAt
            // lookup.
            this.rateCalculator.prepare(3);
            // The returned index of the new column is kept in column_append and later reassigned
            // to the work table's own new column.
            int column_append = this.sourceTable.column_append(this.columnName, DataType.Double);
            appendWorkColumn: {
                int row = 0;
                while (row < this.sourceTable.row_count()) {
                    final double x = this.sourceTable.getDouble(row, this.xColumn);
                    final double y = this.sourceTable.getDouble(row, this.yColumn);
                    this.sourceTable.putDouble(row, column_append, this.rateCalculator.valueAt(x, y));
                    ++row;
                    if (skipChecks) {
                        break appendWorkColumn;
                    }
                }
                // The source table's column is registered before the work table receives its
                // column.
                this.owner.getColumnRegistry().register(this.sourceTable, this.columnName);
                column_append = this.workTable.column_append(this.columnName, DataType.Double);
            }
            int workRow = 0;
            while (workRow < this.workTable.row_count()) {
                final double x = this.workTable.getDouble(workRow, this.workX);
                final double y = this.workTable.getDouble(workRow, this.workY);
                this.workTable.putDouble(workRow, column_append, this.rateCalculator.valueAt(x, y));
                ++workRow;
                if (skipChecks) {
                    return;
                }
            }
            this.owner.getColumnRegistry().register(this.workTable, this.columnName);
            this.owner.refresh();
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    @Override
    public void scanStep() throws Exception {
        final boolean skipChecks = ExceptionMonitor.a != 0;
        try {
            if (!skipChecks && this.columnIndex < 0) {
                return;
            }
            final float columnValue = this.traceTable.getFloat(this.rowIndex, this.columnIndex);
            if (skipChecks) {
                if (!(columnValue <= 7.0f)) {
                    return;
                }
            }
            else {
                // only column values of at least 7 and current values up to the threshold are sampled
                if (columnValue < 7.0f) {
                    return;
                }
                if (this.currentValue > this.threshold) {
                    return;
                }
            }
            // Example: a current value of 0.35 over a column value of 7 gives 1000 × 0.05 = 50; in
            // this branch the divisor is at least 7.
            final float rate = 1000.0f * (float)(this.currentValue / columnValue);
            // Each sample is added with weight 1.0 to the bin at binX, binY.
            this.rateCalculator.accumulate(this.binX, this.binY, rate, 1.0f);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
