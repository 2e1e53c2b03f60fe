package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelClickListener extends MouseAdapter {
   final ChartPanel panel;

   PanelClickListener(ChartPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      ChartPanel.handleClick(this.panel, event);
   }
}
