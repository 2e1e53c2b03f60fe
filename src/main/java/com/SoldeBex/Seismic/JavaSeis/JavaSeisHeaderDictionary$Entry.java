/*
 * Describes one JavaSeis header entry: its format, lengths, count, offset, label and description,
 * plus the table, column and DataType it maps to.
 */
package com.SoldeBex.Seismic.JavaSeis;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;

public class JavaSeisHeaderDictionary$Entry 
{
	public boolean Valid;
	public int JavaSeisFormat;
	public int JavaSeisFormatLength;
	public int JavaSeisRecordLength;
	public int JavaSeisCount;
	public int JavaSeisOffset;
	public String JavaSeisLabel;
	public String JavaSeisDescription;
	public int JavaSeisIndexInArray;
	public String TableName;
	public String ColumnName;
	public DataType Type;
	
	final JavaSeisHeaderDictionary dictionary;
	/**
	 * Starts each entry invalid, with empty table and column names and Int type, tied to the
	 * dictionary passed in.
	 */
	public JavaSeisHeaderDictionary$Entry(JavaSeisHeaderDictionary jsd)
	{		
		dictionary = jsd;
		
		Valid = false;
		TableName = defaultTableName;
		ColumnName = "";
		Type = DataType.Int;
		
		// ExceptionMonitor.a is incremented only once JavaSeisWrapper.instanceCount is nonzero.
		if (JavaSeisWrapper.instanceCount != 0)
			ExceptionMonitor.a++;
	}
	
	private static final String defaultTableName = "";
}
