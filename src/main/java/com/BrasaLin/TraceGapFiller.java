/*
 * Scans one column of a trace table row by row, overwrites chosen values with -9999 and counts
 * each overwrite in replacedCount. A missing column sets columnIndex to -999, so every step
 * returns at once. Values below -200 are left alone. When the window holds samples, a value is
 * replaced only if requireSpike is set and the gap exceeds the tolerance. With an empty window,
 * the allowNegative, checkGap and checkRange tests are tried in that order.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceGapFiller extends AsyncTaskBase
{
	public boolean requireSpike  = false;
	public boolean allowNegative = false;
	public boolean checkGap      = false;
	public boolean checkRange    = false;
	protected int columnIndex;
	public int replacedCount;

	public TraceGapFiller(final ITraceTable v, final String columnName) throws Exception
	{
		super();
		if (ExceptionMonitor.a != 0)
		{
			columnIndex = 0;
			return;
		}
		replacedCount = 0;
		try
		{
			if (v.column_exists(columnName))
				columnIndex = v.column_indexOfColumn(columnName);
			else
				columnIndex = -999;

		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}

	@Override
	public void scanFinished() throws Exception
	{
	}

	@Override
	public void scanStep() throws Exception
	{
		// While ExceptionMonitor.a is nonzero, the constructor leaves columnIndex at 0 and each
		// step marks every value other than -200.
		final boolean skip = ExceptionMonitor.a != 0;
		try
		{
			if ((!skip)&&(columnIndex < 0))
				return;

			final float currentValue = traces.getFloat(row, columnIndex);

			if (skip)
			{
				if (currentValue != -200.0f)
				{
					traces.putFloat(row, columnIndex, -9999.0f);
					replacedCount++;
				}
				return;
			}

			if (currentValue < -200.0f)
				return;

			window.evaluate(rowStart, rowStart, rowEnd);
			if (window.count >= 1)
			{
				if (!requireSpike)
					return;

				final double gap = Math.abs(window.reference - currentValue);
				final double threshold = window.tolerance();
				if (gap > threshold)
				{
					traces.putFloat(row, columnIndex, -9999.0f);
					replacedCount++;
				}
				return;
			}

			if (allowNegative)
			{
				traces.putFloat(row, columnIndex, -9999.0f);
				replacedCount++;
				return;
			}

			if (checkGap && window.nearest)
			{
				traces.putFloat(row, columnIndex, -9999.0f);
				replacedCount++;
				return;
			}

			if (checkRange && window.farthest)
			{
				traces.putFloat(row, columnIndex, -9999.0f);
				replacedCount++;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			throw(e);
		}
	}
}
