/*
 * Describes one column by name, position and DataType, tied for life to the ColumnSet passed to
 * its protected constructor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDescriptor
{
	final ColumnSet owner;
	
	public String name;
	public int index;
	public DataType type;
	
	protected ColumnDescriptor(ColumnSet owner)
	{
		this.owner = owner;
	}
}
