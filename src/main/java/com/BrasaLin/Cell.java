/*
 * Holds a grid cell's row and column, lower and upper bounds, a sum and a weight (all starting at
 * zero), plus its owning ScanProcessor.
 */
package com.BrasaLin;

public class Cell
{
	public int rowIndex;
	public int colIndex;
	public double lowerBound;
	public double upperBound;
	public double sumValue;
	public double weight;
	final ScanProcessor owner;
	public static int counter = 0;
	
	public Cell(ScanProcessor chartRef)
	{
		owner = chartRef;
		rowIndex = 0;
		colIndex = 0;
		lowerBound = 0.0;
		upperBound = 0.0;
		sumValue = 0.0;
		weight = 0.0;
	}
}
