package com.BrasaLin;

/**
 * The sum of the resampled traces that SegyVolumeExporter gathers in one inline/crossline bin,
 * and how many traces went into it (011's FloatSeries under 017's names).
 */
public class TraceStack
{
	public int count;
	public float[] sums;
	final SegyVolumeExporter owner;

	public TraceStack(SegyVolumeExporter owner, int sampleCount)
	{
		this.owner = owner;
		count = 0;
		sums = new float[sampleCount];
	}
}
