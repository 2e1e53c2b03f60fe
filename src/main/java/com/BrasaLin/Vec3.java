/*
 * Holds a point's three coordinates together with the Owner it belongs to.
 */
package com.BrasaLin;

public class Vec3 {
	public double xCoord;
	public double yCoord;
	public double zCoord;
	final Owner space;
	public Vec3(Owner kSpc, double x, double y, double z) {
		space = kSpc;
		xCoord = x;
		yCoord = y;
		zCoord = z;
	}

}
