/*
 * Placement record for a Chart: grid cell, x/y offsets and scales, all zeroed at construction;
 * static verbose defaults to false.
 */
package com.BrasaLin;

public class Layout
{
  public int row;
  public int column;
  public double offsetX;
  public double offsetY;
  public double scaleX;
  public double scaleY;
  final Chart source;

  public static boolean verbose = false;
  
  public Layout(Chart owner)
  {
    source = owner;
    this.row = 0;
    this.column = 0;
    this.offsetX = 0.0D;
    this.offsetY = 0.0D;
    this.scaleX = 0.0D;
    this.scaleY = 0.0D;
  }
}
