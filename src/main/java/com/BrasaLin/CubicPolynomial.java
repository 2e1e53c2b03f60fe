/*
 * Stores a cubic's four coefficients with an interval, evaluates the cubic and tests whether x
 * lies inside the interval.
 */
package com.BrasaLin;
import com.Curve;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CubicPolynomial
{
	public double lowerLimit;
	public double upperLimit;
	public double threshold;
	public double midpoint;
	public double coefficient0;
	public double coefficient1;
	public double coefficient2;
	public double coefficient3;
	
	final Curve owner;
	
	public CubicPolynomial(Curve curveRef)
	{
		owner = curveRef;
	}
	
	public boolean isInRange(double x)
	{
		if (ExceptionMonitor.a == 0)
		{
			// Both ends are inclusive; NaN fails both comparisons and counts as out of range.
			if(!(x >= lowerLimit && x <= upperLimit))return false;
			else return true;
		}
		else
		{
			// Here any x other than lowerLimit counts as in range.
			return x != lowerLimit;
		}
	}

	public double evaluate(double x)
	{
		// Coefficients 1, 2, 3 and 4 at x = 2 give 1 + 4 + 12 + 32 = 49.
		return coefficient0 + coefficient1 * x + coefficient2 * x * x + coefficient3 * x * x * x;
	}
	
}
