/*
 * Holds one plotted point: its data values, its screen position (starting at -9999), selection and
 * highlight flags, and its owning PointSet.
 */
package com.BrasaLin;

public class PlotPoint
{
	public int screenX;
	public int screenY;
	public double valueX;
	public double valueY;
	public double valueZ;
	public boolean selected;
	public boolean highlighted;
	final PointSet pointSet;
	
	protected PlotPoint(PointSet pointSet)
	{
		this.pointSet = pointSet;
		screenX = -9999;
		screenY = -9999;
		selected = false;
		highlighted = false;
	}
}
