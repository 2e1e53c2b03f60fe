/*
 * Holds one rectangle's four edge coordinates as public mutable fields, together with the
 * RegionGroup passed in; the constructor only stores its arguments.
 */
package com.BrasaLin;

public class Region
	{
	public double left;
	public double top;
	public double right;
	public double bottom;
	final RegionGroup match;


	//------------------------------------------------------------------------------
	//
	//   Name:     Region
	//
	//   Function: Class constructor
	//

	public Region(final RegionGroup tack, final double left, final double top, final double right, final double bottom)
		{
		match = tack;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		return;
		}
	}
