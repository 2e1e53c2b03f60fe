package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Bins combined samples into polar coordinate buckets based on radius and angle.
 */
public class PolarGrid {


	// width of bin in angle space
	public double	angleStep;


	// width of bin in radius space
	public double	radialStep;


	public double	cellWidth;


	public double	cellHeight;


	// total number of bins in angle space
	public int		angleBins;


	// total number of bins in radius space
	public int		radialBins;


	public double	maxRadius;


	public WeightedRegression[][] cells;


	final EmptyHolder coordinator;


	/**
	 * Initializes a 2D array of buckets for binning samples.
	 * @param coordinator   the EmptyHolder passed to each cell
	 * @param maxRadius     the largest radius to cover
	 * @param radialStep    the width of each radial bin, at least 10
	 * @param angularStep   the number of angular bins over pi, at least 10
	 */
	public PolarGrid(EmptyHolder coordinator, double maxRadius, double radialStep, int angularStep) {
		this.coordinator = coordinator;

		try {
			angleBins   = Math.max(angularStep, 10);
			angleStep   = Math.PI / angleBins;

			// radial step is at least 10
			this.radialStep = Math.max(radialStep, 10.0);

			// cover at least ten radial steps
			this.maxRadius = Math.max(maxRadius, 10 * this.radialStep);

			// number of radial bins
			radialBins = (int)(this.maxRadius / this.radialStep);

			if (radialBins > 50) {
				radialBins = 50;
				this.radialStep = this.maxRadius / radialBins;
			}

			cells = new WeightedRegression[angleBins][radialBins];

			for (int a = 0; a < angleBins; ++a) {
				for (int r = 0; r < radialBins; ++r) {
					cells[a][r]      = new WeightedRegression(coordinator);

					// store the angular and radial center of each cell
					cells[a][r].sumB = 0.5 * angleStep + a * angleStep;
					cells[a][r].sumA = 0.5 * this.radialStep + r * this.radialStep;
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	/**
	 * Adds a sample to nearby 2D cells weighted by proximity.
	 * @param radius  the radial coordinate of the sample
	 * @param angle   the angular coordinate, wrapped into 0 to pi
	 * @param value   the sample value
	 * @param weight  importance of sample
	 */
	public void addSample(double radius, double angle, double value, double weight) {
		try {
			radius = Math.max(radius, 0.001);

			int radiusBin = (int)(radius / radialStep);

			int radiusStart = Math.max(0, radiusBin - 2);

			int radiusEnd = Math.min(radialBins - 1, radiusBin + 2);

			// wrap the angle into the range 0 to pi
			while (angle < 0) {
				angle += Math.PI;
			}

			while (angle > Math.PI) {
				angle -= Math.PI;
			}

			int angleCell = (int)(angle / angleStep);

			// add to neighbouring angular bins, wrapping around
			for (int a = angleCell - 1; a <= angleCell + 1; ++a) {
				int aP = a;

				if (aP < 0) {
					aP += angleBins;
				}

				if (aP >= angleBins) {
					aP -= angleBins;
				}

				for (int r = radiusStart; r <= radiusEnd; ++r) {
					WeightedRegression bin = cells[aP][r];

					// adjust contribution weight using radial proximity
					double radialDiff = radialStep / (radialStep + Math.abs(radius - bin.sumA));
					double radialWeight = radialDiff * radialDiff;

					// squared cosine so angles differing by pi weigh the same
					double cosine = Math.cos(angle - bin.sumB);

					cosine *= cosine;

					bin.addSample(radius, value, weight * cosine * radialWeight);
				}
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


}
