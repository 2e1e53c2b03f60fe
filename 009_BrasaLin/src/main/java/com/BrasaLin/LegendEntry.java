/*
 * Holds one legend item's color, name, visibility and order, bound to its owning legend.
 */
package com.BrasaLin;

import java.awt.Color;

public class LegendEntry
{
    public Color color;
    public String name;
    public boolean visible;
    public int order;
    final Legend owner;


    protected LegendEntry(Legend p)
    {
        owner = p;
        color = Color.BLACK;
    }
}
