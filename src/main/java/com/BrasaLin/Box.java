/*
 * Holds two coordinate pairs, x1,y1 and x2,y2, for the LineOverlay passed in.
 */
package com.BrasaLin;

public class Box {
	final LineOverlay owner;
	public double x1, y1;
	public double x2, y2;

	public Box(LineOverlay holder, double x, double y, double x2, double y2) {
		owner = holder;
		x1 = x;
		y1 = y;
		this.x2 = x2;
		this.y2 = y2;
	}
}
