/*
 * Accumulates one table column into a bin grid during a scan, then writes grid values back to
 * tables as a new column. The constructor resolves the column, resets the grid and stores the
 * distance limit. scanStep feeds each qualifying record into the grid, scanFinished completes the
 * grid, and fillInterpolated samples it at each row's coordinates in the source and target tables.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class FieldSampler extends RunnerJob
{
	protected int columnIndex;
	protected String fieldName;
	protected BinGeometry grid;
	protected double threshold;

	public FieldSampler(ITraceTable resolver, String fieldLabel,
			String fieldName, double distribution, double size, BinGeometry grid)  throws Exception
	{
		super();
		try
		{
			if (resolver.column_exists(fieldLabel))
				columnIndex = resolver.column_indexOfColumn(fieldLabel);
			else
				columnIndex = -999;
			this.fieldName = fieldName;
			this.grid = grid;
			// Resetting clears anything left from an earlier use of the same grid.
			this.grid.reset();
			this.threshold = distribution;
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			// The exception is logged and then rethrown, so the caller still sees the failure.
			throw theException;
		}
	}

	public BinGeometry getGrid()
	{
		return grid;
	}
	
	@Override
	public void scanFinished()  throws Exception 
	{
		try
		{
			grid.finish(3);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}

	public void fillInterpolated() throws Exception 
	{
		try
		{
			int fieldIndex = sourceTable.addColumn(fieldName,
					com.SoldeBex.Data.DataType.Double);

			// Each row reads its own x and y and stores the grid value there, widened from float
			// to double.
			for (int i = 0; i < sourceTable.getRowCount(); i++)
			{
				double x = sourceTable.getDouble(i, sourceXColumn);
				double y = sourceTable.getDouble(i, sourceYColumn);

				float v = grid.valueAt(x, y);
				sourceTable.putDouble(i, fieldIndex, v);
			}
			
			app.getColumnRegistry().register(sourceTable, fieldName);

			fieldIndex = targetTable.addColumn(fieldName,
					com.SoldeBex.Data.DataType.Double);

			for (int i = 0; i < targetTable.getRowCount(); i++)
			{
				double x = targetTable.getDouble(i, targetXColumn);
				double y = targetTable.getDouble(i, targetYColumn);

				float v = grid.valueAt(x, y);
				targetTable.putDouble(i, fieldIndex, v);
			}
			
			app.getColumnRegistry().register(targetTable, fieldName);
			app.refresh();
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}

	@Override
	public void scanStep() throws Exception 
	{
		try
		{
			// Records are dropped when the column is missing, when they lie farther away than
			// threshold, or when their value is negative. Every other record is accumulated at the
			// current point.
			if (columnIndex < 0)
				return;

			float value = records.getFloat(recordIndex, columnIndex);

			if (distance > threshold)
				return;

			if (value < 0)
				return;

			grid.accumulate(pointX, pointY, value, 1.0f);
		}
		catch (Exception theException)
		{
			ExceptionMonitor.add(theException);
			throw theException;
		}
	}


}
