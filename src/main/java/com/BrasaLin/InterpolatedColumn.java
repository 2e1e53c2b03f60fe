/*
 * Accumulates values from one source column into a BinGeometry curve while a scan runs, then
 * samples that curve at each row's x and y to fill a new double column in two tables. The
 * constructor resolves the source column index and initializes the curve. Each scanStep passes a
 * qualifying row to curve.accumulate, and scanFinished finalizes the curve. interpolateTable reads
 * whatever the curve holds when it is called, so its output reflects only rows accumulated before
 * then.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;

public class InterpolatedColumn extends AsyncTaskBase {

    protected String columnName;
    protected BinGeometry curve;
    protected double threshold;
    protected int columnIndex;

    public InterpolatedColumn(ITraceTable table, String columnName, String destCol, double threshold, double segmentLimit, BinGeometry curve) throws Exception {
        super();
        
        try {
            if (table.column_exists(columnName)) {
                columnIndex = table.getColumnIndex(columnName);
            }
            else {
                // -999 marks a missing source column; scanStep returns early for any negative
                // index, so no row reaches the curve.
                columnIndex = -999;
            }
            
            // The field holds the output name taken from destCol, not the source column name;
            // interpolateTable uses it to create and register the new columns.
            this.columnName = destCol;
            this.curve = curve;
            // The curve is initialized once per instance, here, before scanStep can call
            // accumulate on it.
            this.curve.initialize();
            this.threshold = threshold;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);

            throw ex;
        }
    }    
    
    public BinGeometry getCurve() {
        
        return this.curve;
    }
    
    @Override
    public void scanFinished() throws Exception {
        
        try {
            // Runs once the scan has ended, after the last accumulate call from scanStep.
            this.curve.finish(3);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
    
    public void interpolateTable() throws Exception {
        
        try {

            // Both tables are sampled the same way, each with its own x and y columns; valueAt
            // returns a float that is widened to double, so stored values carry only float
            // precision.
            int destColumn = firstTable.addColumn(this.columnName, DataType.Double);
            for (int i = 0; i < firstTable.row_count(); i++) {
            
                double x = firstTable.getDouble(i, firstXColumn);
                double y = firstTable.getDouble(i, firstYColumn);
             
                float value = curve.valueAt(x, y);
                firstTable.setValue(i, destColumn, (double)value);
            }
            
            // Each table's column is registered after it is filled, and the app is refreshed only
            // once, after both tables are done.
            app.columnRegistry().register(firstTable, columnName);
            
            destColumn = secondTable.addColumn(this.columnName, DataType.Double);
            for (int i = 0; i < secondTable.row_count(); i++) {
            
                double x = secondTable.getDouble(i, secondXColumn);
                double y = secondTable.getDouble(i, secondYColumn);
             
                float value = curve.valueAt(x, y);
                secondTable.setValue(i, destColumn, (double)value);
            }

            app.columnRegistry().register(secondTable, columnName);
            
            app.refresh();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            
            throw ex;
        }
    }
    
    @Override
    public void scanStep() throws Exception {
        
        try {
            if (this.columnIndex < 0) {
                return;
            }
            
            float d = traces.getFloat(currentRow, columnIndex);
            // A row is skipped when the metric is above threshold or the value is negative; a
            // metric exactly equal to threshold, or a value of 0, is still accumulated with weight
            // 1.
            if (currentMetric > threshold) return;
            if (d < 0) return;
            
            curve.accumulate(currentX, currentY, d, 1.0f);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);

            throw ex;
        }
    }
}
