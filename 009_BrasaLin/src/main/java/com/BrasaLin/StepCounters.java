/*
 * Holds four public counters that start at 1 and keeps the ProcessingContext passed to its
 * constructor.
 */
package com.BrasaLin;

public class StepCounters {
    final ProcessingContext owner;
    
    public int minIterations;
    
    public int maxIterations;
    
    public int stepCount;
    
    public int sampleCount;
    
    public StepCounters(ProcessingContext context) {
        owner = context;
        this.minIterations = 1;
        this.maxIterations = 1;
        this.stepCount = 1;
        this.sampleCount = 1;
    }
}
