package com.BrasaLin;

public class IndexedEntry {
	public int index;
	public int count;
	public double weight;
	public int hits;
	final TraceSetHolder owner;
	
	public IndexedEntry(TraceSetHolder ownerRef, int rankCount) {
		owner = ownerRef;
		weight = 0.0;
		hits = 0;
		count = rankCount;
	}
}
