/*
 * Passes every change event on to OwnerPanel.refresh, with the panel it was built with as the
 * argument.
 */
package com.BrasaLin;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OwnerChangeListener implements ChangeListener {
   final OwnerPanel owner;

   @Override
   public void stateChanged(ChangeEvent event) {
      OwnerPanel.refresh(this.owner);
   }

   OwnerChangeListener(OwnerPanel owner) {
      this.owner = owner;
   }
}
