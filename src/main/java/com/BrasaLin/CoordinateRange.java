/*
 * Plain holder for an X range in doubles and a Y range in ints.
 */
package com.BrasaLin;

public class CoordinateRange
{
  public CoordinateRange() {}
  public double minX;
  public double maxX;
  public int minY;
  public int maxY;
}
