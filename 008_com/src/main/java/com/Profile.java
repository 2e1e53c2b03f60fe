/*
 * Keeps named ItemGroups, each holding ZoomLevel points. addPoint finds or creates a group by
 * case-insensitive name, then appends a point unless an existing point lies within 0.5 of it.
 */
package com;

import java.util.ArrayList;

public class Profile
{
	public int offsetX;
	public int offsetY;
	public int columnCount;
	public int rowCount;
	public int cellSize;
	public ArrayList<ItemGroup> entries = new ArrayList<ItemGroup>();

	public static int instanceCount = 0;

	/**
	 * The weight is stored only when a new group is created; a matching group keeps its old
	 * weight.
	 */
	public ItemGroup getEntry(String name, double weight)
	{
		try
		{
			for (ItemGroup ig2 : entries)
			{
				if (name.equalsIgnoreCase(ig2.name))
				{
					return ig2;
				}
			}
			ItemGroup ig = new ItemGroup();
			ig.name = name;
			ig.weight = weight;
			entries.add(ig);
			return ig;
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
		return null;
	}

	public boolean addPoint(String name, double weight, double point, int minIndex, int maxIndex)
	{
		try
		{
			ItemGroup ig = getEntry(name, weight);
			for (ZoomLevel pf2 : ig.entries)
			{
				// With an existing scale of 10.0, a point of 10.4 counts as a duplicate and
				// returns false, while 10.5 is added.
				if (Math.abs(point - pf2.scale) < 0.5)
				{
					return false;
				}
			}
			ZoomLevel pf = new ZoomLevel();
			pf.scale = point;
			pf.minIndex = minIndex;
			pf.maxIndex = maxIndex;
			ig.entries.add(pf);
			return true;
		}
		catch (Exception ex)
		{
			ErrorLog.record(ex);
		}
		return false;
	}
}
