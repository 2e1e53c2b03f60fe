package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;

/**
 * The on-disk trace table under the name its int-row callers use (the indexers of this package):
 * the same files and members as TraceTable_Huge.
 */
public class TraceTable extends TraceTable_Huge
{
	/** A new, empty table with the columns (names and types) of template. */
	public TraceTable(String directory, String name, Table_Abstract template, int spareSlots) throws Exception
	{
		super(directory, name, template, spareSlots);
	}

	/** Opens a table written before. */
	public TraceTable(String directory, String name) throws Exception
	{
		super(directory, name);
	}
}
