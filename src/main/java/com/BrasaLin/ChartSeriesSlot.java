/*
 * Records where a component sits in a ChartModel3 layout: row, column, span and a minimum size
 * that the constructor clamps to at least 2, so a requested 0 becomes 2.0.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class ChartSeriesSlot
{
  public JComponent component;
  public double minimumSize;
  public int rowIndex;
  public int columnIndex;
  public int span;
  final ChartModel3 owner;
  
  public ChartSeriesSlot(ChartModel3 owner, JComponent component, double minimum)
  {
    this.owner = owner;
    this.component = null;
    this.minimumSize = 100.0D;
    this.minimumSize = Math.max(minimum, 2.0D);
    this.component = component;
  }
}
