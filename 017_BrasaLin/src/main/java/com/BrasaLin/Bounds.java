/*
 * Holds a rectangle's minimum and maximum X and Y, all set to -9999 when built, together with the
 * owner passed to the constructor.
 */
package com.BrasaLin;

/**
 * Bounding rectangle; all coordinates start at -9999.
 */
public class Bounds
	{
	final BoundsOwner owner;  // Owner

	// Initialize.
	protected Bounds(BoundsOwner a_owner)
		{
		int n = CounterFlags.counter;
		owner = a_owner;
		minX = -9999;
		minY = -9999;
		maxX = -9999;
		maxY = -9999;
		if (AppContext.status != 0) CounterFlags.counter = n + 1;
		}
 
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
	}
