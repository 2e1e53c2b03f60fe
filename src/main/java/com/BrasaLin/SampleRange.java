/*
 * Holds a start and end index with a minimum and maximum value as plain public fields.
 */
package com.BrasaLin;

public class SampleRange
{
  public SampleRange() {}

  public int	startIndex;
  public int	endIndex;
  public double	minValue;
  public double	maxValue;
}
