/*
 * Gathers samples from one table column into a BinGeometry during a row scan, then writes the
 * geometry's values as a new Double column into two tables. The calls run in this order: the
 * constructor resolves the column and initializes the formula, scanStep accumulates one row at a
 * time, and scanFinished calls finish(3). appendComputedColumn then evaluates valueAt at each
 * row's x and y in sourceTable and targetTable, registers the column in both, and refreshes the
 * parent.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnCalculator extends ColumnOperation
{
	protected BinGeometry formula;
	protected String columnName;
    
	protected int columnIndex;
	protected double threshold;
	
	public ColumnCalculator
            (
            ITraceTable table,
            String sourceColumn,
            String columnName,
            double threshold,
            double maximum,
            BinGeometry formula
            )
        throws Exception {
		try {
			if (table.column_exists(sourceColumn))
				columnIndex = table.column_indexOfColumn(sourceColumn);
			else columnIndex = -999;
			this.columnName = columnName;
			this.formula = formula;
			this.formula.initialize();
			this.threshold = threshold;
		}
		catch(Exception e) {
			// The exception is recorded and rethrown, so the caller still sees the failure; every
			// method here follows this pattern.
			ExceptionMonitor.add(e); throw e;}
	}
	
	public BinGeometry getFormula() {return formula;}
	
	@Override
	public void scanFinished() throws Exception{
		try {
			formula.finish(3);
		}
		catch(Exception e) { ExceptionMonitor.add(e); throw e; }
	}
	public void appendComputedColumn() throws Exception
	{
		try
        {
			int index = sourceTable.column_append(columnName, DataType.Double);
			for (int row = 0; row < sourceTable.row_count(); row++)
			{
                double x = sourceTable.getDouble(row, xColumn);
                double y = sourceTable.getDouble(row, yColumn);
				// valueAt returns a float, which is widened to double when it is stored in the
				// Double column.
				float value = formula.valueAt( x, y);
				sourceTable.putDouble(row, index, value);
			}
            parent.getColumnRegistry().register(sourceTable, columnName);

            index = targetTable.column_append(columnName, DataType.Double);
            for (int row = 0; row < targetTable.row_count(); row++)
            {
                double x = targetTable.getDouble(row, targetXColumn);
                double y = targetTable.getDouble(row, targetYColumn);
                float value = formula.valueAt( x, y);
                targetTable.putDouble(row, index, value);
            }
            parent.getColumnRegistry().register(targetTable, columnName);

            parent.refresh();
		}
		catch(Exception e) { ExceptionMonitor.add(e); throw e; }
	}
	
	@Override
	public void scanStep() throws Exception {
		try {
			if (columnIndex < 0) return;
			float x = rowTable.getFloat(rowIndex, columnIndex);
			
			// A row is skipped when currentValue exceeds the threshold, so with threshold 5 a
			// value of 5 is kept and 5.1 is dropped.
			if (currentValue > threshold) return;
			if (x < 0.0F) return;
			
			// Each accepted row adds its column value at the sample point with weight 1.
			formula.accumulate(sampleX, sampleY, x, 1.0F);
		} catch(Exception e) { ExceptionMonitor.add(e); throw e; }
	}
}
