package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Forwards mouse clicks to the owning ClickHost.
class ClickForwarder extends MouseAdapter {
   final ClickHost owner;
   ClickForwarder(ClickHost owner) { this.owner = owner; }
   @Override
   public void mouseClicked(MouseEvent me) {
      owner.handleClick(me);
   }
}//ClickForwarder
