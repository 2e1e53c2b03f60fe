/*
 * Builds a weighted two-dimensional kernel from scanned rows and writes its values out as a new
 * double column in two tables. scanStep runs for each row: it filters on the source column value
 * and the elapsed time, then adds a weight to kernel. scanFinished then prepares the kernel,
 * samples it at each row's coordinates in table and in workTable, registers both new columns and
 * refreshes owner.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnFunctionTask extends AsyncTaskBase
{
	protected double threshold;

	protected String columnName = null;

	protected int columnIndex = -999;

	protected BinGeometry kernel = null;

	public ColumnFunctionTask(ITraceTable traceTable, String columnToUse, String targetColumnName, double thresholdValue, double scalingFactor, BinGeometry weightKernel) throws Exception
	{
		try
		{
			if (traceTable.column_exists(columnToUse))
			{
				// If the column is missing, the -999 sentinel stays in place, and scanStep then
				// skips every row.
				columnIndex = traceTable.column_indexOfColumn(columnToUse);
			}
			else
			{
				columnIndex = -999;
			}

			columnName = targetColumnName;
			kernel = weightKernel;
			// Cleared so accumulation starts empty; a null kernel throws here, and the exception
			// is logged and rethrown.
			kernel.clear();
			threshold = thresholdValue;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	@Override
	public void scanFinished() throws Exception
	{
		try
		{
			kernel.prepare(3);

			int i = table.column_append(columnName, DataType.Double);

			int j = 0;
			while (j < table.row_count())
			{
				double d1 = table.getDouble(j, xIndex);
				double d2 = table.getDouble(j, yIndex);
				float f1 = kernel.valueAt(d1, d2);
				// The kernel's float result is widened to fit the Double column.
				table.putDouble(j, i, f1);
				j++;
			}

			owner.getColumnRegistry().register(table, columnName);

			i = workTable.column_append(columnName, DataType.Double);

			j = 0;
			while (j < workTable.row_count())
			{
				double d1 = workTable.getDouble(j, newXIndex);
				double d2 = workTable.getDouble(j, newYIndex);
				float f1 = kernel.valueAt(d1, d2);
				workTable.putDouble(j, i, f1);
				j++;
			}

			// Each table registers its own copy of the column, because the two tables are sampled
			// at different coordinate columns.
			owner.getColumnRegistry().register(workTable, columnName);

			owner.refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void scanStep() throws Exception
	{
		try
		{
			if (columnIndex < 0)
			{
				return;
			}

			float f = timeTable.getFloat(currentRow, columnIndex);

			// Reject any values below the minimum time.
			if (f < 7f)
			{
				return;
			}

			// Flat threshold.
			if (elapsed > threshold)
				return;

			// Example: elapsed 20 and f 10 give w = 1000 * 2 = 2000.
			float w = 1000.0f * (float) (elapsed / f);

			kernel.accumulate(bucketLow, bucketHigh, w, 1.0f);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
