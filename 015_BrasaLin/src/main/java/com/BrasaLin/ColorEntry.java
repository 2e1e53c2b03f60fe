package com.BrasaLin;

import java.awt.Color;

/**
 * A labelled color with a selected flag and an index.
 */
public class ColorEntry {

    final StyleHost owner;
    public String text;
    public Color color;
    public boolean selected;
    public int index;

    protected ColorEntry(StyleHost x) {
        owner = x;
        color = Color.BLACK;
    }

}
