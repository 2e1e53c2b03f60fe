package com.SoldeBex.Data.TraceTable.Huge;

public class TraceTable_Huge_SingleColumnIndexer$Entry {
	public int Value;
	public int Count = 0;
	public int NumAdded = 0;
	public long BufferOffset = 0;
	public long Row[];
	final TraceTable_Huge_SingleColumnIndexer owner;
	
	public TraceTable_Huge_SingleColumnIndexer$Entry(TraceTable_Huge_SingleColumnIndexer owner, int value)
	{
		this.owner = owner;
		Value = value;
	}
}
