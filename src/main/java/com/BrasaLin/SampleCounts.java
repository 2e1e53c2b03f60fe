/*
 * Holds a fixed owner reference plus x and y step and bin counts, each set to one on construction.
 */
package com.BrasaLin;

public class SampleCounts {

	public SampleCounts(CounterOwner _grid) 
	{
		grid = _grid;
		stepX = 1;
		stepY = 1;
		binsX = 1;
		binsY = 1;
	}
	
	final CounterOwner grid;
	public int stepX;
	public int stepY;
	public int binsX;
	public int binsY;
}
