package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class MouseStateTracker extends BaseTool {
   public int mouseX;
   public int mouseY;
   public double worldX;
   public double worldY;

   @Override
   public void handleEvent(MouseEventData event) {
      try {
         if (!BaseTool.flowFlag) {
            if (event.type == EventType.MouseMoved) {
               this.mouseX = event.x;
               this.mouseY = event.y;
               this.worldX = event.transform.toWorldX(this.mouseX);
               this.worldY = event.transform.toWorldY(this.mouseY);
               this.notifyListeners(this, null);
               return;
            }

            return;
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public void handleMessage(KeyEventData event) {
   }
}
