/*
 * Pairs a marker style with a color for a DebugFlags owner, starting with no target and the color
 * red.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorBinding {
    protected ColorBinding(DebugFlags owner) {
        this.owner = owner;
        this.target = null;
        this.color = Color.RED;
    }

    final DebugFlags owner;
    public MarkerStyle target;
    public Color color;
}
