/*
 * Holds per-sample accumulators (weighted sums, weight totals and contribution counts). allocate
 * sizes them, clearBuffers resets them and updateAverages turns them into averages; allocate must
 * run before the other two, since both index these arrays.
 */
package com.BrasaLin;

public class StatBuffer
{
  public double dataMin;
  public double dataMax;

  public int sampleIndex;
  public double offsetX;
  public double offsetY;

  public boolean enabled;

  public double[] average;
  public double[] weightedSum;
  public double[] weightTotal;
  public int[] count;

  final DataSource3 owner;

  static public int instanceCount;

  protected StatBuffer(DataSource3 owner)
  {
    this.owner = owner;

    sampleIndex = 0;
    offsetX = 0.0;
    offsetY = 0.0;
    enabled = false;

    if (AppContext.countingEnabled)
    {
      instanceCount++;
    }
  }

  public void allocate(int sampleCount)
  {
    average = new double[sampleCount];
    weightedSum = new double[sampleCount];
    weightTotal = new double[sampleCount];
    count = new int[sampleCount];
  }

  public void updateAverages()
  {
    double runningAverage = 0.0;
    int countNeeded = 20;

    for (int i = 0; average.length > i; i++)
    {
      if (instanceCount != 0)
      {
        runningAverage = average[i];
        break;
      }

      // Only samples with more than 20 contributions, so at least 21, get a new average; the
      // others keep their old value and leave the running value unchanged.
      if (count[i] > countNeeded)
      {
        // averages are kept non-decreasing along the buffer
        average[i] = weightedSum[i] / weightTotal[i];
        // For example, averages of 3.0 and then 2.0 along the buffer come out as 3.0 and 3.0.
        average[i] = Math.max(average[i], runningAverage);

        runningAverage = average[i];
      }
    }
  }

  public void clearBuffers()
  {
    for (int i = 0; average.length > i; i++)
    {
      count[i] = 0;
      weightedSum[i] = 0;
      // A tiny non-zero weight total keeps the later division in updateAverages from dividing by
      // zero.
      weightTotal[i] = 1e-40;

      if (instanceCount != 0)
      {
        return;
      }
    }
  }
}
