/*
 * Maps a value to a trapezoid weight. The weight is 0 at or below cutoffStart and rises linearly
 * to 1 at rampEndLow. It stays 1 through rampStartHigh, falls linearly to 0 at cutoffEnd, and is 0
 * beyond that.
 */
package com.BrasaLin;

public class TrapezoidTaper extends FilterBase
{
	/**
	 * Leaves the filter unchanged when all four corners are within 0.001 of the current ones.
	 * Otherwise each corner is clamped to at least 0.0001 above the previous one, with the first
	 * at least 0.00001. This keeps both ramp denominators in apply positive, and the filter is
	 * then enabled.
	 */
	public void setCorners(float cutoffStart, float rampEndLow, float rampStartHigh, float cutoffEnd)
	{
		float tolerance = 0.001f;
		float diffA = Math.abs(cutoffStart - this.cutoffStart);
		float diffB = Math.abs(rampEndLow - this.rampEndLow);
		float diffC = Math.abs(rampStartHigh - this.rampStartHigh);
		float diffD = Math.abs(cutoffEnd - this.cutoffEnd);
		if (!(diffA < tolerance && diffB < tolerance && diffC < tolerance && diffD < tolerance))
		{
			this.cutoffStart = cutoffStart;
			this.cutoffStart = Math.max(0.00001f, this.cutoffStart);
			this.rampEndLow = rampEndLow;
			this.rampEndLow = Math.max(this.cutoffStart + 0.0001f, this.rampEndLow);
			this.rampStartHigh = rampStartHigh;
			this.rampStartHigh = Math.max(this.rampEndLow + 0.0001f, this.rampStartHigh);
			this.cutoffEnd = cutoffEnd;
			this.cutoffEnd = Math.max(this.rampStartHigh + 0.0001f, this.cutoffEnd);
			this.enabled = true;
		}
	}

	/**
	 * With the defaults 10, 15, 35 and 45, a value of 12.5 gives 0.5, 20 gives 1 and 40 gives 0.5.
	 * NaN fails every comparison and returns 0.
	 */
	@Override
	public float apply(float value)
	{
		float result = 1.0f;
		if (value <= this.cutoffStart)
			return 0.0f;
		if (value > this.cutoffStart)
		{
			if (value <= this.rampEndLow)
				return ((value - this.cutoffStart) / (this.rampEndLow - this.cutoffStart));
		}
		if (value > this.rampEndLow)
		{
			if (value <= this.rampStartHigh)
				return result;
		}
		result = value;
		if (result > this.rampStartHigh)
		{
			result = value;
			if (value <= this.cutoffEnd)
				return ((this.cutoffEnd - value) / (this.cutoffEnd - this.rampStartHigh));
		}
		return 0.0f;
	}

	protected float cutoffStart = 10f;

	protected float rampEndLow = 15f;

	protected float rampStartHigh = 35f;

	protected float cutoffEnd = 45f;
}
