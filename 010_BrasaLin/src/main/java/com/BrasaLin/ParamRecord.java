/*
 * Plain public data holder pairing a label with an index range, length and min/max values.
 */
package com.BrasaLin;

public class ParamRecord {
	public String label;
	public int startIndex;
	public int endIndex;
	public int length;
	public double minValue;
	public double maxValue;
}
