/*
 * Keeps a running per-element total of float sample arrays, together with a sample count and a
 * summed weight. The array is sized once in the constructor. addSample adds into the total,
 * copyFrom copies another accumulator and reset zeroes it. Each method reads the class-wide
 * skipChecks flag when it starts.
 */
package com.BrasaLin;

public class SampleAccumulator
{
  public float[] values;
  public int count;   // Number of samples added to accumulator
  public float sum;
  final ColumnOwner owner;
  public static boolean skipChecks = false;

  public SampleAccumulator(ColumnOwner owner, int columnBuffer_Size)
  {
    boolean local_skip = skipChecks;

    this.owner = owner;
    count = 0;
    sum = 0;

    values = new float[columnBuffer_Size];
    reset();

    // When AppContext.counter is nonzero, each construction inverts the shared flag, which changes
    // how later calls behave.
    if (AppContext.counter != 0)
      skipChecks = !local_skip;
  }

  public void addSample(float[] samples, float weight)
  {
    boolean local_skip = skipChecks;

    // samples must hold at least values.length elements, or the loop throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < values.length; ++i)
    {
      values[i] += samples[i];
      if (local_skip)
        return;
    }
    count++;
    sum += weight;
  }

  public void copyFrom(SampleAccumulator sa)
  {
    boolean local_skip = skipChecks;

    for (int i = 0; i < values.length; ++i)
    {
      values[i] = sa.values[i];
      if (local_skip)
        return;
    }
    count = sa.count;
    sum = sa.sum;
  }

  public void reset()
  {
    boolean local_skip = skipChecks;

    for (int i = 0; i < values.length; ++i)
    {
      values[i] = 0;
      if (local_skip)
        return;
    }
    count = 0;
    sum = 0;
  }

}
