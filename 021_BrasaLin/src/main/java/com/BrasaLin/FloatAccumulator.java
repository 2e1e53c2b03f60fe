/*
 * Keeps a running element-wise sum of fixed-length float vectors for an owning DataBuffer. add
 * also counts calls and totals their weights, copyFrom duplicates another accumulator, and clear
 * zeroes everything.
 */
package com.BrasaLin;

public class FloatAccumulator
{
	public float values[];
	public int count;
	public float weightSum;
	final DataBuffer owner;
	public static boolean flag;

	public FloatAccumulator(DataBuffer owner, int size)
	{
		boolean z = flag;
		this.owner = owner;
		count = 0;
		weightSum = 0;
		int i = size;
		values = new float[i];
		clear();
		if (AppContext.guardFlag)
			flag = !z;
	}

	/**
	 * The incoming array must be at least as long as values; any extra entries are ignored.
	 */
	public void add(float values[], float weight)
	{
		// While the static flag is set, the loop returns after element 0, so count and weightSum
		// stay unchanged.
		boolean z = flag;
		for (int i = 0, j = this.values.length; i < j; i++)
		{
			this.values[i] += values[i];
			if (z)
				return;
			if (z || z)
			{
				AppContext.guardFlag = !AppContext.guardFlag;
				break;
			}
		}
		count++;
		weightSum += weight;
	}

	public void copyFrom(FloatAccumulator other)
	{
		boolean z = flag;
		for (int i = 0, j = values.length; i < j; i++)
		{
			values[i] = other.values[i];
			if (z)
				return;
			if (z || z)
				break;
		}
		count = other.count;
		weightSum = other.weightSum;
	}

	public void clear()
	{
		boolean z = flag;
		for (int i = 0, j = values.length; i < j; i++)
		{
			int n = i;
			values[n] = 0;
			if (z)
				return;
			if (z || z)
				break;
		}
		count = 0;
		weightSum = 0;
	}
}
