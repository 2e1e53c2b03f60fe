/*
 * Keeps a running weighted mean of sample values and records each sample as a WeightedPoint next
 * to the stored origin.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class WeightedAverager
{
  public double xOrigin;
  public double yOrigin;
  public double weightedSum;
  public double totalWeight;
  public double mean;
  public ArrayList<WeightedPoint> samples;
  final Analysis owner;
  
  public WeightedAverager(Analysis owner, double xOrigin, double yOrigin)
  {
    this.owner = owner;
    this.samples = new ArrayList();
    this.mean = 0.0D;
    this.weightedSum = 0.0D;
    // Starting at 1E-50 means a first sample with weight 0 gives a mean of 0 rather than NaN.
    this.totalWeight = 1E-050D;
    
    this.xOrigin = xOrigin;
    this.yOrigin = yOrigin;
  }
  
  void addSample(double x, double y, double value, double weight)
  {
    this.samples.add(new WeightedPoint(this.owner, x, y, value, weight));
    double weightedValue = value * weight;
    this.weightedSum += weightedValue;
    this.totalWeight += weight;
    
    // Example: value 2 with weight 1, then value 4 with weight 3, gives a sum of 14 over about 4,
    // so the mean is 3.5.
    this.mean = (this.weightedSum / this.totalWeight);
  }
}
