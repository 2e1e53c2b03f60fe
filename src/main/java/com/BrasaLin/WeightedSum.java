package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Running weighted sum of values
 */
public class WeightedSum
	{
	final ProjectSettings owner;
	public double sum; 		// Running sum of values
	public double weight; 	// Running weight for those values
	public double offset;  // Offset
	public int row;
	public int column;

	// Construct
	public WeightedSum(ProjectSettings a_owner, int a_row, int a_column)
		{
		boolean bl = ExceptionMonitor.a != 0;
		owner = a_owner;
		sum = 0.0;
		weight = 1.0E-20;
		offset = 0.0;
		row = a_row;
		column = a_column;
		if (AppContext.status != 0) ExceptionMonitor.a = bl ? 0 : 1;
		}

	// Add value to sum
	public void add(float a_value)
		{
		sum += a_value;
		weight += 1.0;
		}
	}
