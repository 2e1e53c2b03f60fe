package com.BrasaLin;

import java.util.Comparator;

/** Orders the records of a sort run (RuntimeFlags records of ExternalTraceSorter) by primary key, then secondary key. */
public class RecordComparator implements Comparator<Object>
{
	@Override
	public int compare(Object a, Object b)
	{
		RuntimeFlags first = (RuntimeFlags) a, second = (RuntimeFlags) b;
		if (first.primaryKey != second.primaryKey)
			return Integer.compare(first.primaryKey, second.primaryKey);
		return Integer.compare(first.secondaryKey, second.secondaryKey);
	}
}
