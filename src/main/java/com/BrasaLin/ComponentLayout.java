/*
 * Pairs a component with its position, width and scale factor for a Chart.
 */
package com.BrasaLin;

import javax.swing.JComponent;

//=========================================================================================================
public class ComponentLayout {

  public ComponentLayout (Chart owner, JComponent component, double widthAdjustment) {
    super();
    this.owner = owner;
    this.component = null;
    scale  = 100;
    // The scale is the larger of widthAdjustment and 2, so 1.5 gives 2 and 3.0 gives 3. The 100
    // above is always overwritten.
    scale  =Math.max(widthAdjustment, 2);
    this.component = component;
  }

  public JComponent component;
  public int x;
  public int y;
  public int width;
  public double scale;		// At least 2
  final Chart owner;
}

//=========================================================================================================
