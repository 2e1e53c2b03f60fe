/*
 * Mutable record of per-column statistics bound to its owning ConfigHolder; nothing here computes
 * the fields.
 */
package com.BrasaLin;

public class ColumnStats
{

    public ColumnStats(ConfigHolder c)
    {
        owner = c;
    }

    final ConfigHolder owner;
    public double min;
    public double max;
    public double sum;
    public double sumSquares;
    public double mean;
    public int count;
    public int nullCount;
}
