/*
 * Mutable min and max X and Y extents, starting at zero, tied to one Axis owner.
 */
package com.BrasaLin;

public class Bounds4
{
	public double minX, minY, maxX, maxY;
	final Axis owner;
	public Bounds4(Axis ownerIn)
	{
            
		owner = ownerIn;
		minX = minY = maxX = maxY = 0.0;
	}
}
