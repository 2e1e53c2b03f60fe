/*
 * Holds count, sum, mean, minimum and maximum for an owning StatsSource; they start at zero and
 * nothing in this class updates them.
 */
package com.BrasaLin;

public class RunningStats
{
	public int count;

	public double sum;

	public double mean;

	public double minimum;

	public double maximum;

	final StatsSource owner;

	protected RunningStats(StatsSource source)
	{
		owner = source;
	}
}
