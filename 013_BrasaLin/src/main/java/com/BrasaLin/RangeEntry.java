package com.BrasaLin;

public class RangeEntry {

    protected RangeEntry(RangeTable m)
    {
        owner = m;
    }

    public static boolean enabled = false;
    final RangeTable owner;
    public int index;
    public double min;
    public double max;
    public double low;
    public double high;
}
