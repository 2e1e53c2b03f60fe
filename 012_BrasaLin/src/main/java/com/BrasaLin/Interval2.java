/*
 * Holds a start and end value, both zero at first, for its owning IntervalModel.
 */
package com.BrasaLin;

public class Interval2 {
    public double startValue;
    public double endValue;
    final IntervalModel owner;

    public Interval2(IntervalModel owner) {
        this.owner = owner;
        this.startValue = 0d;
        this.endValue = 0d;
    }
}
