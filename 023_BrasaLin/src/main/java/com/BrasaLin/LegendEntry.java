/*
 * One legend item's visibility, color, label and order, bound to the ChartModel2 given at
 * construction; color starts black.
 */
package com.BrasaLin;

import java.awt.Color;

public class LegendEntry
{
	final ChartModel2									owner;

	protected // Constructor
	LegendEntry(ChartModel2 model)
	{
		owner = model;
		color = Color.BLACK;
	}
	
	public // Public fields
	boolean visible;

	public Color				color;

	public String				label;

	public int					order;
}
