/*
 * Mutable holder for a grid cell (row, column) and a rectangle (x, y, width, height), all zero
 * when built, tied to its owner.
 */
package com.BrasaLin;

public class PointState {

	public int row;
	public int column;
	public double x;
	public double y;
	public double width;
	public double height;
	final PointStateOwner owner;
	public static int nextId;
	
	public PointState(PointStateOwner owner) {
		this.owner = owner;
		this.row = 0;
		this.column = 0;
		this.x = 0.0;
		this.y = 0.0;
		this.width = 0.0;
		this.height = 0.0;
	}
}
