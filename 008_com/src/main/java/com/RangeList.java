/*
 * Wraps a list of Segments. acceptsAny is true when any segment contains the value and false for
 * an empty list, and get logs the error and returns null for a bad index.
 */
package com;

import java.util.ArrayList;

public class RangeList
{
	protected ArrayList<Segment> items = new ArrayList<Segment>();

	public boolean acceptsAny(double value)
	{
		try
		{
			for(Segment seg : items)
			{
				if (seg.contains(value)) return true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	public int size()
	{
		return items.size();
	}

	public Segment get(int index)
	{
		Segment result = null;
		try
		{
			result = items.get(index);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

	public void clear()
	{
		items.clear();
	}

	public void addSegment(double value1, double value2)
	{
		Segment seg = new Segment();
		// Both values go to the new Segment through addBound, second argument first.
		seg.addBound(value2);
		seg.addBound(value1);
		items.add(seg);
	}
}
