package com.BrasaLin;

/**
 * Min and max values of a collection, along with indices.
 */
public class Extent2
{
	public double minValue;
	public double maxValue;
	public int minIndex;
	public int maxIndex;
}
