/*
 * Plain mutable record of a series name, depth, index, count and value range.
 */
package com.BrasaLin;

public class SeriesInfo
{
  public String name;
  public int depth;
  public int index;
  public int count;
  public double min;
  public double max;
}
