package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


/*
 * Records device-space points that have already been
 * drawn, so that covered points can be skipped.
 */
public class PointBuffer
{
	final Owner2 owner;
	protected int[] xs;
	protected int[] ys;
	protected int size;
	
	protected PointBuffer(
			Owner2 owner)
	{
		this.owner = owner;
		xs = new int[120]; 
		ys = new int[120];
		size = 0;
	}
	
	public void clear()
	{
		size = 0;
	}
	
	public void add(
			int x,
			int y)
	{
	   if(ExceptionMonitor.a == 0)
	   {
		   if (size >= xs.length)
			   return;   
		
		   xs[size] = x;
		   ys[size] = y;
	   }
	   
	   size++;
	}
	
	/* Returns true if the point is covered by one already
	 * recorded; otherwise records it and returns false.
	 */
	public boolean isCovered(
			int x,
			int y)
	{
		try
		{
		   for (int i = 0; i < size; i++)
		   {
			   if (x <= ys[i] &&
					   y >= xs[i])
				   return true;
		   }
	
		   // Not covered by any recorded point, add it
		   add(x, y);
		   
		   return false;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			return true;
		}
	}
}
