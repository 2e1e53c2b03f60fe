package com.BrasaLin;

public class CellStatistics
	{
	public int index;
	public int hits;
	public double mean;
	public double variance;
	public double lowest;
	public double highest;
	final CellGroup match;
	public static int counter = 0;


	//------------------------------------------------------------------------------
	//
	//   Name:     CellStatistics
	//
	//   Function: Class constructor
	//

	public CellStatistics(final CellGroup settlement)
		{
		match = settlement;
		index = 0;
		hits = 0;
		mean = 0.0;
		variance = 0.0;
		lowest = 0.0;
		highest = 0.0;

		return;
		}
	}
