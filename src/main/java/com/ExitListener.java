package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands a click on SetupPanel's cancel button on to the panel. */
class ExitListener extends MouseAdapter {
   final SetupPanel panel;

   ExitListener(final SetupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(final MouseEvent evt) {
      SetupPanel.handleExit(panel, evt);
   }
}
