/*
 * Fills a result's three-dimensional value array from per-layer elevation and velocity grids. Each
 * column samples every layer at the cursor's x and y. Each vertical level then places the cursor's
 * z among the layer elevations and stores 1000 divided by the chosen layer's velocity.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Pecos;

public class LevelGridBuilder
{

    public static void fillLevelGrid(ResultWriter result)
    {
        try
        {
            double count = result.getResolution();
            // Layers run from 0 through max inclusive, hence the max + 1 sizes and <= bounds.
            int max = AppContext.getInstance().getModel().getLayerSet().getLastIndex();

            BinGrid[] grid;
            BinGrid[] eleGrid;

            grid = new BinGrid[max + 1];
            eleGrid = new BinGrid[max + 1];

            double eleStore[];
            double velStore[];

            eleStore = new double[20];
            velStore = new double[20];

            for (int lev = 0; lev <= max; lev++)
            {
                eleGrid[lev] = IdentifierChecker.buildGrid(count, count,
                        Pecos.getColNameElev(lev), false);
                grid[lev] = IdentifierChecker.buildGrid(count, count,
                        Pecos.getColNameVel(lev), false);
            }

            int rows;
            int cols;

            rows = result.getRowCount();
            cols= result.getColumnCount();

            int levels = result.getLevelCount();

            float[][][] level;

            level = result.getValues();

            for (int row = 0; row < rows; row++)
            {
                for (int col = 0; col < cols; col++)
                {
                    // Level 0 only positions the cursor for cellX and cellY, whose samples serve
                    // every level of this column.
                    result.moveTo(row, col, 0);

                    for (int lev = 0; lev <= max; lev++)
                    {
                        velStore[lev] = grid[lev].valueAt(result.cellX, result.cellY);
                    }

                    for (int lev = 0; lev <= max; lev++)
                    {
                        eleStore[lev] = eleGrid[lev].valueAt(result.cellX, result.cellY);
                    }

                    for (int lev2 = 0; lev2 < levels; lev2++)
                    {
                        boolean currentValue = false;

                        result.moveTo(row, col, lev2);

                        // Elevations are read as decreasing with layer index, so z at or below the
                        // last layer's elevation takes the last layer's velocity.
                        if (result.cellZ <= eleStore[max])
                        {

                            level[row][col][lev2] =  (float) (1000.0 / velStore[max]);
                            currentValue = true;
                        }

                        if (result.cellZ >= eleStore[0])
                        {
                            // At or above layer 0 the value is scaled by 0.9 and overrides the
                            // branch above. For example, velocity 2 gives 0.9 * 500 = 450.
                            level[row][col][lev2] =  (float) (1 - .1) * (float) (1000.0 / velStore[0]);
                            currentValue = true;
                        }

                        if (!currentValue)
                        {
                            // With no break, a z on a shared boundary matches two layers and the
                            // deeper one wins. With elevations 100, 50, 0 and velocities 2, 4, 5,
                            // z = 50 gives 250 and z = 70 gives 500.
                            for (int lev = 0; lev < max; lev++)
                            {
                                if ((result.cellZ >= eleStore[lev + 1]) && (result.cellZ <= eleStore[lev]))
                                {
                                    level[row][col][lev2] =  (float) (1000.0 / velStore[lev]);
                                    currentValue = true;

                                }
                            }
                            // Falls back to the last layer when z lies in no band, e.g. unordered
                            // elevations.
                            if (!currentValue)
                            {
                                level[row][col][lev2] = (float) (1000.0 / velStore[max]);
                            }
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, leaving level partly filled.
            e.printStackTrace();
        }

    }

}
