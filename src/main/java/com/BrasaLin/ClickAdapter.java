/*
 * Forwards every mouse click on the component it is attached to into ChartView's static click
 * handler, along with the view it was built with.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Passes mouse clicks on to its ChartView. */
class ClickAdapter extends MouseAdapter {

  final ChartView chartView;

  //--------------------------------------------------------------------------
  ClickAdapter(ChartView chartView) {
    this.chartView = chartView;
  }
  //--------------------------------------------------------------------------
  @Override
  public void mouseClicked(MouseEvent e) {
    ChartView.handleMouseClicked(chartView, e);
  }
}
