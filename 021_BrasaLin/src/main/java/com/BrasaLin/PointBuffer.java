package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PointBuffer
{
	/**
	 * First value of each stored pair
	 */
	protected int[] xs;

	/**
	 * Second value of each stored pair
	 */
	protected int[] ys;

	/**
	 * Number of stored pairs
	 */
	protected int size;
	final PlotPanel owner;

	/**
	 * Initialize a new instance of the PointBuffer class.
	 */
	protected PointBuffer(PlotPanel this0)
	{
		super();
		this.owner = this0;
		xs = new int[120];
		ys = new int[120];
		size = 0;
	}

	/**
	 * Empty out the buffer
	 */
	public void clear()
	{
		size = 0;
	}

	/**
	 * Add a new entry to the buffer; ignored once the buffer is full
	 */
	public void add(int x, int y)
	{
		boolean exit = ModelBase.flowMode != 0;
		if (!exit)
		{
			if (size >= xs.length)
			{
				return;
			}
			xs[size] = x;
			ys[size] = y;
		}

		size++;

	}

	/**
	 * Check whether the range from x to y overlaps a stored range running from xs to ys. If none
	 * does, the pair is also added to the buffer.
	 * 
	 * @param x
	 *            Start of the range
	 * @param y
	 *            End of the range
	 * @return Flag: true if a stored range overlaps, false if not.
	 */
	public boolean isCovered(int x, int y)
	{
		boolean go = ModelBase.flowMode != 0;
		try
		{
			for (int i = 0; i < size; i++)
			{
				if (go)
				{
					return (x & 1) != 0;
				}
				if (x <= ys[i] && y >= xs[i])
				{
					return true;
				}
			}
			add(x, y);
		} catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			return true;
		}

		return false;
	}
}
