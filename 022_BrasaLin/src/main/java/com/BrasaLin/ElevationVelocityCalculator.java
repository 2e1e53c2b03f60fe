/*
 * Fills every cell of the chart's three-dimensional value grid with 1000 divided by an
 * interpolated layer velocity, so each cell holds a value derived from the layered model at that
 * point. For each grid node it first samples every model surface's elevation and velocity at the
 * node's x,y, then walks the node's layers and picks a velocity by where the cell's z falls among
 * those surfaces. Surface 0 is treated as the top and surface n-1 as the deepest, so elevations
 * are expected to decrease with index.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class ElevationVelocityCalculator {
    public static void calculate(final Chart chart) {
        try {
            final double base = chart.getSpacing();
            // n counts the model's surfaces; each surface has one elevation and one velocity
            // interpolator, both built on the chart spacing.
            final int n = Session.getInstance().getProject().getModel().getLastLayerIndex() + 1;
            final Interpolator[] ei = new Interpolator[n];
            final Interpolator[] vi = new Interpolator[n];
            // Scratch buffers are reused for every grid node; only the first n entries are written
            // and read.
            final double[] el = new double[20];
            final double[] vl = new double[20];
            int row = 0;
            while (row < n) {
                ei[row] = CollectionUtils.createInterpolator(base, base, Pecos.getColNameElev(row), false);
                vi[row] = CollectionUtils.createInterpolator(base, base, Pecos.getColNameVel(row), false);
                ++row;
            }
            final int nr = chart.getRowCount();
            final int nc = chart.getColumnCount();
            final int nl = chart.getLayerCount();
            final float[][][] values = chart.getValues();
            row = 0;
            while (row < nr) {
                int col = 0;
                while (col < nc) {
                    // Layer 0 is set only to obtain the node's x,y, so surface values are
                    // interpolated once per node rather than once per cell.
                    chart.setPosition(row, col, 0);
                    int j = 0;
                    while (j < n) {
                        vl[j] = vi[j].interpolate(chart.x, chart.y);
                        ++j;
                    }
                    int k = 0;
                    while (k < n) {
                        el[k] = ei[k].interpolate(chart.x, chart.y);
                        ++k;
                    }
                    int layer = 0;
                    while (layer < nl) {
                        chart.setPosition(row, col, layer);
                        boolean handled = false;
                        // at or below the deepest surface
                        if (chart.z <= el[n - 1]) {
                            values[row][col][layer] = (float)(1000.0 / vl[n - 1]);
                            handled = true;
                        }
                        // at or above the top surface
                        if (chart.z >= el[0]) {
                            // This test runs after the deepest-surface test, so when both hold,
                            // the top result overwrites it.
                            values[row][col][layer] = 0.9f * (float)(1000.0 / vl[0]);
                            handled = true;
                        }
                        if (!handled) {
                            // every pair of surfaces enclosing the point is checked; a later match wins
                            int surface = 0;
                            // Example: with el = [100, 50, 0] and vl = [2000, 2500, 3000], z = 75
                            // lies between surfaces 0 and 1 and gets 1000/2000 = 0.5, and z = 120
                            // gets 0.9 * 0.5 = 0.45.
                            while (surface < n - 1) {
                                if (chart.z >= el[surface + 1] && chart.z <= el[surface]) {
                                    values[row][col][layer] = (float)(1000.0 / vl[surface]);
                                    handled = true;
                                }
                                ++surface;
                            }
                        }
                        if (!handled) {
                            // Fallback for a z that lies in no bracket, which can happen when
                            // surface elevations are not decreasing at this node.
                            values[row][col][layer] = (float)(1000.0 / vl[n - 1]);
                        }
                        ++layer;
                    }
                    ++col;
                }
                ++row;
            }
        }
        catch (Exception ex) {
            // Any failure stops the whole run, so cells written before it keep their new values
            // and later cells keep their old ones.
            ex.printStackTrace();
        }
    }
}
