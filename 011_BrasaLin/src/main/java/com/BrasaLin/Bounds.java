/*
 * Holds the left, top, right and bottom edges of a rectangle and the ChartFrame that owns it.
 */
package com.BrasaLin;

public class Bounds {
public Bounds(ChartFrame tlChart,double left, double top,double right,double bottom) {
		this.owner=tlChart;
		this.left=left;
		this.top=top;
		this.right=right;
		this.bottom=bottom;
	}
	public double left;

	public double top;

	public double right;

	public double bottom;

	final ChartFrame owner;
}
