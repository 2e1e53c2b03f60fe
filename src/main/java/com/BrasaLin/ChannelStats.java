/*
 * Keeps four parallel per-index arrays sized by allocate, which must run before reset or
 * updateRatios. reset clears counts and totals, and updateRatios turns totals over weights into
 * non-decreasing ratios in sums. The static enabled flag is shared by all instances and makes both
 * loops stop after index 0.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Per-index sums, totals, weights and counts with derived ratios
 */
public class ChannelStats {

  final TrendGridTask owner;

  public double lower;
  public double upper;

  public int sampleCount = 0;
  public double peak = 0;
  public double mean = 0;
  public boolean valid = false;

  public double[] sums;
  public double[] totals;
  public double[] weights;
  public int[] counts;

  public static boolean enabled;

  protected ChannelStats(TrendGridTask owner) {
    super();
    boolean wasEnabled = enabled;
    this.owner = owner;

    sampleCount = 0;
    peak = 0;
    mean = 0;
    valid = false;

    // A nonzero ExceptionMonitor.a makes each construction flip the shared enabled flag.
    if (ExceptionMonitor.a != 0) {
      enabled = !wasEnabled;
    }
  }


  public void allocate(int length) {
    sums = new double[length];
    totals = new double[length];
    weights = new double[length];
    counts = new int[length];
  }


  public void updateRatios() {
    boolean alternate = enabled;
    // running maximum of the ratios
    double runningMax = 0;

    for (int i = 0; i < sums.length; i++) {

      if (!alternate) {
        // ratio only once more than 20 samples were counted
        if (counts[i] > 20) {
          sums[i] = totals[i] / weights[i];
          // Clamping to the previous ratio keeps sums rising, so ratios 2, 1, 3 become 2, 2, 3.
          sums[i] = Math.max(sums[i], runningMax);
          runningMax = sums[i];
        }
      }
      else {
        runningMax = sums[i];
      }
      if (alternate) break;
    }
  }


  public void reset() {
    boolean alternate = enabled;

    for (int i = 0; i < sums.length;) {

      counts[i] = 0;
      totals[i] = 0;
      // A tiny weight instead of zero makes a zero total give a ratio of 0 and not NaN.
      weights[i] = 1E-40;
      i++;
      if (alternate) break;
    }
  }
}
