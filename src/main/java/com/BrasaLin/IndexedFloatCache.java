package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * A cache of float values, indexed by an integer key.  Very basic.
 *
 */
public class IndexedFloatCache
{
    public int[] keys;
    public float[] values;
    public int count = 0;
    public int capacity = 0;
    public int sizeHint;
    public float lastValue;

    public IndexedFloatCache(int size)
    {
        this.sizeHint = size;
        capacity = size;
    }

    /**
     * Utility to perform an allocation.
     */
    public void allocate()
    {
        count = 0;
        keys = new int[capacity];
        values = new float[capacity];
    }

    /**
     * Returns whether or not the indicated key exists.  If it exists, 'lastValue' is filled
     * with the associated value, so it can be grabbed without another lookup (which would need to
     * scan again to match up the number).
     *
     * @param key the key of the value to match
     * @return true if the value was found, false otherwise
     */
    public boolean find(int key)
    {
        for(int i = 0; i < count; i++)
        {
            if(key == keys[i])
            {
                lastValue = values[i];
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the given key-value pair to the cache, in anticipation of finding it again later.
     *
     * @param key the key, an integer.
     * @param value the value to associate with the key.
     */
    public void add(int key, float value)
    {
        try
        {
            if(count >= capacity)
                return;
            keys[count] = key;
            values[count] = value;
            count++;
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
