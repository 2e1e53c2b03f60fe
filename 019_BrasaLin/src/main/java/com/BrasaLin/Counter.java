package com.BrasaLin;

public class Counter
{
    public int count, total, index;
    final ShotStatsTask owner;

    public Counter(ShotStatsTask o, int i)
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
