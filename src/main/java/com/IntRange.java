/*
 * Tracks an inclusive integer minimum and maximum that stay inactive until the first include,
 * which sets both to that value. Later includes only widen them. While the range is inactive,
 * contains returns false and the getters throw.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IntRange
{
	protected boolean active = false;
	protected int minValue = 0;
	protected int maxValue = 0;

	public boolean contains(int value)
	{
		if (active)
			if (value >= minValue)
				if (value <= maxValue)
					return true;

		return false;
	}

	public void reset()
	{
		// The bounds are left as they were, but the next include overwrites both, so the old
		// values never leak into a new range.
		active = false;
	}

	public boolean isActive()
	{
		return active;
	}

	public int getSpan() throws Exception
	{
		if (!active) throw new Exception(errorMessage);
		// After include(5) and include(2), min is 2, max is 5 and the span is 3.
		return maxValue - minValue;
	}

	public int getMin() throws Exception
	{
		if (!active) throw new Exception(errorMessage);
		return minValue;
	}

	public int getMax() throws Exception
	{
		if (!active) throw new Exception(errorMessage);
		return maxValue;
	}

	public void unionWith(IntRange other)
	{
		try
		{
			if (other == null) return;
			if (!other.isActive()) return;
			include(other.getMax());
			include(other.getMin());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void includeAll(int[] values)
	{
		try
		{
			if (values == null) return;
			if (values.length < 1) return;
			// Activates the range first, so the loop widens from real data instead of from stale
			// or zero bounds.
			include(values[0]);
			for (int i = 0; i < values.length; i++)
			{
				minValue = Math.min(minValue, values[i]);
				maxValue = Math.max(maxValue, values[i]);
			}
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	public void include(int value)
	{
		if (active)
		{
			minValue = Math.min(minValue, value);
			maxValue = Math.max(maxValue, value);
			return;
		}
		minValue = value;
		maxValue = value;
		active = true;
	}

	private static final String errorMessage =
	"".			intern
																			();
}
