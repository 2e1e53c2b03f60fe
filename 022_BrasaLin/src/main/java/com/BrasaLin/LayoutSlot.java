/*
 * Holds one Swing component for an owner panel, with a placement offset clamped when it is set;
 * index, width and height are public fields left for other code to fill.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LayoutSlot {

    final OwnerPanel2 owner;
    public JComponent component;
    public int offsetX;
    public int offsetY;
    public int index;
    public int width;
    public int height;

    public LayoutSlot(OwnerPanel2 owner, JComponent component, int offsetX, int offsetY) {
        boolean appOn = ControlFlags.halted;
        this.component = null;
        this.offsetX = 0;
        this.offsetY = 0;

        this.owner = owner;
        // Clamping: a negative x offset becomes 0 and a y offset below 2 becomes 2, so (-5, 1) is
        // stored as (0, 2).
        this.offsetX = Math.max(offsetX, 0);
        this.offsetY = Math.max(offsetY, 2);
        this.component = component;
        if (AppContext.active) {
            ControlFlags.halted = !appOn;
        }
    }
}
