package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands a click on SetupPanel's help button on to the panel. */
class HelpListener extends MouseAdapter {
   final SetupPanel panel;

   HelpListener(final SetupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(final MouseEvent evt) {
      SetupPanel.handleHelp(panel, evt);
   }
}
