/*
 * Forwards each mouse click to ChartPanel3's static click handler, passing along the panel this
 * listener was built for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter {
    final ChartPanel3 owner;

    ClickHandler(ChartPanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ChartPanel3.handleMouseClick(owner, e);
    }
}
