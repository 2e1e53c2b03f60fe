/*
 * Holds public minimum, maximum, total and count fields for a StatsOwner, and the constructor
 * records the owner and sets their starting values.
 */
package com.BrasaLin;

/**
 * Generic container of numerical statistics
 */

public class RunningStats
{
    // Properties
    public double minimum;
    public double maximum;
    public double total;
    public double count;
    
    final StatsOwner owner;
    
    // Constructors
    protected RunningStats(StatsOwner owner)
    {      
        this.owner = owner;
        
        minimum = 1e-40;
        maximum = 0;
        total = 0;
        count = 0;
    }
}
