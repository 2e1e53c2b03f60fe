package com.BrasaLin;

/**
 * Profiles (one sampled curve each) standing at map positions; gives the
 * profile at any position, weighted by inverse squared distance from the
 * profiles and resampled onto the axis set with setSampling().
 */
public class ProfileSource
{
	// Fields
	protected final double[] x;
	protected final double[] y;
	protected final float[][] values;
	protected final float firstSample;
	protected final float sampleInterval;

	protected float start = 0.0F;
	protected float step = 1.0F;
	protected int count = 0;

	// Construction
	public ProfileSource(double[] x, double[] y, float firstSample, float sampleInterval, float[][] values)
	{
		this.x = x;
		this.y = y;
		this.firstSample = firstSample;
		this.sampleInterval = sampleInterval;
		this.values = values;
	}

	/** Sets the axis of the profiles profileAt() returns: count samples from start, step apart. */
	public void setSampling(float start, float step, int count)
	{
		this.start = start;
		this.step = step;
		this.count = count;
	}

	/** The profile at the map position (all zero when there is no profile). */
	public float[] profileAt(double px, double py)
	{
		float[] result = new float[count];
		double[] weights = new double[values.length];
		double total = 0.0;
		for (int p = 0; p < values.length; p++)
		{
			double d2 = (x[p] - px) * (x[p] - px) + (y[p] - py) * (y[p] - py);
			if (d2 == 0.0)
			{
				for (int s = 0; s < count; s++) result[s] = sampleAt(values[p], start + s * step);
				return result;
			}
			weights[p] = 1.0 / d2;
			total += weights[p];
		}
		for (int p = 0; p < values.length; p++)
			for (int s = 0; s < count; s++)
				result[s] += (float) (weights[p] / total * sampleAt(values[p], start + s * step));
		return result;
	}

	/** The profile's value at coordinate t, linear between samples, held beyond the ends. */
	protected float sampleAt(float[] profile, float t)
	{
		if (profile.length == 0) return 0.0F;
		double pos = (t - firstSample) / sampleInterval;
		if (pos <= 0.0) return profile[0];
		if (pos >= profile.length - 1) return profile[profile.length - 1];
		int i = (int) pos;
		double f = pos - i;
		return (float) (profile[i] + f * (profile[i + 1] - profile[i]));
	}
}
