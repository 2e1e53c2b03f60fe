package com.BrasaLin;

/**
 * The sum of the resampled traces that SegyExportWorker gathers in one inline/crossline bin,
 * and how many traces went into it.
 */
public class TraceAccumulator
{
	public int count;
	public float[] sums;
	final SegyExportWorker owner;

	public TraceAccumulator(SegyExportWorker owner, int sampleCount)
	{
		this.owner = owner;
		count = 0;
		sums = new float[sampleCount];
	}
}
