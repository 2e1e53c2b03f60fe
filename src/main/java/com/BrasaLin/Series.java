/*
 * Data holder for a Sampler's series: count starts at 1, index at 0, and values stays null until
 * assigned.
 */
package com.BrasaLin;

//=========================================================================================================
public class Series {

    protected Series (Sampler owner) {
        super();
        this.owner = owner;
        count = 1;
        index =0;
    }
    public int count;
    public int index;
    public long[] values;
    public double minimum;
    public double maximum;
    final Sampler owner;
}

//=========================================================================================================
