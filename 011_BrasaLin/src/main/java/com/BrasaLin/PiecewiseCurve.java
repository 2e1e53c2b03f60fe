package com.BrasaLin;

/**
 * A curve made of straight segments between breakpoints: it starts at 0 at the first breakpoint and
 * rises by values[j] along segment j (from breakpoints[j] to breakpoints[j + 1]).
 */
public class PiecewiseCurve
{
	/** number of segments in use (at most values.length) */
	public int segmentCount = 0;

	/** the curve's breakpoints, segmentCount + 1 of them in use */
	public double[] breakpoints = new double[8];

	/** the rise of the curve along each segment */
	public double[] values = new double[7];

	/** The curve's value at breakpoint k: the rises of the segments before it added up. */
	public double segmentValue(int k)
	{
		double sum = 0;
		for (int j = 0; j < Math.min(k, segmentCount); j++)
			sum += values[j];
		return sum;
	}
}
