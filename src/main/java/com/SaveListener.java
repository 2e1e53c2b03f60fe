package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Hands a click on SetupPanel's save button on to the panel. */
class SaveListener extends MouseAdapter {
   final SetupPanel panel;

   SaveListener(final SetupPanel panel) {
      this.panel = panel;
   }

   @Override
   public void mouseClicked(final MouseEvent evt) {
      SetupPanel.handleSave(panel, evt);
   }
}
