/*
 * Orders Point3D objects in one of four modes chosen at construction. Mode 0 sorts by x then y
 * ascending, 1 by x then y descending, 2 by y then x ascending, and 3 by y then x descending.
 */
package com.BrasaLin;

import java.util.Comparator;

class OrderComparator implements Comparator<Object>
{
	private int sortKey;

	public OrderComparator(int key)
	{
		sortKey = key;
	}

	@Override
	public int compare(Object a, Object b)
	{
		// Nulls sort after every non-null object, and two nulls compare as equal.
		if (a == null)
		{
			if (b == null)
				return 0;
			else
				return 1;
		}
		if (b == null)
			return -1;

		// Objects that are not Point3D, and any key outside 0 to 3, compare as equal to
		// everything.
		if (a instanceof Point3D == false)
			return 0;
		if (b instanceof Point3D == false)
			return 0;

		Point3D ps = (Point3D) a;
		Point3D pr = (Point3D) b;

		if (sortKey == 0)
		{
			if (ps.x > pr.x)
				return 1;
			if (ps.x < pr.x)
				return -1;
			if (ps.y > pr.y)
				return 1;
			if (ps.y < pr.y)
				return -1;
			return 0;
		}
		else
		{
			if (sortKey == 1)
			{
				if (ps.x > pr.x)
					return -1;
				if (ps.x < pr.x)
					return 1;
				if (ps.y > pr.y)
					return -1;
				if (ps.y < pr.y)
					return 1;
				return 0;
			}
			else
			{
				if (sortKey == 2)
				{
					if (ps.y > pr.y)
						return 1;
					if (ps.y < pr.y)
						return -1;
					if (ps.x > pr.x)
						return 1;
					if (ps.x < pr.x)
						return -1;
					return 0;
				}
				else
				{
					if (sortKey == 3)
					{
						if (ps.y > pr.y)
							return -1;
						if (ps.y < pr.y)
							return 1;
						if (ps.x > pr.x)
							return -1;
						if (ps.x < pr.x)
							return 1;
						return 0;
					}
					else
						return 0;
				}
			}
		}

	}

	@Override
	public boolean equals(Object obj)
	{
		return false;
	}
}
