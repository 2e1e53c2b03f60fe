/*
 * Three public flags; the grid is shown by default, labels and legend hidden.
 */
package com.BrasaLin;

/**
 * Rendering option flags.
 */
public class RenderOptions {
    public boolean showGrid = true;
    public boolean showLabels = false;
    public boolean showLegend = false;
}
