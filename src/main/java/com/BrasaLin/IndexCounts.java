package com.BrasaLin;

/**
 * Stores four public counters, each starting at 1, together with the LabelSet passed in at
 * construction.
 */
public class IndexCounts {

	public int firstCount;
	public int secondCount;
	public int thirdCount;
	public int fourthCount;
	final LabelSet owner;

	public IndexCounts(LabelSet owner) {
		this.owner = owner;
		firstCount = 1;
		secondCount = 1;
		thirdCount = 1;
		fourthCount = 1;
	}
}
