/*
 * Holds inline and crossline start and end indices plus x and y origin and step for a GridModel;
 * all stay zero until set.
 */
package com.BrasaLin;

public class GridBounds
{
	final GridModel owner;
	
	protected int inlineStart;
	protected int inlineEnd;
	protected int crosslineStart;
	protected int crosslineEnd;
	
	protected double xOrigin;
	protected double yOrigin;
	protected double xStep;
	protected double yStep;
	
	public GridBounds(GridModel o)
	{
		owner = o;
	}
}
