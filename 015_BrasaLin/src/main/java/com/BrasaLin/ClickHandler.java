/*
 * Adapts Swing mouse clicks to Handler by passing each click event, with the stored Handler
 * instance, to the static Handler.handleClick.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter {
   final Handler handler;

   ClickHandler(Handler handler) {
      super();
      this.handler = handler;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
      Handler.handleClick(this.handler, event);
   }
}
