/*
 * Rectangle held as min and max corners for its owning PlotPanel, stored exactly as given, without
 * reordering.
 */
package com.BrasaLin;

public class BoundsBox {

	public double minX;
	public double minY;
	public double maxX;
	public double maxY;
	final PlotPanel owner;
	
	public BoundsBox(PlotPanel owner, double minX, double minY, double maxX, double maxY) {
		this.owner = owner;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
