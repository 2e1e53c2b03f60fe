package com.BrasaLin;

import java.awt.Color;

/** One marker of a MarkerOverlay: the key (station or shot number) of the row it marks and its colour. */
public class MarkerEntry
{
    public int key;
    public Color color;
    final Plottable owner;

    public MarkerEntry(Plottable owner) {
        this.owner = owner;
    }
}
