/*
 * Passes each mouse click to ChartPanel's static click handler, together with the panel this
 * listener was built for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ChartMouseListener extends MouseAdapter {
    final ChartPanel chart;
    ChartMouseListener(ChartPanel parent) {
        super();
        this.chart = parent;
    }
    @Override
    public void mouseClicked(MouseEvent event) {
        ChartPanel.handleMouseClicked(chart, event);
    }
}
