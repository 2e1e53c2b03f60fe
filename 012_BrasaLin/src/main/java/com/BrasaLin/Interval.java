/*
 * Holds an integer start/end range, both zero initially, plus low/high value arrays for an owning
 * FieldEvaluator.
 */
package com.BrasaLin;

public class Interval {
    protected Interval(FieldEvaluator owner) {
        this.owner = owner;
        start = 0;
        end = 0;
    }
    
    final FieldEvaluator owner;
    public int start, end;
    public double[] lowValues, highValues;
}
