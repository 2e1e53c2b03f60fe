/*
 * Holds an index, a hit count and four double summary fields for a cell, all public and set to
 * zero by the constructor, together with the ScanProcessor passed in; the constructor leaves the
 * static counter unchanged.
 */
package com.BrasaLin;

public class CellStatistics
	{
	public int index;
	public int hits;
	public double mean;
	public double variance;
	public double lowest;
	public double highest;
	final ScanProcessor match;
	public static int counter = 0;


	//------------------------------------------------------------------------------
	//
	//   Name:     CellStatistics
	//
	//   Function: Class constructor
	//

	public CellStatistics(final ScanProcessor settlement)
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
