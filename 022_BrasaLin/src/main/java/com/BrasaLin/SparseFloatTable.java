/*
 * Fixed-size list of int keys with float values, searched linearly from the start. find stores the
 * matching value in lastValue instead of returning it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public
class SparseFloatTable
{
	public int capacity;
	public int size;

	public int[] keys;
	public float[] values;

	public int count;
	public float lastValue;

	public SparseFloatTable(int capacity)
	{
		size = capacity;
		count = 0;
		
		this.capacity = capacity;
	}
	public void reset()
	{
		// reset must run before add, because the arrays are created only here; each call also
		// drops every stored entry.
		count = 0;

		keys = new int[size];
		values = new float[size];
	}
	public boolean find(int value)
	{
		for(int i = 0; i < count; i++)
		{
			if(value == keys[i])
			{
				lastValue = values[i];
				return true;
			}
		}
		
		return false;
	}
	public void add(int key, float value)
	{
		try
		{
			if(count < size)
			{
				keys[count] = key;
				values[count] = value;
				
				count++;
			}		
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}		
}
