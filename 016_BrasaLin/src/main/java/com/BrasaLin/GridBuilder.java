/*
 * Builds two grids of the same shape over the x and y extent of a table's points, padded by
 * projectionDistance on every side. Each cell is filled by inverse-distance weighting over every
 * table row: valueGrid gets the weighted mean of the value column and weightGrid the summed
 * weight. All the work happens in the constructor, so both fields are complete once it returns, at
 * a cost of cells times rows.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SelectionEvent;

public class GridBuilder
{
	public Grid weightGrid;
	public Grid valueGrid;

    public GridBuilder(Table_Abstract table, String xColumn, String yColumn, String valueColumn, SelectionEvent xInfo, SelectionEvent yInfo, double cellSize, double projectionDistance)
            throws Exception {
        int q = Flags.flowCounter;
        try {
            // Cell counts cover the range plus projectionDistance on both sides and are truncated:
            // range 10, projectionDistance 1 and cellSize 0.5 give (10 + 2) / 0.5 = 24 cells, and
            // any remainder smaller than one cell is dropped.
            int xw = (int) ((xInfo.getRange() + projectionDistance * 2.0D) / cellSize);
            int yw = (int) ((yInfo.getRange() + projectionDistance * 2.0D) / cellSize);
            // Both grids start projectionDistance below the smallest x and y, so the padding is
            // split evenly around the data.
            double startX = xInfo.getMin() - projectionDistance;
            double startY = yInfo.getMin() - projectionDistance;

            this.weightGrid = new Grid(startX, startY, cellSize, cellSize, xw, yw);
            this.valueGrid = new Grid(startX, startY, cellSize, cellSize, xw, yw);

            this.valueGrid.fill(0.0F);
            this.weightGrid.fill(0.0F);

            float[][] weights = this.weightGrid.getData();
            float[][] values = this.valueGrid.getData();

            // Column names are resolved once here so the inner loop reads values by index.
            int xColumnIndex = table.findColumn(xColumn);
            int yColumnIndex = table.findColumn(yColumn);
            int valueColumnIndex = table.findColumn(valueColumn);
            for (int xi = 0; xi < xw; xi++) {
                if (q == 0) {
                    for (int yi = 0; (yi < yw) &&
                            (q == 0); yi++) {
                        // The sample point for cell (xi, yi) is offset from the start by whole
                        // cells, with no half-cell shift.
                        double cellCenterX = startX + cellSize * xi;
                        double cellCenterY = startY + cellSize * yi;
                        // The tiny starting weight keeps the division below finite when the table
                        // has no rows, and the cell value then comes out 0.
                        double weightSum = 1.0E-020D;
                        double valueSum = 0.0D;
                        for (int i = 0; i < table.getRowCount(); i++) {
                            if (q != 0) {
                                break;
                            }
                            double xj = table.getDouble(i, xColumnIndex);
                            double yj = table.getDouble(i, yColumnIndex);
                            double vj = table.getDouble(i, valueColumnIndex);

                            double dXi = cellCenterX - xj;
                            double dYi = cellCenterY - yj;

                            // Inverse-distance weight, scaled by the cell area.
                            double weightI = 1000.0D * (cellSize * cellSize) / (cellSize * cellSize + (dXi * dXi + dYi * dYi));

                            // Weight is 1000 at the point itself and falls with squared distance:
                            // with cellSize 1, a row at distance 1 adds 1000 / 2 = 500 and one at
                            // distance 3 adds 1000 / 10 = 100. Each term is rounded to float
                            // before it is summed.
                            weightSum += (float) weightI;

                            valueSum += (float) (weightI * vj);
                            if (q != 0) {
                                break;
                            }
                        }
                        weights[xi][yi] = (float) weightSum;
                        // The cell value is valueSum / weightSum, the weighted mean of the value
                        // column over all rows.
                        values[xi][yi] = (float) (valueSum / weightSum);
                        if (q != 0) {
                            break;
                        }
                    }
                }
                if (q != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            // Failures are logged to ExceptionMonitor and rethrown, so the caller never gets a
            // half-built instance.
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
