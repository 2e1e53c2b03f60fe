package com.BrasaLin;

import java.util.Arrays;

/**
 * The traces of one shot that a trace-table scan (TraceTableScan) holds while it goes through the
 * shot's rows: the offset and value of each. evaluate tells, for the scanned trace, how many of the
 * shot's other traces with a value lie at an offset near its own, the value their trend gives at its
 * offset (the value the trace is expected to have) and their spread; and whether the trace
 * is the nearest or the farthest of the shot's traces with a value. The checking steps of the scan
 * blank a value that lies too far from the expected one.
 */
public class OffsetWindow
{
	/** Values below this one are missing (-9999 marks a blanked value). */
	public static final float MISSING = -200.0f;

	protected double[] offsets = new double[64];
	protected float[] values = new float[64];
	protected int size = 0;
	/** The scanned trace's place among the shot's traces (left out of the statistics). */
	protected int current = -1;

	/** The smallest tolerance: a value closer than this to the expected one always stands. */
	public double minimumTolerance = 10.0;

	/** How many of the shot's other traces with a value lie near (the last evaluate). */
	public int count;
	/** The value their trend gives at the scanned offset. */
	public double reference;
	/** The median of the distances of their values to the trend. */
	public double spread;
	/** No other trace of the shot with a value lies at a smaller offset. */
	public boolean nearest;
	/** No other trace of the shot with a value lies at a larger offset. */
	public boolean farthest;

	// ----------------------------------------------------------------------
	// the shot's traces

	/** Forgets the traces of the last shot. */
	public void clear()
	{
		size = 0;
		current = -1;
	}

	/** Adds a trace of the shot. */
	public void add(double offset, float value)
	{
		if (size == offsets.length)
		{
			offsets = Arrays.copyOf(offsets, 2 * size);
			values = Arrays.copyOf(values, 2 * size);
		}
		offsets[size] = offset;
		values[size] = value;
		size++;
	}

	/** Marks the scanned trace: the index-th added. */
	public void setCurrent(int index)
	{
		current = index;
	}

	// ----------------------------------------------------------------------
	// statistics

	/**
	 * Looks at the shot's other traces with a value whose offset lies from first - width to last + width:
	 * the reference is the value their trend (the median slope of their pairs, Theil-Sen) gives at the
	 * middle of first and last, the spread the median distance of their values to that trend.
	 */
	public void evaluate(double first, double last, double width)
	{
		double[] x = new double[size], y = new double[size];
		count = 0;
		nearest = true;
		farthest = true;
		for (int i = 0; i < size; i++)
		{
			if (i == current || values[i] < MISSING)
				continue;
			if (offsets[i] < first)
				nearest = false;
			if (offsets[i] > last)
				farthest = false;
			if (offsets[i] >= first - width && offsets[i] <= last + width)
			{
				x[count] = offsets[i];
				y[count++] = values[i];
			}
		}
		double[] slopes = new double[count * (count - 1) / 2 + 1];
		int n = 0;
		for (int i = 0; i < count; i++)
			for (int j = i + 1; j < count; j++)
				if (x[j] != x[i])
					slopes[n++] = (y[j] - y[i]) / (x[j] - x[i]);
		double slope = median(slopes, n);
		double[] residuals = new double[count];
		for (int i = 0; i < count; i++)
			residuals[i] = y[i] - slope * x[i];
		reference = median(residuals, count) + slope * 0.5 * (first + last);
		for (int i = 0; i < count; i++)
			residuals[i] = Math.abs(y[i] - (reference + slope * (x[i] - 0.5 * (first + last))));
		spread = median(residuals, count);
	}

	/** How far a value may lie from the reference: three robust deviations, and at least minimumTolerance. */
	public double tolerance()
	{
		return Math.max(minimumTolerance, 3.0 * 1.4826 * spread);
	}

	protected static double median(double[] data, int n)
	{
		if (n == 0)
			return 0.0;
		double[] sorted = Arrays.copyOf(data, n);
		Arrays.sort(sorted);
		return (n % 2 == 1) ? sorted[n / 2] : 0.5 * (sorted[n / 2 - 1] + sorted[n / 2]);
	}
}
