/*
 * Models a Butterworth low-pass magnitude response and lets callers change cutoff and order unless
 * frozen, setting dirty on each real change.
 */
package com.BrasaLin;

public class ButterworthFilter extends FilterBase
{
	protected float cutoffFrequency = 35.0f;
	protected int filterOrder = 4; // Default to 4th order

	/**
	 * Gain is 1/sqrt(1+(f/fc)^(2n)), so at f equal to the cutoff it is about 0.707 for any order.
	 */
	@Override
	public float gainAt(float freq)
	{
		// Butterworth filter magnitude response formula
		return (float) Math.sqrt(1.0 / (1.0 + (float) Math.pow(freq / cutoffFrequency, 2.0 * filterOrder)));
	}

	public void setCutoffFrequency(float freq)
	{
		final float diff = Math.abs(freq-cutoffFrequency);
		if (!frozen)
		{
			if (diff < 0.01f)
				return;

			this.cutoffFrequency = freq;
			// The floor keeps gainAt from dividing by zero.
			this.cutoffFrequency = Math.max(0.00001f, this.cutoffFrequency);
			dirty = true;
		}
	}

	public void setFilterOrder(int order)
	{
		if (!frozen)
		{
			if (order == filterOrder)
				return;

			this.filterOrder = order;
			this.filterOrder = Math.max(1, this.filterOrder);
			dirty = true;
		}
	}
}
