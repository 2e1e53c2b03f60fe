package com.BrasaLin;

/**
 * Pairs an x, y, z value triple with its Owner. The owner is fixed at construction and the
 * coordinates stay mutable.
 */
public class PointWithOwner {
	final Owner owner;
	public double xValue;
	public double yValue;
	public double zValue;
	
	public PointWithOwner(Owner ownerX, double xv, double yv, double zv) {
		owner = ownerX;
		xValue = xv;
		yValue = yv;
		zValue = zv;
	}	
}
