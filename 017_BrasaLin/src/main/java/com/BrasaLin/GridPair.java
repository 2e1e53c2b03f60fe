/*
 * Builds two grids over the data extent, padded by interpDistance on every side. For each node,
 * one grid holds the sum of distance weights over all table rows and the other holds the weighted
 * mean of the value column. Every node visits every row, so cost grows as NX times NY times row
 * count; errors are logged and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class GridPair
{

    public GridPair(Table_Abstract table, String xAttr, String yAttr, String valAttr, Range_Double xRange,
            Range_Double yRange, double gridDensity, double interpDistance) throws Exception
    {
        try
        {
            int NY, NX;
            double baseX, baseY;
            // Node counts truncate; e.g. an x range of 1000, padding 100 and density 10 give NX =
            // 120, starting at rangeMin minus 100.
            NX = (int) ((2 * interpDistance + xRange.range()) / gridDensity);
            NY = (int) ((2 * interpDistance + yRange.range()) / gridDensity);
            baseX = xRange.rangeMin() - interpDistance;
            baseY = yRange.rangeMin() - interpDistance;
            amplitudeGrid = new FloatGrid(baseX, baseY, gridDensity, gridDensity, NX, NY);
            phaseGrid = new FloatGrid(baseX, baseY, gridDensity, gridDensity, NX, NY);
            phaseGrid.fill(0f);
            amplitudeGrid.fill(0f);
            float[][] ampFilteredValues = amplitudeGrid.values();
            float[][] depFilteredValues = phaseGrid.values();
            double xLoc, yLoc, x2, y2, w;
            int xI = table.column_indexOfColumn(xAttr);
            int yI = table.column_indexOfColumn(yAttr);
            int cI = table.column_indexOfColumn(valAttr);

            for (int h = 0; BinGeometry.guard == 0 && h < NX; h++)
                for (int c = 0; BinGeometry.guard == 0 && c < NY; c++)
                {
                    xLoc = (baseX + gridDensity * h);
                    yLoc = (baseY + gridDensity * c);

                    double num = 0.00000000000000000000d;
                    // The tiny starting denominator keeps num/denom finite when there are no rows,
                    // giving a mean of 0.
                    double denom = 1e-20d;
                    for (int i = 0; BinGeometry.guard == 0 && i < table.row_count(); i++)
                    {
                        x2 = table.getDouble(i, xI);
                        y2 = table.getDouble(i, yI);
                        double value = table.getDouble(i, cI);

                        double rsq = ((xLoc - x2) * (xLoc - x2) + (yLoc - y2) * (yLoc - y2));

                        // The weight is 1000 at the node and halves at one grid spacing;
                        // interpDistance only pads the extent and does not cut off distant rows.
                        w = 1000d * (gridDensity * gridDensity) / (gridDensity * gridDensity + rsq);

                        // Each weight and product is narrowed to float before being added to the
                        // double accumulators.
                        denom += (float) w;
                        num += (float) (w * value);
                    }
                    ampFilteredValues[h][c] = (float) (denom);
                    depFilteredValues[h][c] = (float) (num / (denom));
                }
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
            throw e;
        }
    }

    public FloatGrid amplitudeGrid, phaseGrid;

}
