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
		if (bypass)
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
	public void reset() throws Exception
	{
	}

	@Override
	public void applyToTrace() throws Exception
	{
		final boolean skip = bypass;
		try
		{
			if ((!skip)&&(columnIndex < 0))
				return;

			final float currentValue = table.getFloat(row, columnIndex);

			if (skip)
			{
				if (currentValue != -200.0f)
				{
					table.putFloat(row, columnIndex, -9999.0f);
					replacedCount++;
				}
				return;
			}

			if (currentValue < -200.0f)
				return;

			window.setRange(rowStart, rowStart, rowEnd);
			if (window.count >= 1)
			{
				if (!requireSpike)
					return;

				final double gap = Math.abs(window.limit - currentValue);
				final double threshold = window.getThreshold();
				if (gap > threshold)
				{
					table.putFloat(row, columnIndex, -9999.0f);
					replacedCount++;
				}
				return;
			}

			if (allowNegative)
			{
				table.putFloat(row, columnIndex, -9999.0f);
				replacedCount++;
				return;
			}

			if (checkGap && window.hasUpper)
			{
				table.putFloat(row, columnIndex, -9999.0f);
				replacedCount++;
				return;
			}

			if (checkRange && window.hasLower)
			{
				table.putFloat(row, columnIndex, -9999.0f);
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
