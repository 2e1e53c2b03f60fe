/*
 * Holds an axis-aligned rectangle as separate X and Y minimum and maximum values. setBounds orders
 * each pair. reset marks the box empty by leaving maxX below minX, and contains and union test for
 * that state first.
 */
package com.BrasaLin;

public class BoundingBox
{
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;

	public BoundingBox()
	{
		reset();
	}

	/**
	 * An empty source resets this box rather than being copied, because setBounds would reorder
	 * its maxX -1 and minX 0 into a non-empty box.
	 */
	public BoundingBox(BoundingBox other)
	{
		boolean enter = Coordinate.skipFlow;
		BoundingBox box = other;
		if (!enter)
		{
			if (box.isEmpty())
			{
				reset();
				if (!enter)
				{
					return;
				}
			}
			box = this;
		}
		box.setBounds(other.minX, other.maxX, other.minY, other.maxY);

	}

	public BoundingBox(double x1, double x2, double y1, double y2)
	{
		setBounds(x1, x2, y1, y2);
	}

	public BoundingBox(Coordinate p1, Coordinate p2)
	{
		setBounds(p1.x, p2.x, p1.y, p2.y);
	}

	/**
	 * Whatever order the arguments come in, the smaller value becomes the minimum: x1 5 and x2 2
	 * give minX 2 and maxX 5. Equal values give a zero-width box.
	 */
	private void setBounds(double x1, double x2, double y1, double y2)
	{
		boolean enter = Coordinate.skipFlow;
		if (!enter)
		{
			if (x1 < x2)
			{
				minX = x1;
				maxX = x2;
				if (enter)
				{
					minX = x2;
					maxX = x1;
				}
			} else
			{
				minX = x2;
				maxX = x1;
			}
		} else
		{
			maxX = x1;
		}

		if (y1 < y2)
		{
			minY = y1;
			maxY = y2;
			if (!enter)
			{
				return;
			}
		}

		minY = y2;
		maxY = y1;

	}

	/**
	 * After this, getWidth and getHeight both return -1.
	 */
	private void reset()
	{
		minX = 0;
		maxX = -1;
		minY = 0;
		maxY = -1;

	}

	public boolean isEmpty()
	{
		// The comparison is coded as -1, 0 or 1, then mapped to 1 only for -1, so the result is
		// true just when maxX is below minX. Y is not checked, and a zero-width box is not empty.
		int q = maxX < minX ? -1 : (maxX == minX ? 0 : 1);
		if (!Coordinate.skipFlow)
		{
			q = q < 0 ? 1 : 0;
		}

		boolean b = (q & 1) != 0;

		return b;
	}

	/**
	 * Returns false if either box is empty. Otherwise it requires every edge of other to lie on or
	 * inside this box's matching edge, so a box contains an equal box.
	 */
	public boolean contains(BoundingBox other)
	{
		boolean b2 = Coordinate.skipFlow;
		int b = isEmpty() ? 1 : 0;
		if (!b2)
		{
			if (b != 0)
			{
				return false;
			}

			b = other.isEmpty() ? 1 : 0;
		}

		if (!b2)
		{
			if (b != 0)
			{
				return false;
			}

			b = other.minX > minX ? 1 : (other.minX == minX ? 0 : -1);
		}

		if (!b2)
		{
			if (b < 0)
			{
				return false;
			}

			b = other.maxX < maxX ? -1 : (other.maxX == maxX ? 0 : 1);
		}

		if (!b2)
		{
			if (b > 0)
			{
				return false;
			}

			b = other.minY > minY ? 1 : (other.minY == minY ? 0 : -1);
		}

		if (!b2)
		{
			if (b < 0)
			{
				return false;
			}

			b = other.maxY < maxY ? -1 : (other.maxY == maxY ? 0 : 1);
		}

		if (b2)
		{
			return b != 0;
		}

		return b <= 0;
	}

	/**
	 * Returns a new box: a copy of whichever input is non-empty, or else the span of both. For
	 * example, X ranges 0..2 and 1..5 give 0..5.
	 */
	public BoundingBox union(BoundingBox other)
	{
		boolean enter = Coordinate.skipFlow;
		boolean b = other.isEmpty();
		BoundingBox bb;
		if (!enter)
		{
			if (b)
			{
				return new BoundingBox(this);
			}

			bb = this;
			if (enter)
			{
				return bb;
			}

			b = bb.isEmpty();
		}

		if (b)
		{
			return new BoundingBox(other);
		}

		bb = new BoundingBox(Math.min(minX, other.minX), Math.max(maxX, other.maxX), Math.min(minY, other.minY),
				Math.max(maxY, other.maxY));

		return bb;
	}

	public double getMinX()
	{
		return minX;
	}

	public double getMinY()
	{
		return minY;
	}

	public double getMaxX()
	{
		return maxX;
	}

	public double getMaxY()
	{
		return maxY;
	}

	public double getWidth()
	{
		return maxX - minX;
	}

	public double getHeight()
	{
		return maxY - minY;
	}

	public Coordinate getMin()
	{
		Coordinate coord = new Coordinate(minX, minY);

		return coord;
	}

	public Coordinate getMax()
	{
		Coordinate coord = new Coordinate(maxX, maxY);

		return coord;
	}
}
