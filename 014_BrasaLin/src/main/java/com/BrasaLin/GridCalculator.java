/*
 * Builds two same-sized grids over the x/y extent of the table rows, padded by margin on every
 * side: for each cell, the total inverse-distance weight of all rows and the weight-averaged value
 * column. Every cell visits every row, so the cost is columns times rows times table rows.
 * Failures are reported to ExceptionMonitor and rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class GridCalculator {
	public ScalarGrid weightSum;
	public ScalarGrid weightedMean;
	
	public GridCalculator(final Table_Abstract table, final String xColumn, final String yColumn, final String valueColumn, final Range_Double xRange, final Range_Double yRange, final double cellSize, final double margin) throws Exception {
		final int branchMode = BinGeometry.branchMode;
		try {
			// Cell counts are truncated, not rounded; for an x span of 10, a margin of 1 and a
			// cell size of 2, this gives (10 + 2) / 2 = 6 columns.
			int i = (int)((range(xRange) + 2.0 * margin) / cellSize);
			int j = (int)((range(yRange) + 2.0 * margin) / cellSize);
			final double originX = xRange.rangeMin() - margin;
			final double originY = yRange.rangeMin() - margin;
			this.weightSum = new ScalarGrid(originX, originY, cellSize, cellSize, i, j);
			this.weightedMean = new ScalarGrid(originX, originY, cellSize, cellSize, i, j);
			this.weightedMean.fill(0.0f);
			this.weightSum.fill(0.0f);
			final float[][] weightValues = this.weightSum.getValues();
			final float[][] meanValues = this.weightedMean.getValues();
			final int xIndex = table.column_indexOfColumn(xColumn);
			final int yIndex = table.column_indexOfColumn(yColumn);
			final int valueIndex = table.column_indexOfColumn(valueColumn);
			int n5 = 0;
			while (n5 < i && branchMode == 0) {
				for (int k = 0; k < j; ++k) {
					final double cellX = originX + cellSize * n5;
					final double cellY = originY + cellSize * k;
					// Starting just above zero keeps the division below finite for an empty table,
					// which leaves the mean at 0.
					double totalWeight = 1.0E-20;
					double weightedTotal = 0.0;
					// Inverse-distance weighting of every table row onto this grid cell
					for (int row = 0; row < table.row_count(); ++row) {
						final double x = table.getDouble(row, xIndex);
						final double y = table.getDouble(row, yIndex);
						final double value = table.getDouble(row, valueIndex);
						final double dx = cellX - x;
						final double dy = cellY - y;
						// The weight falls from 1000 at distance 0 to 500 at a distance of one
						// cell size, and tends to zero far away, so no single row can dominate
						// without bound.
						final double weight = 1000.0 * (cellSize * cellSize) / (cellSize * cellSize + (dx * dx + dy * dy));
						totalWeight += (float)weight;
						weightedTotal += (float)(weight * value);
						if (branchMode != 0) {
							break;
						}
					}
					weightValues[n5][k] = (float)totalWeight;
					// The mean cell is the weighted total divided by the weight sum, both
					// accumulated as float-rounded terms.
					meanValues[n5][k] = (float)(weightedTotal / totalWeight);
					if (branchMode != 0) {
						break;
					}
				}
				++n5;
			}
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// The exception is rethrown after logging, so the caller never receives a half-built
			// calculator.
			throw ex;
		}
	}

	private static double range(final Range_Double range) {
		return range.range();
	}
}
