/*
 * Holds one item's colour, label, visibility and order, tied to the owner given at construction;
 * colour starts black.
 */
package com.BrasaLin;

import java.awt.Color;

public class ColoredItem
{
    public Color color;
    public String label;
    public boolean visible;
    public int order;
    final SeriesOwner2 owner;

    protected ColoredItem(SeriesOwner2 surveyOwner)
    {
        owner = surveyOwner;
        color = Color.BLACK;
    }
}
