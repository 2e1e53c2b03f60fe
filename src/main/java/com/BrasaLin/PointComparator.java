package com.BrasaLin;

import java.util.Comparator;

/**
 * Only sortOrder 0 to 3 selects a key order. Any other value, or an argument that is not a Point,
 * makes every pair compare equal, so a stable sort keeps the input order.
 */
class PointComparator implements Comparator {
	private int sortOrder;

	public PointComparator(int num) {
		sortOrder = num;
	}

	public int compare(Object a, Object b) {
		// Nulls sort after every non-null value, and two nulls compare equal.
		if (a == null || b == null)
			if (a == null)
				if (b == null)
					return 0;
				else
					return 1;
			else
				return -1;
		else if (a instanceof Point && b instanceof Point) {
			Point aPoint = (Point) a;
			Point bPoint = (Point) b;
			// Ties on the first key fall to the second.
			if (sortOrder == 0) { // sorted by x ascending, then y ascending
				if (aPoint.x > bPoint.x)
					return 1;
				else if (aPoint.x < bPoint.x)
					return -1;
				else if (aPoint.y > bPoint.y)
					return 1;
				else if (aPoint.y < bPoint.y)
					return -1;
				else
					return 0;
			} else if (sortOrder == 1) { // sorted by x descending, then y descending
				if (aPoint.x > bPoint.x)
					return -1;
				else if (aPoint.x < bPoint.x)
					return 1;
				else if (aPoint.y > bPoint.y)
					return -1;
				else if (aPoint.y < bPoint.y)
					return 1;
				else
					return 0;
			} else if (sortOrder == 2) { // sorted by y ascending, then x ascending
				if (aPoint.y > bPoint.y)
					return 1;
				else if (aPoint.y < bPoint.y)
					return -1;
				else if (aPoint.x > bPoint.x)
					return 1;
				else if (aPoint.x < bPoint.x)
					return -1;
				else
					return 0;
			} else if (sortOrder == 3) { // sorted by y descending, then x descending
				if (aPoint.y > bPoint.y)
					return -1;
				else if (aPoint.y < bPoint.y)
					return 1;
				else if (aPoint.x > bPoint.x)
					return -1;
				else if (aPoint.x < bPoint.x)
					return 1;
				else
					return 0;
			} else
				return 0;
		} else
			return 0;
	}

	public boolean equals(Object b) {
		return false;
	}
}
