/*
 * Per-bin accumulator owned by a DataSet. allocate sizes four parallel arrays, reset clears
 * counts, weights and totals, and updateMaxima turns weight/total ratios into a non-decreasing
 * sequence in values. reset and updateMaxima both read values.length, so allocate must run first.
 */
package com.BrasaLin;

//=========================================================================
public class Statistics {

    /**
     * minimum and maximum stay 0.0 and the arrays stay null until allocate.
     */
    protected Statistics (DataSet owner) {
      super();
      this.owner = owner;
      count     = 0;
      sum        = 0;
      average    = 0;
      sorted      = false;
    }

    final DataSet owner;
    public int count;
    public double minimum;
    public double maximum;
    public boolean sorted;
    public double sum;
    public double [] values;
    public double [] weights;
    public double [] totals;
    public double average;
    public int [] counts;
    public static boolean enabled;

  //----------------------------------------------------------------------------
    public void allocate (int n) {
      // Replaces all four arrays with new zero-filled ones of length n, dropping earlier data.
      values                 = new double [n];
      weights                   = new double [n];
      totals                    = new double [n];
      counts                    = new int [n];
    } //end allocate//***********************

  //----------------------------------------------------------------------------
    public void updateMaxima () {
      int i;
      // Starting at 0.0 means no updated bin can drop below zero.
      double runningMaximum = 0.0;
        for (i=0; i<values.length; i++) {
          long window;
            window = 20;
            // Only bins with more than 20 points are updated; values never fall below the previous one
            if (counts [i] > window) {
                // Example: bins with counts 25 and 30 and ratios 0.4 and 0.3 both end at 0.4. A
                // bin with 20 or fewer points keeps its old value and leaves runningMaximum
                // unchanged.
                values [i] = weights [i] / totals [i];
                values [i] = Math.max (values [i], runningMaximum);
                  runningMaximum = values [i];
            }
        } //end for i//***********************
    } //end update//************************

  //----------------------------------------------------------------------------
    public void reset () {
      int i;
      // A tiny nonzero total keeps the division finite for bins that received no totals. values
      // are not cleared.
      final double tinyValue = 1e-40;
        for (i=0; i<values.length; i++) {
            counts  [i] = 0;
            weights [i] = 0;
            totals  [i] = tinyValue;
        }
    } //end reset//*************************
} //end class Statistics//*******************


//=========================================================================
