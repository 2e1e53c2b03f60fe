/*
 * Holds minimum and maximum X and Y values, all zeroed on construction, together with a ChartModel
 * reference.
 */
package com.BrasaLin;

public class Bounds2 {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;
    final ChartModel model;

    public Bounds2(ChartModel model) {
        this.model = model;
        this.minX = 0.0D;
        this.minY = 0.0D;
        this.maxX = 0.0D;
        this.maxY = 0.0D;
    }
}
