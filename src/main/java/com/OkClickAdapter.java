/*
 * Mouse adapter that forwards each click to LicenseFormPanel.dispatchOkClicked, along with the
 * panel it was created for.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class OkClickAdapter
extends MouseAdapter {
    final LicenseFormPanel panel;

    OkClickAdapter(LicenseFormPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        LicenseFormPanel.dispatchOkClicked(this.panel, mouseEvent);
    }
}
