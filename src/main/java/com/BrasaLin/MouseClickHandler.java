/*
 * Records the screen and world position of a mouse press made with the configured button, then
 * hands itself to listeners through broadcast. The constructor's button is compared with
 * MouseEvent.getButton, and the data-change and reset callbacks do nothing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class MouseClickHandler extends TraceDisplayListener {
   public int x;
   public int y;
   public double worldX;
   public double worldY;
   public boolean altDown;
   public boolean ctrlDown;
   public boolean shiftDown;
   public int button = 1;

   public MouseClickHandler(int button) {
      this.button = button;
   }

   @Override
   public void onTraceSelected(InputState input) {
      try {
         // When debugMode is set, events other than MousePressed also pass, but the button filter
         // below still applies.
         if (TraceDisplayListener.debugMode || input.mode == EventType.MousePressed) {
            if (input.mouseEvent.getButton() != this.button) {
               return;
            }

            this.x = input.mouseX;
            this.y = input.mouseY;
            // World coordinates come from the selection converting the screen position stored just
            // above.
            this.worldX = input.selection.toWorldX(this.x);
            this.worldY = input.selection.toWorldY(this.y);
            this.altDown = input.shiftDown;
            this.ctrlDown = input.dragging;
            this.shiftDown = input.buttonDown;
            // broadcast receives this handler, so listeners read the public fields set above, and
            // exceptions go to ExceptionMonitor instead of propagating.
            this.broadcast(this, null);
         }

      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void onDataChanged(PaintContext key) {
   }

   @Override
   public void onReset() {
   }
}
