package com.BrasaLin;

public class SampleCounts {

	public SampleCounts(Grid _grid) 
	{
		grid = _grid;
		stepX = 1;
		stepY = 1;
		binsX = 1;
		binsY = 1;
	}
	
	final Grid grid;
	public int stepX;
	public int stepY;
	public int binsX;
	public int binsY;
}
