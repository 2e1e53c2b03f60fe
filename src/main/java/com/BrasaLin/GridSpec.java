/*
 * Plain holder for a grid's label, layer, line and bin counts, and spacing.
 */
package com.BrasaLin;

public class GridSpec {
    public String label;
    public int layerCount;
    public int lineCount;
    public int binCount;
    public double spacingX;
    public double spacingY;
}
