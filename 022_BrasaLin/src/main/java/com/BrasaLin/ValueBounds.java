/*
 * A minimum and maximum value with their indices, tied to an owning bounds source.
 */
package com.BrasaLin;

public class ValueBounds {
    final BoundsSource owner;
    public double minValue;
    public double maxValue;
    public int minIndex;
    public int maxIndex;

    protected ValueBounds(final BoundsSource owner) {
        super();
        this.owner = owner;
    }
}
