package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;

public class TraceTable_Huge$Column {
	public String Name;
	public int Offset;
	public DataType Type;
	public int Connector = -9999;
}
