/*
 * Declares a regression object's contract: accumulating three-value observations, per-index value
 * and weight lookup, a total, position lookup from two doubles, reset, enabling, naming, labeling
 * and cloning.
 */
package com.BrasaLin;

public interface Regression {
    public abstract Regression clone();

    public abstract int findIndex(final double p0, final double p1);

    public abstract double getTotal();

    public abstract double getValue(final int p0);

    public abstract double getWeight(final int p0);

    public abstract void reset();

    public abstract void setEnabled(final boolean p0);

    public abstract void accumulate(final double p0, final double p1, final double p2);

    public abstract void setName(final String p0);

    public abstract void setLabel(final String p0);
}
