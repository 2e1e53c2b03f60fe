/*
 * Orders DataCell objects by their text using String.compareTo, so the order is case-sensitive.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.Comparator;

public class NameComparator2 implements Comparator<DataCell>
{
	public NameComparator2 ()
	{
	}
	
	public int compare (DataCell c1, DataCell c2)
	{
		// If a cell or its text is null, the exception is recorded and the pair counts as equal.
		try { return c1.text.compareTo (c2.text); }
		catch (Exception e) { ExceptionMonitor.add (e); }
		return 0;
	}
}
