/*
 * Forwards each mouse click on the owning chart panel to the static ChartPanel.handleClick,
 * passing that owner along.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {
    
    final ChartPanel owner;
    
    ClickAdapter(ChartPanel owner) { this.owner = owner; }
    
    @Override
    public void mouseClicked(MouseEvent e) { ChartPanel.handleClick(owner, e); }
}
