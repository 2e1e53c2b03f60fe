/*
 * Holds a rectangular window on a ShotGrid, given by an origin and an extent on each axis.
 */
package com.BrasaLin;

public class GridWindow
{
	public double originX;
	public double originY;
	public double extentX;
	public double extentY;
	
	public GridWindow(ShotGrid parent, double originX, double originY, double extentX, double extentY)
	{
		this.grid = parent;
		this.originX = originX;
		this.originY = originY;
		this.extentX = extentX;
		this.extentY = extentY;
	}
	
	// The parent grid.
	final ShotGrid grid;
}
