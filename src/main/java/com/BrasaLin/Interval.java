/*
 * Holds a high and low value with start and end rows.
 */
package com.BrasaLin;

public class Interval {
	public double highValue;
	public double lowValue;
	public int startRow;
	public int endRow;
}
