/*
 * Holds one owner's running figures: a sample array, a total and a peak, plus a count that starts
 * at one and an index that starts at zero.
 */
package com.BrasaLin;

public class Accumulator
//	***********************
{
	protected Accumulator(final AccumulatorOwner owner)
	//	-----------------------------------
	{
		this.owner = owner;
		this.count = 1;
		this.index = 0;
	}
	public long[]  samples;
	public double  total, peak;
	public int     count, index;
	final AccumulatorOwner  owner;
}
