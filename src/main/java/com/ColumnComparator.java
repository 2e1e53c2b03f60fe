/*
 * Orders EnsembleTrace objects in ascending order by the header long at primaryKey, then by the
 * one at secondaryKey. Any exception is reported and the pair is treated as equal.
 */
package com;

import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class ColumnComparator implements Comparator<EnsembleTrace>
{
	public int primaryKey = 0;
	public int secondaryKey = 0;

	@Override
	public int compare(EnsembleTrace first, EnsembleTrace second)
	{
		try
		{
			long i1a = first.header().getLong(primaryKey);
			long i2a = second.header().getLong(primaryKey);
			// Explicit comparisons avoid subtracting longs, which could overflow and would then
			// need narrowing to an int.
			if (i1a > i2a) return 1;
			if (i1a < i2a) return -1;
			long i1b = first.header().getLong(secondaryKey);
			long i2b = second.header().getLong(secondaryKey);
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
