/*
 * Sums float vectors element by element into values while counting samples and totalling their
 * weights; reset zeroes all three, and copyFrom overwrites them from another accumulator.
 */
package com.BrasaLin;

public class FloatAccumulator
{
	public int count;

	public float weightSum;

	public float[] values;

	final DataSource owner;

	public FloatAccumulator(DataSource source, int size)
	{
		owner = source;
		count = 0;
		weightSum = 0.0f;
		values = new float[size];
		reset();
	}

	/**
	 * sample needs at least values.length entries; weight only adds to weightSum and never scales
	 * the summed values.
	 */
	public void add(float[] sample, float weight)
	{
		for (int i = 0; i < values.length; i++)
		{
			values[i] += sample[i];
		}

		count++;
		weightSum += weight;
	}

	public void copyFrom(FloatAccumulator accum)
	{
		// accum.values must be at least as long as this values array.
		for (int i = 0; i < values.length; i++)
		{
			values[i] = accum.values[i];
		}

		count = accum.count;
		weightSum = accum.weightSum;
	}

	public void reset()
	{
		for (int i = 0; i < values.length; i++)
		{
			values[i] = 0.0f;
		}

		count = 0;
		weightSum = 0.0f;
	}

}
