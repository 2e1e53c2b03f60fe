/*
 * Holds one column's name, data type and index, bound to its owning table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnInfo
	{
	protected ColumnInfo(TableDefinition table)
		{
		this.table=table;
		}
	final TableDefinition table;
	public String name;
	public DataType dataType;
	public int columnIndex;
	}
