/*
 * Builds a derived column from one trace-table column. scanStep uses inherited trace and position
 * fields to add each qualifying value at currentX/currentY into a BinGeometry, and scanFinished
 * calls its finish. computeColumn samples whatever the calculator then holds at the coordinates of
 * two other tables. Errors are logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnCalculation
	extends
		AsyncTaskBase
{

	public ColumnCalculation (ITraceTable traceTable, String geometryFile, String columnName, double sampleIndex_min, double sampleIndex_max, BinGeometry calculator) throws Exception
	{
		super();
		try
		{
			if (traceTable.column_exists(geometryFile))
			{
				this.columnIndex = traceTable.column_indexOfColumn(geometryFile);
			}
			else
			{
				// -999 marks a missing source column; scanStep then returns at once, so nothing is
				// accumulated.
				this.columnIndex = -999;
			}
			this.columnName = columnName;
			this.calculator = calculator;
			this.calculator.initialize();
			this.threshold = sampleIndex_min;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public BinGeometry getCalculator ()
	{
		return calculator;
	}

	@Override
	public void scanFinished () throws Exception
	{
		try
		{
			calculator.finish(3);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	public void computeColumn () throws Exception
	{
		try
		{
			// Writes the calculator's float value at each row's x, y into a new double column,
			// first for firstTable and then for secondTable. Each table is registered, and the app
			// refreshes once at the end.
			int index = firstTable.column_append(columnName, DataType.Double);
			for (int i = 0; i < firstTable.row_count(); i++)
			{
				double sx = firstTable.getDouble(i, firstXColumn);
				double sy = firstTable.getDouble(i, firstYColumn);
				float value = calculator.valueAt(sx, sy);
				firstTable.putDouble(i, index, value);
			}
			app.columnRegistry().register(firstTable, columnName);

			index = secondTable.column_append(columnName, DataType.Double);
			for (int i = 0; i < secondTable.row_count(); i++)
			{
				double sx = secondTable.getDouble(i, secondXColumn);
				double sy = secondTable.getDouble(i, secondYColumn);
				float value = calculator.valueAt(sx, sy);
				secondTable.putDouble(i, index, value);
			}
			app.columnRegistry().register(secondTable, columnName);
			app.refresh();

		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void scanStep () throws Exception
	{
		try
		{
			if (columnIndex < 0)
			{
				return;
			}
			float value = traces.getFloat(traceIndex, columnIndex);
			// Traces are skipped when currentMetric exceeds threshold (taken from sampleIndex_min)
			// or when the value is negative; the rest are added with weight 1.
			if (currentMetric > threshold)
			{
				return;
			}
			if (value < 0.0f)
			{
				return;
			}
			calculator.accumulate(currentX, currentY, value, 1.0f);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	protected int		columnIndex;
	protected String	columnName;
	protected BinGeometry	calculator;
	protected double	threshold;
}
