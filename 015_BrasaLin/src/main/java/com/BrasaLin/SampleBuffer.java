/*
 * Holds a sample array with lower and upper bounds for its SampleSource owner; construction sets
 * size 1, position 0 and leaves samples null.
 */
package com.BrasaLin;

public class SampleBuffer
{
  public int size;
  public int position;
  public long[] samples;
  public double lowerBound;
  public double upperBound;
  final SampleSource parent;

  protected SampleBuffer(SampleSource owner)
  {
    this.parent = owner;
    this.size = 1;
    this.position = 0;
  }
}
