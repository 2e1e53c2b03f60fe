/*
 * Four public double values tied to the GridHolder given at construction.
 */
package com.BrasaLin;

public class Bounds {
    final GridHolder holder;

    protected Bounds(GridHolder gridHolder) {
        holder = gridHolder;

        x = 1E-40;
    }

    public double x, y, z, f;
}
