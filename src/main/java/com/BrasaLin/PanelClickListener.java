/*
 * Forwards each mouse click on a chart panel to ChartView's static handler, together with the
 * panel this listener was built for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PanelClickListener extends MouseAdapter {
   final ChartView panel;

   PanelClickListener(ChartView panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      ChartView.handleMouseClick(this.panel, event);
   }
}
