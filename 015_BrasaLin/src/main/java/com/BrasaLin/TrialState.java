/*
 * Holds public numeric trial settings and counters, bound to the owner given at construction.
 */
package com.BrasaLin;

public class TrialState {
	public double offset;
	public double scale;
	public double upperBound;
	public double step;
	public double lowerBound;
	public int count;
	public int index;
	
	final TrialStateOwner owner;
	
	public TrialState(TrialStateOwner owner)
	{
		this.owner = owner;
	}
}
