/*
 * Forwards each mouse click to CanvasPanel's static click handler, passing along the panel this
 * adapter was created for.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {
    final CanvasPanel owner;

    ClickAdapter(CanvasPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        CanvasPanel.handleMouseClick(this.owner, event);
    }
}
