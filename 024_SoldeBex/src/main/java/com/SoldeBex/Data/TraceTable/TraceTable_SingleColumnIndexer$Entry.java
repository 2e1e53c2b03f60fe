package com.SoldeBex.Data.TraceTable;

public class TraceTable_SingleColumnIndexer$Entry {
	public int Value;
	public int Count = 0;
	public int NumAdded = 0;
	public long BufferOffset = 0;
	public int Row[];
	final TraceTable_SingleColumnIndexer owner;
	
	public TraceTable_SingleColumnIndexer$Entry(TraceTable_SingleColumnIndexer owner, int value)
	{
		this.owner = owner;
		Value = value;
	}
}
