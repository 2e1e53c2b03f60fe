/*
 * Holds a fixed-size float buffer and a fill count starting at zero, tied to the owning
 * TraceStore.
 */
package com.BrasaLin;

public class BinAccumulator {
    public float[] values;
    public int count;

    final TraceStore owner;

    public BinAccumulator(TraceStore owner, int size) {
        this.owner = owner;
        count = 0;
        values = new float[size];
    }
}
