package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/** Fast storage and lookup of values that correspond to numeric keys, but without hashing. */
public class IntFloatTable
{
	public int initialCapacity = 0;
	public int capacity = 0;
	public int size = 0;
	public int[] keys;
	public float[] values;
	public float lastValue;

	/** Constructs a new table.
	 * @param maxCacheEntries Stored as the initial capacity.
	 */
	public IntFloatTable(int maxCacheEntries)
	{
		initialCapacity = maxCacheEntries;
		capacity = maxCacheEntries;
	}
	
	/** Allocates space for the data. Must be called before using the cache. */
	public void allocate()
	{
		size = 0;
		keys = new int[capacity];
		values = new float[capacity];
	}
	
	/** Looks for a value in the cache.
	 * @param key The key for which to look.
	 * @return True if the cache contains the requested value; false otherwise.
	 * If found, the value is stored in lastValue.
	 * @see #lastValue
	 */
	public boolean lookup(int key)
	{
		for (int i = 0; i < size; ++i)
			if (key == keys[i])
			{
				lastValue = values[i];
				return true;
			}
		return false;
	}
	
	/** Stores a key and its value if there is room left.
	 * @see #lookup(int)
	 */
	public void put(int key, float value)
	{
		try
		{
			if (size >= capacity)
				return;
			
			keys[size] = key;
			values[size] = value;
			size++;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
