/*
 * Groups a column's count, total, minimum, maximum and average with the StatsCollector that owns
 * them.
 */
package com.BrasaLin;

public class ColumnStats {
	public int count;
	public double total;
	public double minimum;
	public double maximum;
	public double average;
	final StatsCollector owner;

	protected ColumnStats(StatsCollector collector) {
		owner = collector;
	}
}
