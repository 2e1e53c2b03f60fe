/*
 * A per-point record owned by a chart view. It holds three running sums, flags for whether x and y
 * are set, and the last x and y positions, which start at -9999 with both flags false.
 */
package com.BrasaLin;

public class PlotPoint
{
    public boolean hasX;
    public boolean hasY;
    public double sumA;
    public double sumB;
    public double sumC;
    public int lastX;
    public int lastY;

    final ChartView owner;

    protected PlotPoint(ChartView owner)
    {
        this.owner = owner;
        lastX = -9999;
        lastY = -9999;
        hasX = false;
        hasY = false;
    }
}
