/*
 * Holds a minimum, maximum and step for a RangeOwner's range, starting out marked invalid.
 */
package com.BrasaLin;

public class ValueRange
{
    public double minimum;
    public double maximum;
    public double step;
    public boolean valid;
    final RangeOwner owner;
    
    public ValueRange(final RangeOwner owner) {
        this.owner = owner;
        this.valid = false;
    }
}
