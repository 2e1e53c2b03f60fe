/*
 * Per-trace bookkeeping for an owner: index, first sample, weight and hit count.
 */
package com.BrasaLin;

public class TraceSlot
{
	public int firstSample;
	public double weight;
	public int index;
	public int hits;
	
	final Owner2 owner;
	
	public TraceSlot(Owner2 ens, int ind)
	{
		owner = ens;
		weight = 0.0;
		hits = 0;
		index = ind;
	}
}
