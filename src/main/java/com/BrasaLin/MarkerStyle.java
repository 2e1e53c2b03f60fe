/*
 * Mutable, all-public settings for one point marker: label, colour, size, symbol, selection and
 * visibility.
 */
package com.BrasaLin;

import java.awt.Color;

import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

public class MarkerStyle {
   public String label;
   public Color color;
   public int size;
   public Java2D_PointSymbol shape;
   public boolean selected;
   public boolean visible;

   /**
    * Defaults to an empty label and a red filled oval of size 9, neither selected nor visible.
    */
   public MarkerStyle() {
      this.label = "";
      this.color = Color.RED;
      this.size = 9;
      this.shape = Java2D_PointSymbol.FilledOval;
      this.selected = false;
      this.visible = false;
   }
}
