/*
 * Plain holder for an origin point and a row and column count.
 */
package com.BrasaLin;

public class Bounds3
{
  public double originX;
  public double originY;
  public int rows;
  public int columns;
}
