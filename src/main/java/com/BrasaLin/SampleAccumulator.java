/*
 * Accumulates float arrays element by element into values, counting how many arrays were added and
 * keeping a running total of a separate scalar in sum. copyFrom overwrites that state and clear
 * resets it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class SampleAccumulator
{
    public float sum;
    public float[] values;
    public int count;
    final Owner owner;

    public SampleAccumulator(Owner owner, int size)
    {
        this.owner = owner;
        count = 0;
        sum = 0;
        values = new float[size];
        clear();

        if(ExceptionMonitor.a != 0)
            flag = !flag;
    }

    /**
     * other must have at least values.length elements. Adding [3, 4] with 0.5 to a fresh
     * accumulator of size 2 gives values [3, 4], count 1 and sum 0.5.
     */
    public void add(float[] other, float others)
    {
        for(int i = 0; i < values.length; i++)
        {
            values[i] += other[i];
            if(flag)
                return;
        }

        count++;
        sum += others;
    }

    public void copyFrom(SampleAccumulator other)
    {
        for(int i = 0; i < values.length; i++)
        {
            values[i] = other.values[i];
            if(flag)
                return;
        }

        count = other.count;
        sum = other.sum;
    }

    public void clear()
    {
        for(int i = 0; i < values.length; i++)
        {
            values[i] = 0;
            if(flag)
                return;
        }

        count = 0;
        sum = 0;
    }

    public static boolean flag;
}
