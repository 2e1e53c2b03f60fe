/*
 * Public-field holder that groups GridIndex items with index bounds, a count and value limits.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class PlotDataBlock
{
    public ArrayList <GridIndex> items = new ArrayList <GridIndex> ();
    public int startIndex, endIndex, count;
    public double minValue, maxValue, lowerBound, upperBound;
}
