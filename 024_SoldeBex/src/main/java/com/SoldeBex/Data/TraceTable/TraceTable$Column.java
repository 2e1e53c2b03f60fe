package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.DataType;

public class TraceTable$Column {
	public String Name;
	public int Offset;
	public DataType Type;
	public int Connector = -9999;
}
