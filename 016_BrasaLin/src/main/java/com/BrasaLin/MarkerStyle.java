package com.BrasaLin;

import java.awt.Color;

import com.MarkerShape;

public class MarkerStyle {
   public String label;
   public Color color;
   public int size;
   public MarkerShape shape;
   public boolean selected;
   public boolean visible;

   public MarkerStyle() {
      this.label = "";
      this.color = Color.RED;
      this.size = 9;
      this.shape = MarkerShape.FilledOval;
      this.selected = false;
      this.visible = false;
   }
}
