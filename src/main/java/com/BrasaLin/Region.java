/*
 * Holds row and column index bounds plus coordinate bounds for an area of a grid model. The
 * constructor only records the owning model, and the bounds keep their default zero values until
 * other code sets them.
 */
package com.BrasaLin;

//==============================================================================
// Region structure: row/column and coordinate bounds tied to a grid.
//==============================================================================

public class Region
{
	//--------------------------------------------------------------------

	//	Instance variables

	protected int startRow;
	protected int endRow;
	protected int startCol;
	protected int endCol;

	protected double minX;
	protected double maxX;
	protected double minY;
	protected double maxY;

	//--------------------------------------------------------------------

	final GridModel owner;

	/**
	 * The owner is final and is fixed when the region is created.
	 */
	public Region( GridModel g2 ) { owner = g2; }

	//--------------------------------------------------------------------

}
