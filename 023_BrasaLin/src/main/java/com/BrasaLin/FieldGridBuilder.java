package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class FieldGridBuilder {
	public FloatGrid weightGrid;
	public FloatGrid valueGrid;

	public FieldGridBuilder(Table_Abstract table, String rowColumn, String colColumn, String valueColumn,
			Range_Double range1, Range_Double range2, double cellSize, double padding) throws Exception {

		try {
			// Truncation sets the cell count: a range of 100 with padding 5 and cell size 10 gives
			// (100 + 10) / 10 = 11 cells.
			int rowCount = (int) ((range1.range() + 2.0 * padding) / cellSize);
			int colCount = (int) ((range2.range() + 2.0 * padding) / cellSize);
			double startX = range1.rangeMin() - padding;
			double startY = range2.rangeMin() - padding;
			weightGrid = new FloatGrid(startX, startY, cellSize, cellSize, rowCount, colCount);
			valueGrid = new FloatGrid(startX, startY, cellSize, cellSize, rowCount, colCount);

			valueGrid.fill(0.0F);
			weightGrid.fill(0.0F);
			// Both arrays are written in place below, so the grids hold the results with no copy
			// back.
			float[][] weightData = weightGrid.values();
			float[][] valueData = valueGrid.values();
			int rowCol = table.column_indexOfColumn(rowColumn);
			int colCol = table.column_indexOfColumn(colColumn);
			int valCol2 = table.column_indexOfColumn(valueColumn);

			for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				for (int colIndex = 0; colIndex < colCount; colIndex++) {

					// The row index steps along the first axis (X) and the column index along the
					// second (Y), both starting at the padded minimum.
					double currentX = startX + cellSize * rowIndex;
					double currentY = startY + cellSize * colIndex;

					// The tiny starting weight keeps the division below finite when no table row
					// adds any weight.
					double weightSum = 1e-20;
					double valueSum = 0.0;

					// every table row contributes with a weight falling off with its distance to the cell
					for (int row = 0; row < table.row_count(); row++) {
						double px = table.getDouble(row, rowCol);
						double py = table.getDouble(row, colCol);
						double pv = table.getDouble(row, valCol2);

						double dx = currentX - px;
						double dy = currentY - py;

						// The weight is 1000 for a point on the cell, 500 at one cell size away,
						// and falls toward zero with squared distance, so no point is ever fully
						// ignored.
						double weight = 1000 * (cellSize * cellSize) / (cellSize * cellSize + (dx * dx + dy * dy));
						weightSum = weightSum + (float) weight;
						valueSum = valueSum + (float) (weight * pv);
					}

					weightData[rowIndex][colIndex] = (float) weightSum;
					// Dividing by the weight sum turns the accumulated products into a weighted
					// average of the point values.
					valueData[rowIndex][colIndex] = (float) (valueSum / weightSum);
				}
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}
}
