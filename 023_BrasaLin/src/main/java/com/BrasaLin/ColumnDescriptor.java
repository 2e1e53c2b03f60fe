/*
 * Holds a column's name, index and data type, tied to the parameter table passed in at
 * construction.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;

public class ColumnDescriptor
{
	public String name;
	public int index;
	public DataType dataType;
	final ParameterTable owner;
	protected ColumnDescriptor(ParameterTable parameterTable)
	{
		owner = parameterTable;
	}
}
