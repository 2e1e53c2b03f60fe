/*
 * Mouse adapter that forwards each click to LicenseFormPanel.dispatchHelpClicked, along with the
 * panel it was created for.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HelpClickAdapter
extends MouseAdapter {
    final LicenseFormPanel panel;

    HelpClickAdapter(LicenseFormPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        LicenseFormPanel.dispatchHelpClicked(this.panel, mouseEvent);
    }
}
