package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Tracks the last position the user moved the mouse pointer to.
 */
public class MouseTracker extends TraceDisplayListener {
    /**
     * Storage
     */
    public int mouseX, mouseY;
    public double worldX, worldY;

    /**
     * Caches the pointer position when the mouse moves and notifies listeners.
     */
    @Override public void onTraceSelected(InputState e) {
        try {
            //Fail if disabled
            if (TraceDisplayListener.debugMode) return;

            //Filter for mouse events.
            if (e.mode == EventType.MouseMoved) {
                //Cache coordinates
                this.mouseX = e.mouseX;
                this.mouseY = e.mouseY;
                this.worldX = e.selection.toWorldX(this.mouseX);
                this.worldY = e.selection.toWorldY(this.mouseY);

                //Notify listeners
                this.broadcast(this, null);
            }
        } catch (Exception e2) {
            ExceptionMonitor.add(e2);
        }
    }

    @Override public void onReset() { }

    @Override public void onDataChanged(PaintContext context) { }
}
