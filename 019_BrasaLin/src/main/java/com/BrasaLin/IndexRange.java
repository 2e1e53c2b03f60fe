/*
 * Holds the min, max, start and end indices for an owning Table; each starts at -9999 until it is
 * set.
 */
package com.BrasaLin;

public class IndexRange {

	public int minIndex;
	public int maxIndex;
	public int startIndex;
	public int endIndex;
	final Table owner;

	protected IndexRange(Table table) {
		int counter = FlowCounter.count;
		this.owner = table;
		this.minIndex = -9999;
		this.maxIndex = -9999;
		this.startIndex = -9999;
		this.endIndex = -9999;
		if (AppContext.flowFlag != 0) {
			counter++;
			FlowCounter.count = counter;
		}

	}
}
