/*
 * Forwards each mouse click to the static ClickHost.onMouseClicked handler, passing the owner
 * given at construction along with the event.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseClickAdapter extends MouseAdapter
    {
    final ClickHost owner; // ClickHost containing the adapter
    
    MouseClickAdapter(ClickHost owner)
        {
        this.owner=owner;
        } // end MouseClickAdapter
    
    @Override
    public void mouseClicked(MouseEvent e) {ClickHost.onMouseClicked(owner,e);}
    
    } // end MouseClickAdapter
