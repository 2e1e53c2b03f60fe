/*
 * Holds X and Y bounds and the owning panel; the constructor takes the maxima before the minima
 * and does not check that min ≤ max.
 */
package com.BrasaLin;

public class DoubleRect
{
	public double maxX;
	public double maxY;
	public double minX;
	public double minY;
	final PlotPanel panel;

	public DoubleRect(PlotPanel panel, double maxX, double maxY, double minX, double minY)
	{
		this.panel = panel;
		this.maxX = maxX;
		this.maxY = maxY;
		this.minX = minX;
		this.minY = minY;
	}
}
