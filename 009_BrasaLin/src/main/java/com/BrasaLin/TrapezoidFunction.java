/*
 * Computes a trapezoid-shaped membership over four ascending points. The value is 0 up to
 * footLeft, rises linearly to 1 at shoulderLeft, stays at 1 to shoulderRight, and falls linearly
 * to 0 at footRight. setPoints keeps the points ordered and sets dirty when they change, and
 * membership evaluates the shape for one input.
 */
package com.BrasaLin;

public class TrapezoidFunction extends FilterBase {
	protected float footLeft;
	protected float shoulderLeft;
	protected float shoulderRight;
	protected float footRight;

	public TrapezoidFunction() {
		footLeft = 10.0F;
		shoulderLeft = 15.0F;
		shoulderRight = 35.0F;
		footRight = 45.0F;
	}

	/**
	 * When all four points move by less than 0.001, nothing is changed. Otherwise each point is
	 * raised to at least the previous point plus 1.0E-4, and footLeft to at least 0.00001, so
	 * later points never sit below earlier ones. For example, setPoints(5, 3, 20, 30) stores
	 * shoulderLeft as 5.0001.
	 */
	public void setPoints(float newFootLeft, float newShoulderLeft, float newShoulderRight, float newFootRight) {
		int n = FilterBase.debugMode;

		float deltaFootLeft = Math.abs(newFootLeft - footLeft);
		float deltaShoulderLeft = Math.abs(newShoulderLeft - shoulderLeft);
		float deltaShoulderRight = Math.abs(newShoulderRight - shoulderRight);
		float deltaFootRight = Math.abs(newFootRight - footRight);
		if (n == 0) {
			// Nothing to do when every point is practically unchanged.
			if (deltaFootLeft < 0.001F && deltaShoulderLeft < 0.001F && deltaShoulderRight < 0.001F
					&& deltaFootRight < 0.001F)
				return;
			footLeft = newFootLeft;
			footLeft = Math.max(0.00001F, footLeft);
			shoulderLeft = newShoulderLeft;
			shoulderLeft = Math.max(footLeft + 1.0E-4F, shoulderLeft);
			shoulderRight = newShoulderRight;
			shoulderRight = Math.max(shoulderLeft + 1.0E-4F, shoulderRight);
			footRight = newFootRight;
			footRight = Math.max(shoulderRight + 1.0E-4F, footRight);
			dirty = true;
		}
		if (ProjectSession.debugCounter != 0) {
			++n;
			FilterBase.debugMode = n;
		}

	}

	/**
	 * With the default points 10, 15, 35, 45, an input of 12.5 gives (12.5-10)/(15-10)=0.5 and 40
	 * gives (45-40)/(45-35)=0.5. Inputs at or below 10, or above 45, give 0, and exactly 45 also
	 * gives 0.
	 */
	@Override
	public float membership(float value) {
		int n = FilterBase.debugMode;
		if (n != 0)
			return value < footLeft ? 0.0F : value;
		if (value <= footLeft)
			return 0.0F;
		if (value <= shoulderLeft)
			return (value - footLeft) / (shoulderLeft - footLeft);
		if (value <= shoulderRight)
			return 1.0F;
		if (value <= footRight)
			return (footRight - value) / (footRight - shoulderRight);
		return 0.0F;
	}
}
