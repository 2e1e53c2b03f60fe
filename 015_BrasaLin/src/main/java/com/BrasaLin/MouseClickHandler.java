package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class MouseClickHandler extends BaseHandler {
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
   public void onInput(InputEvent input) {
      try {
         if (BaseHandler.strictMode || input.type == EventType.MousePressed) {
            if (input.event.getButton() != this.button) {
               return;
            }

            this.x = input.x;
            this.y = input.y;
            this.worldX = input.viewport.toWorldX(this.x);
            this.worldY = input.viewport.toWorldY(this.y);
            this.altDown = input.alt;
            this.ctrlDown = input.ctrl;
            this.shiftDown = input.shift;
            this.dispatch(this, null);
         }

      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

   @Override
   public void onKey(KeyEvent key) {
   }

   @Override
   public void reset() {
   }
}
