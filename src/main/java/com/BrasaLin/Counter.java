/*
 * Keeps a count and an index for an owning action; only increment changes the count, and total
 * starts at zero.
 */
package com.BrasaLin;

import com.SoldeBex.Ensemble.Worker.IAction_Base;

public class Counter
{
    public int count, total, index;
    final IAction_Base owner;

    public Counter(IAction_Base o, int i)
    {
        owner = o;

        count = total = 0;

        index = i;
    }

    public void increment()
    {
        count++;
    }
}
