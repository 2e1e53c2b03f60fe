/*
 * Plain data holder for one indexed range: upper and lower bounds, start and end values, and the
 * Owner it belongs to.
 */
package com.BrasaLin;

public class RangeSegment {

    public double upper;
    public double lower;

    public double startValue;
    public double endValue;

    public int index;

    final Owner owner;

    public static boolean enabled;

    protected RangeSegment(Owner owner) {

        this.owner = owner;
    }
}
