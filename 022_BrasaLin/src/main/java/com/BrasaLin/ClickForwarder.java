/*
 * Forwards each mouse click on a registered component to ChartView's static click handler, along
 * with the owning chart view.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickForwarder extends MouseAdapter {
    ClickForwarder(ChartView owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent mouseEvent) {
        ChartView.handleMouseClick(owner, mouseEvent);
    }

    final ChartView owner;
}
