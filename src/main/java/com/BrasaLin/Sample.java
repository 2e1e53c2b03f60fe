/*
 * Pairs an index with a value that starts at -9999.0.
 */
package com.BrasaLin;

public class Sample
{
    public int index;
    public double value;
    
    public Sample() {
        super();
        this.value = -9999.0;
    }
}
