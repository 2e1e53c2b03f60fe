/*
 * Holds one color entry's display settings (order, color, label and enabled flag), starting black
 * and tied to its owner.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColorStyle
{
    final StyleOwner owner;
    public int order;
    public Color color;
    public String label;
    public boolean enabled;

    protected ColorStyle(StyleOwner statewrapper)
    {
        owner = statewrapper;
        color = Color.BLACK;
    }
}
