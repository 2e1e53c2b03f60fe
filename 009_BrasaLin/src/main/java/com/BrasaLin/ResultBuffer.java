/*
 * Holds a value array with its maximum, minimum and average, tied to a ResultHolder owner.
 */
package com.BrasaLin;

public class ResultBuffer
{
  public double maximum;
  public double minimum;
  public double average;
  public double[] values;
  final ResultHolder owner;
  
  public ResultBuffer(ResultHolder o)
  {
    this.owner = o;
  }
}
