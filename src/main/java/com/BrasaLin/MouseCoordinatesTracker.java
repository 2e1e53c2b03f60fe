package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseCoordinatesTracker extends ObjectEventListener {
   public double worldX; // World coordinate x-value of mouse
   public double worldY; // World coordinate y-value of mouse

   public int    mouseX; // Window x-coordinate of mouse
   public int    mouseY; // Window y-coordinate of mouse

   @Override
   public void handleEvent(InputState event) {
      try {
         if (ObjectEventListener.verbose) return;

         // Check if the event is for the mouse
         if (event.mode == EventType.MouseMoved) {
            // Intercept x-y coordinates of mouse
            this.mouseX = event.mouseX;
            this.mouseY = event.mouseY;

            // Convert mouse coordinates to axis coordinates
            worldX = event.selection.toWorldX(mouseX);
            worldY = event.selection.toWorldY(mouseY);

            broadcast(this, null);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void handlePaint(PaintContext drawer) {
      // No implementation needed
   }

   @Override
   public void reset() {
      // No implementation needed
   }
}
