/*
 * Pairs a float array and a flag with the ValueModel that owns them.
 */
package com.BrasaLin;

public class ValueSet {
    public float[] values;
    public boolean flag;
    final ValueModel owner;

    protected ValueSet(ValueModel owner) {
        this.owner = owner;
    }
}
