package com.BrasaLin;

/**
 * Mutable record holding an index and two bound pairs, min/max and low/high, for its Owner.
 */
public class RangeEntry {

    protected RangeEntry(Owner m)
    {
        owner = m;
    }

    public static boolean enabled = false;
    final Owner owner;
    public int index;
    public double min;
    public double max;
    public double low;
    public double high;
}
