/*
 * Turns a scaled position into two neighbouring point indices and linear weights; compute
 * overwrites the public fields on each call, and the caller reads them afterwards.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolationWeights {
  public int lowIndex = 0;
  public float lowWeight = 0f;
  public int highIndex = 0;
  public float fraction = 0f;
  public void compute(double excessX, double originX, double scaleX, int numPoints) {
    int mode = ExceptionMonitor.a;
    // When ExceptionMonitor.a is not 0, scale stays 0, so the result is always lowIndex 0,
    // highIndex 1, fraction 0, lowWeight 1.
    double scale = 0.0;
    if (mode == 0) {
      if (excessX < 0) {
        lowIndex = 0;
        highIndex = 0;
        fraction = 1.0f;
        lowWeight = 0f;
        return;
        }
      scale = scaleX;
      }
    double posX = excessX * scale;
    // With scaleX 1 and excessX 1.3: lowIndex 1, highIndex 2, fraction 0.3, lowWeight 0.7.
    lowIndex = (int)posX;
    highIndex = lowIndex + 1;
    fraction = (float)(posX - lowIndex);
    lowWeight = 1f - fraction;
    if (mode == 0) {
      if (lowIndex < numPoints - 1)
        return;
      // clamp to the last point
      lowIndex = numPoints - 1;
      highIndex = numPoints - 1;
      fraction = 0f;
      }
    lowWeight = 1f;
    }
  }
