/*
 * Record holding an entry's item type, icon, label, row and column, Swing component, and owning
 * ColumnData.
 */
package com.BrasaLin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ButtonEntry
{
  public ItemData type;
  public ImageIcon icon;
  public String label;
  public int row;
  public int column;
  public JComponent component;
  final ColumnData owner;
  
  public ButtonEntry(ColumnData frameStrip) {
    owner = frameStrip;
  }
}
