/*
 * Holds a fixed number of (key, value, weight) triples and searches them linearly. The arrays are
 * only allocated by reset, using the current capacity, which starts at 0. So capacity must be set
 * and reset called before put stores anything.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class WeightedLookup
{
    public WeightedLookup(int c, int s)
    {
	count=0;
	capacity=0;
	first=c;
	second=s;
    }

    public void reset()
    {
	count=0;
	keys=new int[capacity];
	values=new int[capacity];
	weights=new float[capacity];
    }

    /**
     * The first matching pair wins and its weight is copied into lastWeight. When nothing matches,
     * lastWeight keeps its previous value.
     */
    public boolean lookup(int a, int b)
    {
	int c=ExceptionMonitor.a;
	for (int i=0; i<count; i++)
	{
	    if (c!=0) return (a&1)!=0;
	    if (a==keys[i]&&b==values[i])
	    {
		lastWeight=weights[i];
		return true;
	    }
	}
	return false;
    }
	
    public void put(int a, int b, float c)
    {
	try
	{
	    int d=ExceptionMonitor.a;
	    if (d==0)
            {
                // When full, the triple is dropped without notice. For example, with capacity 2 a
                // third put returns here and count stays 2.
                if (count>=capacity) return;
                keys[count]=a;
                values[count]=b;
                weights[count]=c;
            }
            count++;
	} catch (Exception e) { ExceptionMonitor.add(e); }
    }

    public int[] keys;
    public int[] values;
    public float[] weights;
    public int capacity;
    public int count;

    public float lastWeight;

    public int first;
    public int second;
}
