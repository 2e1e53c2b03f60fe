/*
 * Accumulates a sum and a count for one column and row of a ProjectSettings request.
 */
package com.BrasaLin;

public class RunningMean
	{
	public RunningMean(ProjectSettings request, int columnIndex, int rowIndex)
		{
		this.request=request;
		sum=0;
		// Starting at 1e-20 instead of 0 means sum divided by count is 0, not NaN, before any add.
		count=1e-20;
		total=0;
		colIndex=columnIndex;
		this.rowIndex=rowIndex;
		}
	
	final ProjectSettings request;
	public double sum;
	public double count;
	public double total;
	public int colIndex;
	public int rowIndex;
	
	public void add(float value)
		{
		sum+=value;
		count++;
		}
	}
