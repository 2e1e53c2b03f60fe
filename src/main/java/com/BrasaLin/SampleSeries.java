package com.BrasaLin;

import java.awt.Color;

/**
 * The data of a bar chart (ChartPanel): the count of samples in each of a row of equal bins that cover
 * the values from minimumValue to maximumValue, with the colour each bar is drawn in.
 */
public class SampleSeries
{
    protected final int[] counts;
    protected final Color[] colors;
    protected final double minimumValue;
    protected final double maximumValue;

    public SampleSeries(int[] counts, Color[] colors, double minimumValue, double maximumValue)
    {
        this.counts = counts;
        this.colors = colors;
        this.minimumValue = minimumValue;
        this.maximumValue = maximumValue;
    }

    public int getSampleCount()
    {
        return counts.length;
    }

    public int getCount(int index)
    {
        return counts[index];
    }

    /** The largest count of any bin. */
    public int getMaximumCount()
    {
        int maximum = 0;
        for (int count : counts)
            maximum = Math.max(maximum, count);
        return maximum;
    }

    public Color getColor(int index)
    {
        return colors[index];
    }

    public double getMinimumValue()
    {
        return minimumValue;
    }

    public double getMaximumValue()
    {
        return maximumValue;
    }
}
