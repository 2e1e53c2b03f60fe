/*
 * Three parallel six-element double arrays, all allocated at construction, plus their owner
 * reference.
 */
package com.BrasaLin;

public class SixSampleBuffer
{
  public double[] valuesA;
  public double[] valuesB;
  public double[] valuesC;
  final DebugFlags2 owner;

  protected SixSampleBuffer(DebugFlags2 owner)
  {
    this.owner = owner;
    this.valuesA = new double[6];
    this.valuesB = new double[6];
    this.valuesC = new double[6];
  }
}
