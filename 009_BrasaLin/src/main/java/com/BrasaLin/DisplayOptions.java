/*
 * Three display toggles: labels start on, grid and legend start off.
 */
package com.BrasaLin;

public class DisplayOptions
{
  public boolean showLabels = true;
  public boolean showGrid = false;
  public boolean showLegend = false;
}
