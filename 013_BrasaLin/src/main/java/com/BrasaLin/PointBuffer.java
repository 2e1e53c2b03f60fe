/*
 * Holds x and y float coordinate arrays for a Buffer, together with a dirty flag.
 */
package com.BrasaLin;

public class PointBuffer {
    final Buffer owner;

    protected PointBuffer(Buffer owner) {
        this.owner = owner;
    }

    public float[] xs;
    public float[] ys;
    public boolean dirty;
}
