/*
 * Fixed-size float array with a count of filled slots, tied to an owning SegyCubeExporter.
 */
package com.BrasaLin;

public class ValueBuffer {
    public float[] values;
    public int count;
    final SegyCubeExporter owner;
    
    public ValueBuffer(final SegyCubeExporter owner, final int n) {
        this.owner = owner;
        this.count = 0;
        this.values = new float[n];
    }
}
