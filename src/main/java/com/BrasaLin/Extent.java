/*
 * Holds minimum and maximum x and y bounds as public fields, all set to zero by the constructor,
 * plus the DataView passed in.
 */
package com.BrasaLin;

public class Extent
	{
	public double xMin;
	public double yMin;
	public double xMax;
	public double yMax;
	final DataView match;


	//------------------------------------------------------------------------------
	//
	//   Name:     Extent
	//
	//   Function: Class constructor
	//

	public Extent(final DataView tack)
		{
		match = tack;
		xMin = 0.0;
		yMin = 0.0;
		xMax = 0.0;
		yMax = 0.0;

		return;
		}
	}
