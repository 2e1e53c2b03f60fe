/*
 * Models a Butterworth low-pass response; the setters change cutoff or order only on a real change
 * while guard is zero, marking the filter dirty.
 */
package com.BrasaLin;

public class ButterworthFilter extends FilterBase
{
	protected float cutoff = 35;
	protected int order = 4;

	public ButterworthFilter()
	{
	}

	public void setCutoff(float value)
	{
		float diff = Math.abs(value - cutoff);
		if (guard != 0)
			return;
		if (diff < .01f)
			return;
		cutoff = value;
		cutoff = Math.max(.00001f, cutoff);
		dirty = true;
	}

	public void setOrder(int value)
	{
		if (guard != 0)
			return;
		if (value == order)
			return;
		order = value;
		order = Math.max(1, order);
		dirty = true;
	}

	@Override
	public float magnitude(float freq)
	{
		// Gain is 1/sqrt(1+(f/fc)^(2n)); with cutoff 35 and order 4, f=35 gives 1/sqrt(2), about
		// 0.707.
		return (float) Math.sqrt(1.0 / (1.0 + (float) Math.pow((freq / cutoff), 2 * order)));
	}
}
