/*
 * Holds a set of reserved rectangles, each stored with padding, and grants a new one only if it
 * overlaps none of them; clear empties the set but keeps the objects so later reservations reuse
 * them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectangleAllocator {
	
	protected ArrayList<Rectangle2D.Float> rects;
	protected int count;
	protected Rectangle2D.Float probe;
	public float padding;
	
	public RectangleAllocator()
	{
		rects = new ArrayList<Rectangle2D.Float>();
		count = 0;
		probe = new Rectangle2D.Float();
		padding = 6.0f;
	}
	public boolean tryReserve(float x,float y,float width,float height)
	{
		try
		{
			Rectangle2D.Float rect;
			
			probe.x = x;
			probe.y = y;
			probe.width = width;
			probe.height = height;
			// Only the first count list entries are live; entries beyond count are left over from
			// before the last clear.
			for (int i = 0; i < count; i++)
			{
				rect = rects.get(i);
				if (rect.intersects(probe))
				{
					return false;
				}
			}
			rect = null;
			if (count < rects.size())
			{
				rect = rects.get(count);
			}
			if (rect == null)
			{
				rect = new Rectangle2D.Float();
				rects.add(rect);
				count = rects.size();
			}
			else count++;
			// The stored rectangle is padded on every side while the probe is not, so later
			// reservations keep that gap: with padding 6, reserving (10,10,20,20) stores
			// (4,4,32,32).
			rect.x = x - padding;
			rect.y = y - padding;
			rect.width = width + 2.0f * padding;
			rect.height = height + 2.0f * padding;
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
		return false;
	}
	public void clear()
	{
		try
		{
			count = 0;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
