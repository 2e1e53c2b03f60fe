package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to the chart view.
 */
class ClickAdapter extends MouseAdapter {
  final ChartView owner;
  ClickAdapter(ChartView owner) {
    this.owner = owner;
  }
  @Override
  public void mouseClicked(MouseEvent e) {
    ChartView.handleClick(owner, e);
  }
}
