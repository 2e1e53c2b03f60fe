/*
 * Tracks the running mean of 3D samples and relates that mean to a point in the x-y plane and to a
 * line. addSample updates the means incrementally. isWithinRadius measures the x-y distance from
 * the mean to a point. projectOntoLine stores the foot point on a line and the distance to it in
 * public fields.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class RunningLine {

	public double meanX;
	public double meanY;
	public double meanZ;
	public double sampleCount;
	public double projection;
	public double projectedX;
	public double projectedY;
	public double distance;
	public static int flipSign;

	public RunningLine(double meanX, double meanY, double meanZ) {
		this.meanX = meanX;
		this.meanY = meanY;
		this.meanZ = meanZ;
		this.sampleCount = 1.0;
	}

	/**
	 * The copy keeps the means and sample count but not the projection results.
	 */
	@Override
	public RunningLine clone() {
		RunningLine copy = new RunningLine(this.meanX, this.meanY, this.meanZ);
		copy.sampleCount = this.sampleCount;
		return copy;
	}

	public boolean isWithinRadius(double x, double y, double radius) {
		double deltaX = x - this.meanX;
		double deltaY = y - this.meanY;
		// The tiny constant keeps the square root argument above zero.
		double distance = Math.sqrt(1.0E-80 + deltaX * deltaX + deltaY * deltaY);
		int cmp = distance < radius ? -1 : (distance == radius ? 0 : 1);
		if (flipSign == 0) {
			// 1 when the point lies strictly inside the radius
			cmp = cmp < 0 ? 1 : 0;
		}

		return (cmp & 1) != 0;
	}

	public void addSample(double x, double y, double z) {
		// Each mean is reweighted by the current count; with count 1 and meanX 2, adding x 4 gives
		// (2 + 4) / 2 = 3 and count 2.
		this.meanX = (this.sampleCount * this.meanX + x) / (this.sampleCount + 1.0);
		this.meanY = (this.sampleCount * this.meanY + y) / (this.sampleCount + 1.0);
		this.meanZ = (this.sampleCount * this.meanZ + z) / (this.sampleCount + 1.0);
		++this.sampleCount;
	}

	public void projectOntoLine(double origin, double direction, double anotherOrigin, double anotherDirection) throws Exception {
		try {
			// origin and direction act as a point on the line and anotherOrigin and
			// anotherDirection as its direction vector. For the line through (0,0) along (1,0) and
			// a mean of (3,4), projection is 3, the foot point is (3,0) and distance is about 4.
			this.projection = (this.meanX - origin) * anotherOrigin + (this.meanY - direction) * anotherDirection;
			this.projectedX = origin + anotherOrigin * this.projection;
			this.projectedY = direction + anotherDirection * this.projection;
			double deltaX = this.projectedX - this.meanX;
			double deltaY = this.projectedY - this.meanY;
			this.distance = Math.sqrt(1.0E-60 + deltaX * deltaX + deltaY * deltaY);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
