package com.BrasaLin;

public class TransferFunction extends Filter
{
	/**
	 * Note that any effective assignment to either threshold or exponent sets enabled.
	 */
	public void setThreshold (float l)
	{
		float diff = Math.abs (l-threshold);
		if (!debugMode)
		{
			final float
			epsilon = 0.01f;
	
			if (diff < epsilon) return;
			threshold = l;
			threshold = Math.max (1e-5f, threshold);
			enabled = true;
		}
	}
	public void setExponent (int e)
	{
		if (!debugMode)
		{
			if (e == exponent) return;
			exponent = e;
			exponent = Math.max (1, exponent);
			enabled = true;
		}
	}

	/**
	 * transform transforms the passed value
	 */
	@Override
	public float transform (float Data)
	{
		return (float) Math.sqrt (1. / (1. + (float) Math.pow (Data / threshold, 2. * exponent)));
	}

	protected float threshold = 35f;
	protected int exponent = 4;
}
