package com.SoldeBex.Data.TraceTable;

public class TraceTable_TwoColumnIndexer$Entry {
	public int Key1;
	public int Key2;
	public int Count = 0;
	public int NumAdded = 0;
	public int BufferOffset = 0;
	final TraceTable_TwoColumnIndexer owner;
	
	public TraceTable_TwoColumnIndexer$Entry(TraceTable_TwoColumnIndexer owner, int key1, int key2)
	{
		this.owner = owner;
		Key1 = key1;
		Key2 = key2;
	}
}
