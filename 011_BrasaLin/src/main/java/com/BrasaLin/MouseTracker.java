package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Tracks the last position the user moved the mouse pointer to.
 */
public class MouseTracker extends InputHandlerBase {
    /**
     * Storage
     */
    public int mouseX, mouseY;
    public double worldX, worldY;

    /**
     * Caches the pointer position when the mouse moves and notifies listeners.
     */
    @Override public void onEvent(InputEvent e) {
        try {
            //Fail if disabled
            if (InputHandlerBase.disabled) return;

            //Filter for mouse events.
            if (e.type == EventType.MouseMoved) {
                //Cache coordinates
                this.mouseX = e.x;
                this.mouseY = e.y;
                this.worldX = e.view.toWorldX(this.mouseX);
                this.worldY = e.view.toWorldY(this.mouseY);

                //Notify listeners
                this.broadcast(this, null);
            }
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }

    @Override public void reset() { }

    @Override public void onUpdate(PaintContext context) { }
}
