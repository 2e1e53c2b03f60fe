/*
 * Holds mutable cursor state over a Chart: bin bounds, last index, hit count, weight and mean, all
 * starting at zero.
 */
package com.BrasaLin;

public class BinCursor
{
	public BinCursor(Chart grid)
	{
		binGrid = grid;
		this.lastIndex = 0;
		this.hitCount = 0;
		this.weight = 0.0;
		this.mean = 0.0;
		this.lower = 0.0;
		this.upper = 0.0;
	}
	
	public double lower;
	public double upper;
	public int lastIndex;
	public int hitCount;
	public double weight;
	public double mean;
	
	public static boolean verbose;
	
	final Chart binGrid;
}
