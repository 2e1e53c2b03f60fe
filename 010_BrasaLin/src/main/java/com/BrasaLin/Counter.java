/*
 * Holds a public count that increment raises by one, next to a limit, last value and loader
 * reference fixed at construction.
 */
package com.BrasaLin;

public class Counter
{
    public int count;
    public int lastValue;
    public int limit;
    final PairCountLoader loader;

    public Counter(PairCountLoader loader, int limit)
    {
        this.loader = loader;
        this.count = 0;
        this.lastValue = 0;
        this.limit = limit;
    }

    public void increment()
    {
        count += 1;
    }

}
