package com.BrasaLin;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;

/** Data structure that holds point rendering information for a series.  
 */
public class PointStyle {

  //Data:
  public String label = "";
  public Color color = Color.RED;
  public int size = 9;
  public Java2D_PointSymbol symbol = Java2D_PointSymbol.FilledOval;
  public boolean filled = false;
  public boolean highlighted = false;
  public int order = 0;
}
