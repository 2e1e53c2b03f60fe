/*
 * Fits a weighted straight line y = slope*x + offset by least squares. accumulate adds each sample
 * to running weighted sums, and solve turns those sums into offset and into a scaleFactor equal to
 * 1000 divided by the slope.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearFit
{
	public boolean solved;
	public double sumW0, sumW1, weightSum, sumX, sumXX, sumXY, sumY;
	public double scaleFactor, offset;

	final NullHolder owner;
	public LinearFit(
		NullHolder owner)
	{
		this.owner=owner;
		this.sumW0=0;
		this.sumW1=0;
		this.weightSum=0;
		this.sumX=0;
		this.sumXX=0;
		this.sumXY=0;
		this.sumY=0;
		this.solved=false;
		this.scaleFactor=1000;
		this.offset=0;
	}

	public void accumulate(
		final double x,final double y,final double w)
	{
		// Weights below 0.001, including zero or negative ones, are raised to 0.001, so every
		// sample still counts a little.
		final double v=Math.max(w,0.001);
		this.weightSum+=v;
		this.sumX+=v*x;
		this.sumXX+=v*x*x;
		this.sumXY+=v*x*y;
		this.sumY+=v*y;
	}

	public void solve()
	{
		try
		{
			final double det;

			// Cleared first, so a near-singular solve leaves solved false while scaleFactor and
			// offset keep their earlier values.
			this.solved=false;

			// Negated determinant of the normal equations. For example, unit-weight points (0,0)
			// and (1,2) give det -1, slope 2, scaleFactor 500 and offset 0.
			det=this.sumX*this.sumX-this.weightSum*this.sumXX;

			// nearly singular system: keep the previous result
			if(Math.abs(det)<0.0001)
			{
				return;
			}

			this.scaleFactor=1000d/((this.sumY*this.sumX-this.weightSum*this.sumXY)/det);
			this.offset=(this.sumX*this.sumXY-this.sumY*this.sumXX)/det;

			this.solved=true;
		}
		catch(final Exception e)
		{
			ExceptionMonitor.add(e);
			this.solved=false;
		}
	}
}
