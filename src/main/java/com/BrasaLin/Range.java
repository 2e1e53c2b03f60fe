package com.BrasaLin;

/*
 * This stores a minimum and maximum value used together, as well as the start and ending index.
 */
public class Range
{
	public double minValue, maxValue;
	public int startIndex, endIndex;
	/** Whether the value tested last lay in the range (set by TraceTableScan, for its conditions). */
	public boolean passed;
}
