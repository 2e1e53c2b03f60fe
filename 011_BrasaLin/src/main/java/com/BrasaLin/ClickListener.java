package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter {

    // make link back to parent so we can send back events
    final TreeListener treeListener;

    ClickListener(TreeListener treeListener) {
        this.treeListener = treeListener;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        TreeListener.handleMouseClicked(this.treeListener, e);
    }
}
