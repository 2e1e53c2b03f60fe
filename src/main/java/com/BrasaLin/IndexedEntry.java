/*
 * Mutable record bound to a fixed owner; weight and hits start at zero, and count comes from the
 * caller.
 */
package com.BrasaLin;

public class IndexedEntry {
	public int index;
	public int count;
	public double weight;
	public int hits;
	final Owner2 owner;
	
	public IndexedEntry(Owner2 ownerRef, int rankCount) {
		owner = ownerRef;
		weight = 0.0;
		hits = 0;
		count = rankCount;
	}
}
