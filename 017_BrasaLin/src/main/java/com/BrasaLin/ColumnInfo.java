/*
 * Describes one column by name, DataType and index, bound for life to the DataSource3 given at
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnInfo
	{
	public String name;
	public DataType dataType;
	public int index;
	final DataSource3 owner;

	protected ColumnInfo(DataSource3 owner)
		{
		this.owner = owner;
		}
	}
