/*
 * Public count, minimum, maximum, sum and sum-of-squares fields, held for an owning Parent.
 */
package com.BrasaLin;

public class RunningStats {
    public int count;
    public double min;
    public double max;
    public double sum;
    public double sumSquares;
    final Parent owner;
    
    protected RunningStats(final Parent owner) {
        this.owner = owner;
    }
}
