/*
 * Holds sample and coefficient arrays with a dirty flag, tied to a SignalProcessor.
 */
package com.BrasaLin;

public class SignalBuffer {
    public float[] samples;
    public float[] coefficients;
    public boolean dirty;
    final SignalProcessor parent;

    protected SignalBuffer(SignalProcessor outer) {
        this.parent = outer;
    }
}
