/*
 * Holds the display settings of one legend item; a new entry starts black, with no label, size
 * zero and hidden.
 */
package com.BrasaLin;

import java.awt.Color;

public class LegendEntry
  {
    public Color color;
    public String label;
    public int size;
    public boolean visible;
    protected LegendEntry(Legend owner)
      {
        this.owner = owner;
        color = Color.BLACK;
      }
    final Legend owner;
  }
