/*
 * Holds one text entry's style for its owning TextStylePanel (text, color, visibility and order),
 * with the color starting as black.
 */
package com.BrasaLin;

import java.awt.Color;

public class TextStyle {
    public String text;
    public Color color;
    public boolean visible;
    public int order;

    final TextStylePanel owner;

    protected TextStyle(TextStylePanel owner) {
        this.owner = owner;
        color = Color.BLACK;
    }
}
