/*
 * Builds a 500-point offset/time curve by tracing rays through layers with speeds ri and
 * thicknesses er, then answers lookups by linear interpolation between neighbouring points.
 */
package com.BrasaLin;

public class InterpolationTable
{
	public double xs[];
	public double ys[];
	public int count;
	final FilterDesign owner;

	public InterpolationTable(FilterDesign owner, int n, double ri[], double er[])
	{
		int guard = FilterDesign.guard;
		this.owner = owner;
		try
		{
			int points = 500;
			xs = new double[points];
			ys = new double[points];
			// The angle is in radians, about 85.5 degrees, so tan stays finite; angles are spaced
			// evenly from 0 up to it.
			double maxTheta = 1.4922565104551517;
			// for each ray angle, sum offset (xs) and time (ys) through layers n down to 0
			for (int i = 0, j = points; i < j; i++)
			{
				double theta = (double) ((double) i * (double) maxTheta) / (j - 1);

				double y = 0, z2 = 0;

				// The ray parameter is fixed by the angle in layer n, and each layer's angle then
				// follows asin(ri[k]*v); where ri[k]*v exceeds 1, asin gives NaN.
				double v = (double) Math.sin(theta) / ri[n];
				if (guard != 0)
					return;

				for (int k = n; k >= 0; k--)
				{
					double t = (double) Math.asin(ri[k] * v);
					double d = (double) er[k] * (double) Math.tan(t);
					y += 2 * (double) Math.sqrt(d * d + er[k] * er[k]) / ri[k];
					z2 += 2 * d;
					if (guard != 0)
						break;
				}
				xs[i] = z2;
				ys[i] = y;
				if (guard != 0)
					return;
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public double interpolate(double x)
	{
		int guard = FilterDesign.guard;
		try
		{
			for (int i = 1, j = ys.length; i < j; i++)
			{
				double m, c;
				if (guard != 0)
					return x;
				// Uses the segment ending at the first point whose xs exceeds x. An x below xs[1]
				// extrapolates from the first segment, and an x beyond every point returns the
				// last ys.
				if (guard != 0 || x < xs[i])
				{
					m = (double) ys[i] - (double) ys[i - 1];
					c = (double) xs[i] - xs[i - 1];
				} else
					continue;
				m /= c;
				c = (double) ys[i] - (double) m * xs[i];
				return (double) m * x + c;
			}
			return ys[ys.length - 1];
		} catch (Exception ex)
		{
			ex.printStackTrace();
			return ys[0];
		}
	}
}
