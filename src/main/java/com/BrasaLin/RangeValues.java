/*
 * Plain holder of summary statistics and row and column counts for an owning Dataset; its fields
 * are public and stay zero until a caller sets them.
 */
package com.BrasaLin;

public class RangeValues
{
    final Dataset owner;
    
    protected RangeValues( Dataset o )
    {
        super();
        this.owner = o;
    }
    public double minValue;
    public double maxValue;
    public double meanValue;
    public double stdDev;
    public double upperBound;
    public double lowerBound;
    public int rows;
    public int columns;
}
