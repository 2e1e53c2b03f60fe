/*
 * Stores int-to-float pairs in parallel fixed-capacity arrays that are searched linearly. reset
 * must run before put, because only reset allocates the arrays.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class IntFloatMap {
	
	public int limit;
    public int[] keys;
    public float[] values;
    public int size;
    public int capacity;

    public float lastValue;

    public IntFloatMap(int limit) {
    	capacity = limit;
    	size = 0;
        this.limit = limit;
    }
    
    public void reset()
    {
    	size = 0;
    	keys = new int[capacity];
    	values = new float[capacity];
    }
    
    // Looks up the key; on a hit its value is left in lastValue
    public boolean containsKey(int key)
    {
    	int i = 0;
    	while (i < size)
    	{
    	if(key == keys[i])
    	{
    		lastValue = values[i];
    		return true;
    	}
    	i++;
    	}
    	return false;
    }

    public void put(int key, float value)
    {
    	try
    	{
    		// Once the map is full, later puts are dropped silently; duplicate keys are appended,
    		// and containsKey reports the first match.
    		if (size >= capacity)
    			return;
    		keys[size] = key;
    		values[size] = value;
    		size++;
    	}
    	catch (Exception e)
    	{
    		ExceptionMonitor.add(e);
    	}
    }
}
