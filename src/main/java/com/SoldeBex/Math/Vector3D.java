/*
 * Mutable three-component vector whose operations write their results into this instance.
 */
package com.SoldeBex.Math;

import com.SoldeBex.Shared.ExceptionMonitor;

public class Vector3D
{
	public double X = 0;
	public double Y = 0;
	public double Z = 0;

	public Vector3D()
	{
		
	}

	public void set(double x, double y, double z)
	{
		X = x;
		Y = y;
		Z = z;
	}

	public void normalize()
	{
		try
		{
			double d = X*X + Y*Y + Z*Z;
			// Vectors with a squared length under 1e-20 are left unchanged, which avoids dividing
			// by a value near zero.
			if(d < 1.0E-20) return;
			d = Math.sqrt(d);
			X /= d;
			Y /= d;
			Z /= d;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	public void crossProduct(Vector3D v1, Vector3D v2)
	{
		try
		{
			X = v1.Y*v2.Z - v1.Z*v2.Y;
			Y = v1.Z*v2.X - v1.X*v2.Z;
			Z = v1.X*v2.Y - v1.Y*v2.X;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	public void dotProduct(Vector3D v1, Vector3D v2)
	{
		try
		{
			// Stores the componentwise products; summing X, Y and Z afterwards gives the scalar
			// dot product.
			X = v1.X*v2.X;
			Y = v1.Y*v2.Y;
			Z = v1.Z*v2.Z;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
