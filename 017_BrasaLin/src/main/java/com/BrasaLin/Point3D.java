/*
 * Stores a point's three public, mutable coordinates alongside a parent model reference fixed at
 * construction.
 */
package com.BrasaLin;

public class Point3D
{
	final ParentModel parent;
	
	public double x;
	public double y;
	public double z;
	
	public Point3D(ParentModel parent, double x, double y, double z)
	{
		this.parent = parent;
		
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
