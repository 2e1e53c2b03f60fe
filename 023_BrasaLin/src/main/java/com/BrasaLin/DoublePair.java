/*
 * Holds a left and a right double, both starting at zero, plus its owner.
 */
package com.BrasaLin;

public class DoublePair
{
    public double left,right;
    final ContextHolder owner;

    public DoublePair(ContextHolder owner)
    {
        this.owner =owner;
        left=0.0d;
        right=0.0d;
    }
}
