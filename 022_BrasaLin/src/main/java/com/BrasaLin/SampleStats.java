/*
 * Running sum and count for one sample index of a TraceSet; first stays zero.
 */
package com.BrasaLin;

public class SampleStats {
	public int first;
	public double sum;
	public int count;
	public int index;
	
	final TraceSet parent;		// owning trace set
	
	public SampleStats(TraceSet parent, int index)
	{
		this.parent = parent;
		this.sum = 0;
		this.count = 0;
		this.index = index;
	}
}
