/*
 * Holds a histogram, sum, sum of squares and bin range; the range starts empty, running from 1 to
 * 0.
 */
package com.BrasaLin;

public class BinState {
  public long[] histogram;
  public double sum;
  public double sumSquares;
  public int startBin;
  public int endBin;

  protected BinState(Sampler owner) {
    this.owner = owner;
    startBin = 1;
    endBin = 0;
  }

  final Sampler owner;
}
