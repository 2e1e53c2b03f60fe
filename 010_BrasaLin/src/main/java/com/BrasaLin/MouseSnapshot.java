/*
 * Captures the screen and world position of a mouse event for one chosen button and then calls
 * fireEvent; painting and reset do nothing. applyRecord filters the event, converts its position
 * through the event's PlanarTransform, copies three flags and fires.
 */
package com.BrasaLin;

public class MouseSnapshot extends AbstractCoordinate {
   public int mouseX;
   public int mouseY;
   public double worldX;
   public double worldY;
   public boolean altDown;
   public boolean ctrlDown;
   public boolean shiftDown;
   public int button = java.awt.event.MouseEvent.BUTTON1;
   
   public MouseSnapshot(final int buttonType) {
      this.button = buttonType;
   }
   
   @Override
   public void applyElement(PaintContext context) {
      // Nothing
   }
   
   @Override
   public void reset() {
      // Nothing
   }
   
   @Override
   public void applyRecord(final InputState inputEvent) {
      try {
         // With mode 0 only MousePressed events are taken; in any other mode every event type for
         // the button is accepted.
         if (mode == 0) {
            if (inputEvent.status != EventType.MousePressed) {
               return;
            }
         }
         if (inputEvent.mouseEvent.getButton() != this.button) {
            return;
         }
         this.mouseX = inputEvent.x;
         this.mouseY = inputEvent.y;
         PlanarTransform coords = inputEvent.source;
         this.worldX = coords.toWorldX(this.mouseX);
         this.worldY = coords.toWorldY(this.mouseY);
         // shiftDown, altDown and ctrlDown take the event's pressed, released and dragged flags,
         // in that order.
         this.shiftDown = inputEvent.pressed;
         this.altDown = inputEvent.released;
         this.ctrlDown = inputEvent.dragged;
         this.fireEvent(this, null);
      } catch (Exception e) {
         com.SoldeBex.Shared.ExceptionMonitor.add(e);
      }
   }
}
