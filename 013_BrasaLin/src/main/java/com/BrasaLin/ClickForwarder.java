/*
 * Passes each mouse click on the listened-to component, together with the owning CanvasPanel, to
 * the static CanvasPanel.forwardClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickForwarder extends MouseAdapter {
    final CanvasPanel owner;
    ClickForwarder(CanvasPanel p) {
        this.owner = p;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        CanvasPanel.forwardClick(owner, e);
    }
}
