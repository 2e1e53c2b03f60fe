package com.BrasaLin;

public class PointWithOwner {
	final OwnerContext owner;
	public double xValue;
	public double yValue;
	public double zValue;
	
	public PointWithOwner(OwnerContext ownerX, double xv, double yv, double zv) {
		owner = ownerX;
		xValue = xv;
		yValue = yv;
		zValue = zv;
	}	
}
