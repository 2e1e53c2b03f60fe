/*
 * Stores a piecewise-linear curve as the xKnots/yKnots arrays and evaluates it; all four arrays
 * share Curve.capacity as their length.
 */
package com.BrasaLin;

public class PiecewiseCurve {

	public PiecewiseCurve(Curve curve) {
		owner = curve;
		xScale = 1000.0D;
		yScale = 1000.0D;
		pointCount = 0;
		xBuffer = new double[Curve.capacity];
		yBuffer = new double[Curve.capacity];
		xKnots = new double[Curve.capacity];
		yKnots = new double[Curve.capacity];
	}

	/**
	 * Tests the segments in order and returns the first hit, so knots (0,0) and (10,100) give 50
	 * for val 5. A val that lies in no segment yields -9999, as does any exception. A nonzero
	 * Constants2.flowFlag returns val unchanged whenever pointCount is positive.
	 */
	public double interpolate(double val) {
		int flag = Constants2.flowFlag;
		try {
			for (int i = 0; i < pointCount; i++) {
				if (flag != 0)
					return val;

				// linear interpolation inside the segment [xKnots[i], xKnots[i + 1])
				if (val >= xKnots[i] && val < xKnots[i + 1]) {
					double d3 = (val - xKnots[i]) / (xKnots[i + 1] - xKnots[i]) * (yKnots[i + 1] - yKnots[i]) + yKnots[i];
					return d3;
				}
			}

			return -9999D;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return -9999D;
	}

	public double xScale;
	public double yScale;
	public int pointCount;
	public double xBuffer[];
	public double yBuffer[];
	public double xKnots[];
	public double yKnots[];
	final Curve owner;

}
