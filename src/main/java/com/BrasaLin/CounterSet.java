/*
 * Holds four int counters, each starting at 1, tied to one CounterOwner.
 */
package com.BrasaLin;

public class CounterSet
{
	public int lowerBound;
	public int upperBound;
	public int stepCount;
	public int sampleCount;
	
	/**
	 * Final, so the owner given to the constructor can never be replaced.
	 */
	final CounterOwner owner;
	
	public CounterSet(CounterOwner owner)
	{
		this.owner = owner;
		
		this.lowerBound = 1; this.upperBound = 1; this.stepCount = 1; this.sampleCount = 1;
	}
}
