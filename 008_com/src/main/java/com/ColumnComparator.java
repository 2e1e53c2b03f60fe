package com;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class ColumnComparator implements Comparator<RenderState>
{
	public int primaryKey = 0;
	public int secondaryKey = 0;

	@Override
	public int compare(RenderState first, RenderState second)
	{
		try
		{
			long i1a = first.values().valueAt(primaryKey);
			long i2a = second.values().valueAt(primaryKey);
			if (i1a > i2a) return 1;
			if (i1a < i2a) return -1;
			long i1b = first.values().valueAt(secondaryKey);
			long i2b = second.values().valueAt(secondaryKey);
			if (i1b > i2b) return 1;
			if (i1b < i2b) return -1;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
		return 0;
	}
}
