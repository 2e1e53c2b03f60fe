/*
 * A three-dimensional point that moves to the running mean of the samples added to it. It offers a
 * planar containment test and a projection onto a line, which leaves its results in public fields.
 */
package com.BrasaLin;

public class ClusterCenter {

	@Override
	public ClusterCenter clone() {
		ClusterCenter newCenter = new ClusterCenter(centerX, centerY, centerZ);
		newCenter.count = count;
		return newCenter;
	}

	public ClusterCenter(double centerX, double centerY, double centerZ) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		count = 1;
	}

	/**
	 * Returns true when the planar distance is strictly below radius. With reverseTest set, the
	 * low bit of -1 or 1 makes it true whenever the distance differs from radius, and false only
	 * when they are equal.
	 */
	public boolean isInside(double x, double y, double radius) {
		double d = Math.sqrt(1.E-80D + (x - centerX) * (x - centerX) + (y - centerY)
				* (y - centerY));

		int sign = d < radius ? -1 : d == radius ? 0 : 1;
		if (!reverseTest)
			sign = sign < 0 ? 1 : 0;
		return (sign & 0x1) != 0;
	}

	public void addSample(double x, double y, double z) {
		// Running mean: with center 0 and count 1, adding 4 gives (1*0+4)/2 = 2 and count 2.
		centerX = (count * centerX + x) / (count + 1.0D);
		centerY = (count * centerY + y) / (count + 1.0D);
		centerZ = (count * centerZ + z) / (count + 1.0D);
		count++;
	}

	public void projectOntoLine(double x1, double y1, double px, double py)
			throws Exception {
		try {
			// projectionT is a dot product, so it measures distance along the line only for a unit
			// direction; center (3,4) onto the origin with direction (1,0) gives t=3, point (3,0),
			// distance 4.
			projectionT = (centerX - x1) * px + (centerY - y1) * py;
			projectedX = x1 + px * projectionT;
			projectedY = y1 + py * projectionT;
			projectionDistance = Math
					.sqrt(1.E-60D + (projectedX - centerX) * (projectedX - centerX)
							+ (projectedY - centerY) * (projectedY - centerY));
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	public double projectedX;
	public double projectedY;
	public double projectionT;
	public double projectionDistance;
	public double centerX;
	public double centerY;
	public double centerZ;
	public double count;

	public static boolean reverseTest = false;
}
