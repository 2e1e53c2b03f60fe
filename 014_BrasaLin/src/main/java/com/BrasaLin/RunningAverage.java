/*
 * Accumulates a sum and count of float samples for one row and column of a Model.
 */
package com.BrasaLin;

public class RunningAverage {
    public int row;
    public int column;
    public double sum = 0.0;
    /**
     * Starts at 1.0e-20, so it is never zero; after three add calls it is just over 3.
     */
    public double count = 1.0e-20;
    public double lastValue = 0.0;
    final Model owner;

    public RunningAverage(Model model, int row, int column) {
        boolean tracking;
        tracking = Model.trackingEnabled;
        owner = model;
        this.row = row;
        this.column = column;
        if (DebugFlags.debugEnabled) {
            Model.trackingEnabled = (tracking == false);
        }
    }

    public void add(float value) {
        this.sum = this.sum + (double) value;
        this.count = this.count + 1.0;
    }
}
