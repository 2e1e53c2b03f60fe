/*
 * Holds a chart's grid size, axis ranges and scales, tied to the Chart passed in; every number
 * field starts at zero.
 */
package com.BrasaLin;

public class Metrics {
    public int cols;
    public int rows;
    public double maxX;
    public double maxY;
    final Chart owner;
    public double scaleX;
    public double scaleY;
    public double minX;
    public double minY;

    protected Metrics(Chart param1) {
        owner = param1;
    }

}
