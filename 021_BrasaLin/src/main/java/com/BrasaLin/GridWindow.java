/*
 * Public fields for a window's origin, step sizes, angle and size, bound to its parent Grid.
 */
package com.BrasaLin;

public class GridWindow
{

	public GridWindow(Grid parent) {
		grid = parent;
	}

	public double originX;
	public double originY;
	public double stepX;
	public double stepY;
	public double angle;
	public int rowCount;
	public int colCount;
	final Grid grid;
}
