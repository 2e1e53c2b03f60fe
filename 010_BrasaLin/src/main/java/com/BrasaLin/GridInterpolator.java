/*
 * Builds two grids over a table's x/y bounds, widened by pad on every side, using inverse-distance
 * weighting from every table row to each grid node. meanGrid gets the weighted mean of the value
 * column at each node, and sumGrid gets the total weight. All the work runs in the constructor and
 * takes cols × rows × table-rows steps.
 */
package com.BrasaLin;

import com.ChangeEvent2;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridInterpolator {

    public FloatGrid sumGrid;
    public FloatGrid meanGrid;

    public GridInterpolator(Table_Abstract table, String x_col_name,
                            String y_col_name, String value_col_name,
                            ChangeEvent2 x_limits, ChangeEvent2 y_limits,
                            double cell_size, double pad)
            throws Exception {
        // The shared ExceptionMonitor counter is read once. If it is nonzero, every loop below is
        // skipped and both grids stay zero-filled.
        boolean terminated_threads = ExceptionMonitor.a != 0;

        try {
            // Cell counts are truncated: a range of 95 with pad 5 and cell size 10 gives
            // (95+10)/10 = 10.5, so 10 columns.
            int grid_cols = (int) ((x_limits.getRange() + 2 * pad) / cell_size);
            int grid_rows = (int) ((y_limits.getRange() + 2 * pad) / cell_size);

            double grid_left = x_limits.getMin() - pad;
            double grid_top = y_limits.getMin() - pad;

            sumGrid = new FloatGrid(grid_left, grid_top,
                    cell_size, cell_size, grid_cols, grid_rows);
            meanGrid = new FloatGrid(grid_left, grid_top,
                    cell_size, cell_size, grid_cols, grid_rows);

            meanGrid.fill(0);
            sumGrid.fill(0);

            float[][] sums = sumGrid.getData();
            float[][] values = meanGrid.getData();

            int x_col = table.column_indexOfColumn(x_col_name);
            int y_col = table.column_indexOfColumn(y_col_name);
            int v_col = table.column_indexOfColumn(value_col_name);

            for (int ix = 0; ix < grid_cols && !terminated_threads; ++ix) {
                for (int iy = 0; iy < grid_rows && !terminated_threads; ++iy) {

                    // Each node sits at its cell's minimum-x, minimum-y corner rather than at its
                    // centre.
                    double x = grid_left + ix * cell_size;
                    double y = grid_top + iy * cell_size;
                    // Starting the weight sum at 1e-20 keeps the division below finite when the
                    // table has no rows, so the mean comes out as 0.
                    double sum = 1e-20;
                    double value_total = 0;

                    for (int rec = 0; rec < table.row_count() && !terminated_threads; ++rec) {
                        double xp = table.getDouble(rec, x_col);
                        double yp = table.getDouble(rec, y_col);
                        double value = table.getDouble(rec, v_col);
                        double dx = x - xp;
                        double dy = y - yp;

                        // inverse-square distance weight, softened by the cell area
                        double weight = 1000.0 * (cell_size * cell_size) /
                                (cell_size * cell_size + (dx * dx + dy * dy));
                        // With cell size 10, a point at distance 0 weighs 1000 and a point at
                        // distance 10 weighs 1000*100/200 = 500. Each weight is rounded to float
                        // before it is added.
                        sum += (float) weight;
                        value_total += (float) (weight * value);
                    } // rec

                    sums[ix][iy] = (float) sum;
                    values[ix][iy] = (float) (value_total / sum);
                } // iy
            } // ix

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
            throw ex;
        }
    }
}
