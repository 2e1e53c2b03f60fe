package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

/**
 * Constructs a weighting grid and a mean grid from the samples of a table.
 * Every cell of the weighting grid sums the distance-based weights of all
 * samples; weights are not normalized, but mean values are calculated by
 * normalizing weights. The grids cover the x and y ranges plus a margin
 * on every side.
 */
public class WeightedGridPair
{
    /**
     * Constructor calculates grids and sets them inside this object.
     * @param table Holds the samples, one per row.
     * @param xc Column holding x values for samples.
     * @param yc Column holding y values for samples.
     * @param zc Column holding z values for samples.
     * @param xRange Minimum and maximum values for the xc column.
     * @param yRange Minimum and maximum values for the yc column.
     * @param cell Square cell dimension.
     * @param pad Margin added around the ranges, in world coordinates.
     * @exception Exception on any failure, after reporting it.
     */
    public WeightedGridPair(
        Table_Abstract table,
        String xc,
        String yc,
        String zc,
        Range_Double xRange,
        Range_Double yRange,
        double cell,
        double pad)
    throws Exception
    {
        int mode = GridSwitches.mode;
        try {
            int columns = (int) ((xRange.range() + 2 * pad) / cell);
            int rows = (int) ((yRange.range() + 2 * pad) / cell);
            double north = yRange.rangeMin() - pad;
            double west = xRange.rangeMin() - pad;

            weightGrid = new DoubleGrid(west, north,
                cell, cell, columns, rows);
            meanGrid = new DoubleGrid(west, north,
                cell, cell, columns, rows);

            meanGrid.fill(0.0f);
            weightGrid.fill(0.0f);

            float[][] weights = weightGrid.cells();
            float[][] values = meanGrid.cells();

            int xi = table.column_indexOfColumn(xc);
            int yi = table.column_indexOfColumn(yc);
            int zi = table.column_indexOfColumn(zc);

            double XC;
            double YC;
            double dist2;
            double max;
            double totalWeight;
            int row;
            for (int gridX=0; gridX < columns && mode == 0; gridX++) {
                for (int gridY=0; gridY < rows && mode == 0; gridY++) {
                    XC = west + (cell * gridX);
                    YC = north + (cell * gridY);

                    max = 0.0;
                    totalWeight = 1.0e-20;
                    for (row = 0; row < table.row_count() && mode == 0; row++) {
                        double xv = table.getDouble(row, xi);
                        double yv = table.getDouble(row, yi);
                        double zv = table.getDouble(row, zi);

                        // Weight falls off with the squared distance, softened by the cell size
                        double dx = XC - xv;
                        double dy = YC - yv;
                        dist2 = (dx * dx) + (dy * dy);
                        double iv = 1000.0 * (cell * cell) / ((cell * cell) + dist2);

                        // Accumulate the weight and the weighted value
                        totalWeight += (float) iv;
                        max += (float) (iv * zv);
                    }

                    // Fill in the grid with normalized value and the weighting
                    weights[gridX][gridY] = (float) totalWeight;
                    values[gridX][gridY] = (float) (max / totalWeight);
                }
            }
        } // end try
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public DoubleGrid meanGrid;
    public DoubleGrid weightGrid;
}
