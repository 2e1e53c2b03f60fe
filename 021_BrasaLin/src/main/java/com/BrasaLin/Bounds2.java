/*
 * Holds minimum and maximum X and Y values for an owning Axis, all starting at zero.
 */
package com.BrasaLin;

public class Bounds2 
{
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	final Axis owner;
	
	
	public Bounds2(Axis owner)  
	{
		this.owner = owner;
		minX = 0.0;
		minY = 0.0;
		maxX = 0.0;
		maxY = 0.0;	
	}
}
