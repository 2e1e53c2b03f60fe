/*
 * Tracks the last mouse-move position in pixels, converts it to world coordinates through the
 * event's selection, and notifies its listeners after each update. It ignores other event types,
 * the reset and data-change callbacks, and every event while TraceDisplayListener.debugMode is
 * set.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseStateTracker extends TraceDisplayListener {
   public int mouseX;
   public int mouseY;
   public double worldX;
   public double worldY;

   @Override
   public void onTraceSelected(InputState event) {
      try {
         if (!TraceDisplayListener.debugMode) {
            if (event.mode == EventType.MouseMoved) {
               this.mouseX = event.mouseX;
               this.mouseY = event.mouseY;
               this.worldX = event.selection.toWorldX(this.mouseX);
               this.worldY = event.selection.toWorldY(this.mouseY);
               this.broadcast(this, null);
               return;
            }

            return;
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void onReset() {
   }

   @Override
   public void onDataChanged(PaintContext event) {
   }
}
