/*
 * Holds a pixel size and x/y offsets for the Chart given to its protected constructor.
 */
package com.BrasaLin;

public class ChartLayout {

    public int width;
    public int height;

    protected ChartLayout(Chart chart)
    {
        owner = chart;
    }

    final Chart owner;
    public double offsetX;
    public double offsetY;

}
