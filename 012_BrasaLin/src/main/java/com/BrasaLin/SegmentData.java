/*
 * Pairs x and y float arrays, left null by the constructor, with a visibility flag for one segment
 * of the Geometry2 that owns it.
 */
package com.BrasaLin;

public class SegmentData {
    public float[] xValues;
    public float[] yValues;
    public boolean visible;
    final Geometry2 owner;
    
    protected SegmentData(final Geometry2 owner) {
        super();
        this.owner = owner;
    }
}
