/*
 * Builds a 500-point table for a stack of layers and interpolates linearly within it. For angles
 * from 0 to maxAlpha radians, sin(angle)/velocity is held constant through layers layerIndex down
 * to 0. Each layer adds twice its horizontal offset to xValues and twice its slant length over
 * velocity to yValues.
 */
package com.BrasaLin;

public class InterpolationTable
{
	public double[] xValues;
	public double[] yValues;
	public int count;
	final InterpolationOwner owner;

	/**
	 * 
	 * @param owner
	 * @param layerIndex
	 * @param velocities
	 * @param thicknesses
	 */
	public InterpolationTable(InterpolationOwner owner, int layerIndex, double[] velocities, double[] thicknesses)
	{
		super();
		boolean flag = InterpolationOwner.toggled;

		this.owner = owner;
		try {
			final int PI_FULL = 500;
			this.xValues = new double[PI_FULL];
			this.yValues = new double[PI_FULL];
			final double maxAlpha = 1.4922565104551517;
			for(int n = 0; n < PI_FULL; n++)
			{
				// Angles are evenly spaced: n = 0 gives 0 and n = 499 gives maxAlpha.
				final double alpha = n * maxAlpha / (PI_FULL - 1);

				double distance = 0;
				double distance2 = 0;
				double x = Math.sin(alpha) / velocities[layerIndex];
				if(flag)
					return;
				for(int i = layerIndex; i >= 0; i--)
				{
					// If velocities[i] * x exceeds 1, asin returns NaN, which carries into that
					// row's values.
					final double alpha2 = Math.asin(velocities[i] * x);
					final double x2 = thicknesses[i] * Math.tan(alpha2);
					distance2 += 2 * Math.sqrt(x2 * x2 + thicknesses[i] * thicknesses[i]) / velocities[i];
					distance += 2 * x2;

					if(flag) break;
					if(flag)
						return;
				}

				this.xValues[n] = distance;
				this.yValues[n] = distance2;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param value
	 * @return double
	 */
	public double interpolate(double value)
	{
		boolean flag = InterpolationOwner.toggled;
		try{
			for(int n = 1; n < this.yValues.length; n++)
			{
				if(flag)
					return value;
				// The first breakpoint above value and its predecessor define the line. Values
				// below xValues[1] extrapolate the first segment, and values at or past the last x
				// return the last y.
				if(value < this.xValues[n])
				{
					final double m = (this.yValues[n] - this.yValues[n-1]) / (this.xValues[n] - this.xValues[n-1]);
					return m * value + (this.yValues[n] - m * this.xValues[n]);
				}
				if(flag)
					break;
			}
			return this.yValues[this.yValues.length - 1];
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// This line is reached only after an exception.
		return this.yValues[0];
	}
}
