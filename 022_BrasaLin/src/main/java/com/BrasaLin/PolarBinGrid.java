/*
 * Divides a half circle of angles and a radial range into a grid of PolarBin cells, each created
 * with the given owner. The constructor sizes the grid and sets each bin's center angle and
 * radius. accumulate then spreads one weighted sample over the nearby bins. It scales the weight
 * by radial distance and by the squared cosine of the angle difference.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PolarBinGrid
{
	public PolarBinGrid(Placeholder owner, double n, double n2, int angularBins)
	{
		int b = CollectionUtils.flag;
		this.owner = owner;
		try
		{
			// The bins cover 0 to pi rather than a full circle, with at least 10 angular bins.
			this.angularBins = Math.max(angularBins, 10);
			this.angularStep = 3.141592653589793 / this.angularBins;
			
			this.radialStep = Math.max(n2, 10.0);
			this.maxRange = Math.max(n, 10.0 * this.radialStep);
			this.radialBins = (int)(this.maxRange / this.radialStep);
			if (b == 0)
			{
				// Example: a range n of 1000 and a step n2 of 10 give 100 radial bins. That is
				// capped at 50, and the step becomes 1000 / 50 = 20.
				if (this.radialBins > 50)
				{
					this.radialBins = 50;
					this.radialStep = this.maxRange / this.radialBins;
				}
				this.bins = new PolarBin[this.angularBins][this.radialBins];
			}
			for (int i = 0; b == 0 && i < this.angularBins; i++)
			{
				for (int j = 0; b == 0 && j < this.radialBins; j++)
				{
					this.bins[i][j] = new PolarBin(owner);
					// Angles and radii are bin centers, half a step past each bin's lower edge.
					this.bins[i][j].angle = 0.5 * this.angularStep + i * this.angularStep;
					this.bins[i][j].radius = 0.5 * this.radialStep + j * this.radialStep;
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Adds a sample to a 3 by 5 neighbourhood of bins around its angle and radius. The weight n4
	 * is scaled by each bin's distance falloff. Exceptions are reported to ExceptionMonitor and
	 * not rethrown.
	 */
	public void accumulate(double radialOffset, double radialAngle, double value, double n4)
	{
		int b = CollectionUtils.flag;
		try
		{
			// A minimum offset of 0.001 keeps zero and negative offsets in the first radial bin.
			radialOffset = Math.max(radialOffset, 1.0E-3);
			int radialIndex = (int)(radialOffset / this.radialStep);

			// The radial spread of two bins each way is clipped to the grid, so an offset more
			// than two bins past the end reaches no bins.
			int leftRadialIndex = Math.max(0, radialIndex - 2);
			int rightRadialIndex = Math.min(this.radialBins - 1, radialIndex + 2);
			// Angles are folded by pi into 0 to pi, so opposite directions land in the same bins.
			while (b == 0 && radialAngle < 0.0)
			{
				radialAngle += 3.141592653589793;
			}
			while (b == 0 && radialAngle > 3.141592653589793)
			{
				radialAngle -= 3.141592653589793;
			}
			int n8 = (int)(radialAngle / this.angularStep);
			for (int j = n8 - 1; b == 0 && j <= n8 + 1; j++)
			{
				// Wrap the angular index around the half circle
				int lowerRadialIndex = j;
				if (b == 0)
				{
					// Neighbours below 0 or at or above angularBins wrap to the other end of the
					// half circle.
					if (lowerRadialIndex < 0)
					{
						lowerRadialIndex += this.angularBins;
					}
					if (lowerRadialIndex >= this.angularBins)
					{
						lowerRadialIndex -= this.angularBins;
					}
				}
				for (int k = leftRadialIndex; b == 0 && k <= rightRadialIndex; k++)
				{
					PolarBin bin = this.bins[lowerRadialIndex][k];
					// The radial falloff is 1 at the bin center and 0.5 one step away; squared,
					// that gives 0.25.
					double n10 = this.radialStep / (this.radialStep + Math.abs(radialOffset - bin.radius));
					double n11 = n10 * n10;
					double n12 = Math.cos(radialAngle - bin.angle);
					double n13 = n12 * n12;
					bin.add(radialOffset, value, n4 * n13 * n11);
				}
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public int angularBins;
	public double angularCenter;
	public int radialBins;
	public double radialCenter;
	public PolarBin[][] bins;
	public double angularStep;
	public double radialStep;
	public double maxRange;
	final Placeholder owner;
}
