package com.BrasaLin;

/**
 * Pairs a plottable source with an index.
 */
public class SourceSlot {
    public Plottable source = null;
    public int index = -9999;
}
