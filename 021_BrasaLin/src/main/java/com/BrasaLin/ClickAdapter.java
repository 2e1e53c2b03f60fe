package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Passes mouse clicks on to its ChartView2. */
class ClickAdapter extends MouseAdapter {

  final ChartView2 chartView;

  //--------------------------------------------------------------------------
  ClickAdapter(ChartView2 chartView) {
    this.chartView = chartView;
  }
  //--------------------------------------------------------------------------
  @Override
  public void mouseClicked(MouseEvent e) {
    ChartView2.handleMouseClicked(chartView, e);
  }
}
