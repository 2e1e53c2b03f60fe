/*
 * Holds x and y float arrays and a selection flag for a LayerContext owner.
 */
package com.BrasaLin;

public class PointData {
    public float[] xValues;
    public float[] yValues;
    public boolean selected;

    final LayerContext owner;

    protected PointData(LayerContext owner) {
        this.owner = owner;
    }
}
