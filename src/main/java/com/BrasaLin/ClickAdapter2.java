package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that forwards clicks to the chart panel.
 */
class ClickAdapter2 extends MouseAdapter {

  ClickAdapter2(ChartView chartPanel) {
    target = chartPanel;
  }


  @Override
  public void mouseClicked(MouseEvent e) {
    ChartView.handleMouseClick(target, e);
  }

  final ChartView target;


}
