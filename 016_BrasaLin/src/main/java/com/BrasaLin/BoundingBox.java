/*
 * Plain holder for a rectangle's minimum and maximum X and Y, a scale, a grid row and column, and
 * the owning Document2.
 */
package com.BrasaLin;

public class BoundingBox
{
	// ================ constructors ================

	final Document2 owner;

	public BoundingBox(Document2 owner)
	{
		this.owner = owner;
	}

	// ================ variables ================

	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public double scale;

	public int row;
	public int column;
}
