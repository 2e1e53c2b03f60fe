/*
 * Plain data holder for one grid line: numeric settings and a list of IntPair entries.
 */
package com.BrasaLin;

import java.util.ArrayList;

/**
 * Metadata for a single gridline.
 */
public class GridLine {
  public ArrayList<IntPair> entries = new ArrayList<IntPair>();

  public int kind;
  public int index;
  public int count;
  public double step, scale, minValue, maxValue;
}
