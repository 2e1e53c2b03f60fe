/*
 * Derives a new double column from a source column during a grid scan. The constructor resolves
 * the source index and initializes the grid. Each scanStep adds one row's value to the grid cell
 * at the inherited xIndex and yIndex. scanFinished then samples the grid at every row's x and y,
 * once for table and once for copy, then registers both new columns and refreshes the owner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class DerivedColumn extends RenderBase {


    public DerivedColumn(ITraceTable table, String source, String name, double upperLimit, double lowerLimit, BinGeometry grid) throws Exception {
        try {
            if (table.column_exists(source))
                columnIndex = table.column_indexOfColumn(source);
            else
                columnIndex = -999;
            outputName = name;
            this.grid = grid;
            this.grid.initialize();
            this.limit = upperLimit;
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw  ex;
        }
    }

    @Override
    public void scanFinished() throws Exception {
        try {
            grid.prepare(3);
            int k;
            k = table.column_append(outputName, DataType.Double);
            for (int i = 0; i < table.row_count(); i++) {
                double x, y;

                x = table.getDouble(i , xColumn);
                y = table.getDouble(i , yColumn);
                float value = grid.valueAt(x, y);
                table.putDouble( i, k, value);
            }
            // Registration and the owner refresh happen only after the column is fully written.
            owner.getColumnRegistry().register(table, outputName);
            // The same grid values go into the copy table, which is read through its own x and y
            // column indices.
            k = copy.column_append(outputName, DataType.Double);
            for (int i = 0; i < copy.row_count(); i++) {
                double x, y;

                x = copy.getDouble(i , xCopyColumn);
                y = copy.getDouble(i , yCopyColumn);
                float value = grid.valueAt(x, y);
                copy.putDouble( i, k, value);
            }
            owner.getColumnRegistry().register(copy, outputName);
            owner.refresh();
        }catch (Exception ex){
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    @Override
    public void scanStep() throws Exception {
        try {
            if (columnIndex < 0)
                return;
            float count = sourceTable.getFloat(row, columnIndex);
            // Rows whose count is below 7 or whose offset is above the upper limit are skipped.
            if (count < 7 || offset > limit)
                return;
            // For example, offset 350 over count 10 adds 1000 × 35 = 35000 with weight 1.
            float value = 1000 * (float) (offset / count);
            grid.accumulate(xIndex, yIndex, value, 1);
        } catch (Exception ex){
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }

    protected String outputName;
    protected BinGeometry grid;
    protected double limit;
    protected int columnIndex;
}
