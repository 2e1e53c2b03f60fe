/*
 * Pairs a series' data with its drawing color, starting with no data and red, for the owning
 * Settings2.
 */
package com.BrasaLin;

import java.awt.Color;

public class SeriesStyle {
    public SeriesData data;
    public Color color;
    final Settings2 owner;

    protected SeriesStyle(Settings2 owner) {
        this.owner = owner;
        this.data = null;
        this.color = Color.RED;
    }
}
