package com.BrasaLin;

/**
 * One trace as NmoCorrector reads it: a copy of its samples from the time of the first sample at
 * the sample interval, and its offset. valueAt gives the sample at any time, interpolated
 * linearly between the two samples around it (0 before the first sample or after the last).
 */
public class ResponseCurve
{
	public float firstSampleTime;
	public float sampleInterval = 1;
	public double offset;
	protected float[] samples = new float[0];

	/** Copies the samples (the caller reuses its buffer for the next trace). */
	public void setSamples(float[] values, float firstTime, float interval)
	{
		if (samples.length != values.length) samples = new float[values.length];
		System.arraycopy(values, 0, samples, 0, values.length);
		firstSampleTime = firstTime;
		sampleInterval = interval;
	}

	public void setOffset(double value)
	{
		offset = value;
	}

	public float valueAt(float time)
	{
		float position = (time - firstSampleTime) / sampleInterval;
		int index = (int) Math.floor(position);
		if (index < 0 || index >= samples.length) return 0;
		if (index == samples.length - 1) return position == index ? samples[index] : 0;
		float fraction = position - index;
		return samples[index] + fraction * (samples[index + 1] - samples[index]);
	}
}
