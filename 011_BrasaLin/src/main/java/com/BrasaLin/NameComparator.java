/*
 * Orders NamedItem values by name; any exception, such as a null name, is logged and counted as
 * equal.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class NameComparator
	implements
		Comparator<NamedItem>
{
	@Override
	public int compare (NamedItem o1, NamedItem o2)
	{
		try
		{
			return o1.name.compareTo(o2.name);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return 0;
		}
	}
}
