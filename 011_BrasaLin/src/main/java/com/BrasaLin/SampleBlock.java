/*
 * Holds a run of count float values and weights starting at start, tied to a GatherPlot; both
 * arrays stay null until assigned.
 */
package com.BrasaLin;

public class SampleBlock
{
	final GatherPlot owner;
	
	public int start;
	public int count;
	public float[] values;
	public float[] weights;
	
	protected SampleBlock(GatherPlot o)
	{
		owner = o;
		start = 0;
		count = 0;
	}
}
