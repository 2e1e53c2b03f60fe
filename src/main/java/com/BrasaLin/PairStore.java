/*
 * Fixed-capacity list of key/value pairs, each carrying a float weight, searched linearly.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PairStore
{
    public int [] keys = null;
    public int [] values = null;
    public float [] weights = null;
    public int size = 0;
    /**
     * Must be set before clear(), the only place the arrays are allocated; with the default 0
     * every add is dropped.
     */
    public int capacity = 0;
    public int rows = 0;
    public int cols = 0;
    public float lastWeight;
    
    public PairStore (int r, int c)
    {
        rows = r;
        cols = c;
    }
    
    public void clear ()
    {
        size = 0;
        keys = new int [capacity];
        values = new int [capacity];
        weights = new float [capacity];
    }
    
    /**
     * Returns true on the first matching pair and leaves its weight in lastWeight. For example,
     * after add(3, 7, 0.5f), lookup(3, 7) sets lastWeight to 0.5, while a miss leaves it
     * unchanged.
     */
    public boolean lookup (int k, int v)
    {
        for (int s = 0 ; s < size ; s++)
        {
            if ((k == keys [s]) && (v == values [s]))
            {
                lastWeight = weights [s];
                return true;
            }
        }
        
        return false;
    }
    
    public void add (int k, int v, float w)
    {
        try
        {
            // Once full, further pairs are discarded without any error.
            if (size >= capacity) return;
        
            keys [size] = k;
            values [size] = v;
            weights [size] = w;
            size++;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
