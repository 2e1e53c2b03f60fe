/*
 * Mouse adapter that forwards each click to LicenseFormPanel.dispatchExitClicked, along with the
 * panel it was created for.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ExitClickAdapter
extends MouseAdapter {
    final LicenseFormPanel panel;

    ExitClickAdapter(LicenseFormPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        LicenseFormPanel.dispatchExitClicked(this.panel, mouseEvent);
    }
}
