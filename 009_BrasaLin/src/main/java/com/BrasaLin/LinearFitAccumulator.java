/*
 * Fits a weighted straight line y = a + b·x: accumulate folds each point into running sums, and
 * solve turns those sums into velocity = 1000 / b and intercept a. Nothing in the class clears the
 * sums.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LinearFitAccumulator
{
  public double sumX0;
  public double sumY0;
  public double weightSum;
  public double sumXw;
  public double sumX2w;
  public double sumXYw;
  public double sumYw;
  public boolean solved;
  public double velocity;
  public double intercept;
  final VelocityEstimator owner;
  
  public LinearFitAccumulator(VelocityEstimator paramVelocityEstimator)
  {
    owner = paramVelocityEstimator;
    sumX0 = 0.0D;
    sumY0 = 0.0D;
    weightSum = 0.0D;
    sumXw = 0.0D;
    sumX2w = 0.0D;
    sumXYw = 0.0D;
    sumYw = 0.0D;
    solved = false;
    velocity = 1000.0D;
    intercept = 0.0D;
  }
  
  public void accumulate(double paramDouble1, double paramDouble2, double paramDouble3)
  {
    // Weights below 0.001, including zero and negative ones, are raised to 0.001, so every point
    // still counts a little.
    double d = Math.max(paramDouble3, 0.001D);
    weightSum += d;
    sumXw += d * paramDouble1;
    sumX2w += d * paramDouble1 * paramDouble1;
    sumXYw += d * paramDouble1 * paramDouble2;
    sumYw += d * paramDouble2;
  }
  
  public void solve()
  {
    try
    {
      solved = false;
      double d1 = sumXw * sumXw - weightSum * sumX2w;
      double d2 = Math.abs(d1);
      double d3 = 0.0001D;
      if (ChartConfig.mode == 0)
      {
        // In mode 0, a near-singular sum returns with solved false and keeps the old velocity and
        // intercept. This happens when the x values are nearly equal, so that |denominator| <
        // 0.0001.
        if (d2 < d3) {
          return;
        }
        d2 = sumYw * sumXw - weightSum * sumXYw;
        d3 = d1;
      }
      // In mode 0 with unit weights at (1,2) and (2,4), the denominator is 9 − 10 = −1 and the
      // numerator 18 − 20 = −2. That gives slope 2, velocity 500 and intercept (30 − 30) / −1 = 0.
      velocity = (1000.0D / (d2 / d3));
      intercept = ((sumXw * sumXYw - sumYw * sumX2w) / d1);
      solved = true;
    }
    catch (Exception localException)
    {
      ExceptionMonitor.add(localException);
      solved = false;
    }
  }
}
