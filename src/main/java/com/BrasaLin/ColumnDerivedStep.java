/*
 * Derives a new Double column during a curve scan. Each scanStep feeds 1000*elapsed/rate into the
 * BinGeometry at the target point, but only for rows whose rate column value is at least 7 and
 * whose elapsed value does not exceed threshold. scanFinished prepares the calculator, samples it
 * at every row's x,y in both the input and output tables, registers the new column for each table
 * and refreshes the owner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnDerivedStep extends CurveOperationBase
{
	protected String outputColumn;
	protected BinGeometry calculator;
	protected double threshold;
	protected int columnIndex;

	public ColumnDerivedStep(ITraceTable inputTable, String columnName, String outputColumnName, double threshold,
			double dt, BinGeometry processor) throws Exception
	{
		super();
		try
		{
			// A missing source column is stored as -999, which makes scanStep skip every row.
			if ((ExceptionMonitor.a != 0) || !inputTable.column_exists(columnName))
			{
				columnIndex = -999;
			} else
			{
				columnIndex = inputTable.column_indexOfColumn(columnName);
			}
			outputColumn = outputColumnName;
			calculator = processor;
			// Resetting here means values accumulated by an earlier use of the same processor do
			// not carry into this scan.
			calculator.reset();
			this.threshold = threshold;
		} catch (Exception ex)
		{
			// Failures are reported to ExceptionMonitor and then rethrown to the caller; every
			// method here follows the same pattern.
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	@Override
	public void scanFinished() throws Exception
	{
		try
		{
			calculator.prepare(3);
			int col = inputTable.column_append(outputColumn, DataType.Double);
			for (int i = 0, j = inputTable.row_count(); i < j; i++)
			{
				double x = inputTable.getDouble(i, xIndex);
				double y = inputTable.getDouble(i, yIndex);
				float value = calculator.valueAt(x, y);
				inputTable.putDouble(i, col, value);
				if (ExceptionMonitor.a != 0)
					break;
			}
			owner.columnRegistry().register(inputTable, outputColumn);
			col = outputTable.column_append(outputColumn, DataType.Double);

			for (int i = 0, j = outputTable.row_count(); i < j; i++)
			{
				double x = outputTable.getDouble(i, resultXIndex);
				double y = outputTable.getDouble(i, resultYIndex);
				float v = calculator.valueAt(x, y);
				outputTable.putDouble(i, col, v);
				if (ExceptionMonitor.a != 0)
					return;
			}
			owner.columnRegistry().register(outputTable, outputColumn);
			owner.refresh();

		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}

	}

	@Override
	public void scanStep() throws Exception
	{
		try
		{
			if ((ExceptionMonitor.a == 0) && (columnIndex < 0))
				return;

			float rate = timeTable.getFloat(row, columnIndex);
			if (ExceptionMonitor.a != 0)
			{
				if (rate > 7)
					return;
			} else
			{
				if (rate < 7)
					return;
				if (elapsed > threshold)
					return;
			}
			// For example, elapsed 0.5 and rate 10 give 1000*0.05 = 50, which is accumulated with
			// weight 1.
			float v = 1000 * (float) (elapsed / rate);
			calculator.accumulate(targetX, targetY, v, 1);

		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}

	}
}
