/*
 * Holds an x and y position, both starting at zero, for its owning ChartModel.
 */
package com.BrasaLin;

public class ChartPoint
{
	public double x;
	public double y;
	final ChartModel owner;
	
	public ChartPoint(ChartModel model)
	{
		owner = model;
		x = 0;
		y = 0;
	}
}
