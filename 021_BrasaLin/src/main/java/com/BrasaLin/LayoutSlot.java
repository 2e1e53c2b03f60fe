package com.BrasaLin;

import javax.swing.JComponent;

/** A class that holds a component and its sizes for the class LayoutPanel.
 */
public class LayoutSlot {

  //Data:
  public JComponent component = null;
  public int minWidth = 0, 
             minHeight = 0, 
             padding, 
             gap, 
             spacing;
  final LayoutPanel panel;

  //------------------------------------------------------------------------
  public LayoutSlot(LayoutPanel panel, JComponent component, int minWidth, int minHeight) {
    this.panel = panel;
    this.minWidth = Math.max(minWidth, 0);
    this.minHeight = Math.max(minHeight, 2);
    this.component = component;
  }
}
