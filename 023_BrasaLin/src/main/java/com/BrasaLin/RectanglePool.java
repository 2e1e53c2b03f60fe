package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Pool of reserved (padded) rectangles used to keep placed items from overlapping
 */
public class RectanglePool
{
	protected ArrayList<Rectangle2D.Float> rectangles;	
	protected int count;
	protected Rectangle2D.Float scratch;
	
	public float padding;

	public RectanglePool()
	{
		rectangles = new ArrayList<Rectangle2D.Float>();
		count = 0;
		scratch = new Rectangle2D.Float();
		
		padding = 6.0f;
	}
	
	/**
	 * Reserve the given area unless it intersects an area already reserved
	 * @return true if the area was reserved
	 */
	public boolean reserve(float x, float y, float width, float height)
	{
		try
		{
			scratch.x = x;
			scratch.y = y;
			scratch.width = width;
			scratch.height = height;
			
			for (int i=0; i<count; i++)
			{
				Rectangle2D.Float rect = rectangles.get(i);
				if (rect.intersects(scratch)) return(false);
			}
			
			Rectangle2D.Float rect = null;
			if (count < rectangles.size())
			{
				rect = rectangles.get(count);
				count += 1;
			}
			else
			{
				rect = new Rectangle2D.Float();
				rectangles.add(rect);
				count = rectangles.size();
			}
			
			rect.x = x - padding;
			rect.y = y - padding;
			rect.width = width + 2*padding;
			rect.height = height + 2*padding;
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); return(false); }
		
		return(true);
	}
	
	public void reset()
	{
		try
		{
			count = 0;
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}
}
