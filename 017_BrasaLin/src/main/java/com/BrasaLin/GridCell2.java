/*
 * Holds a value range and start and end indexes for a cell of its Grid2 owner.
 */
package com.BrasaLin;

public class GridCell2
{
	public double minValue;
	public double maxValue;
	public int startIndex;
	public int endIndex;
	
	final Grid2 owner;

	protected GridCell2(Grid2 owner)
	{
		this.owner=owner;
	}
}
