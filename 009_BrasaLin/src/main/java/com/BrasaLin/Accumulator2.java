/*
 * Holds running totals for a ChartModel owner: a sum, a sum of squares and a count, all starting
 * at zero, plus a tiny epsilon of 1e-40.
 */
package com.BrasaLin;

public class Accumulator2 
{  
	public double epsilon, sum, sumSquares, count;
	final ChartModel owner;

	protected Accumulator2(ChartModel owner)
	{
		this.owner=owner;
		
		epsilon=1e-40;
		sum=0.0;
		sumSquares=0.0;
		count=0.0;
	}	
}
