package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;

/**
 * The gridding of the model SEG-Y exports (SegyExportTask, GridSegyExporter; the other parts' copies of that export
 * name it ValueUtils.buildGrid, Lookups.buildGrid, Config6.buildGrid, Resources.loadGrid, ...):
 * a column of the project's shot and receiver tables, taken at the stations' positions, on a grid of the
 * survey's orientation with the given cell sizes that covers every station. Each cell holds the
 * inverse-distance weighted mean of the stations' values (the weights GridInterpolation gives).
 */
public class GeneralUtils
{
	// ----------------------------------------------------------------------------------
	/**
	 * The grid of a station column. Stations whose table lacks the column take no part; the grid is
	 * empty (no cells) when no station holds it. The flag, false in every call of the tree, changes nothing.
	 */
	public static BinGeometry createGrid(double crosslineSize, double inlineSize, String column, boolean flag) throws Exception
	{
		AppContext app = AppContext.getInstance();
		Table_Abstract[] tables = { app.shotTable(), app.receiverTable() };

		// the stations' positions (AnalysisRunner's position columns) and values
		int count = 0;
		for (Table_Abstract table : tables)
		{
			if (table != null && table.column_exists(column)) count += table.row_count();
		}
		double[] x = new double[count];
		double[] y = new double[count];
		double[] z = new double[count];
		int n = 0;
		for (Table_Abstract table : tables)
		{
			if (table == null || !table.column_exists(column)) continue;
			int xi = table.column_indexOfColumn(AnalysisRunner.strings[12]);
			int yi = table.column_indexOfColumn(AnalysisRunner.strings[13]);
			int zi = table.column_indexOfColumn(column);
			for (int row = 0; row < table.row_count(); row++, n++)
			{
				x[n] = table.getDouble(row, xi);
				y[n] = table.getDouble(row, yi);
				z[n] = table.getDouble(row, zi);
			}
		}

		// the survey's grid with the asked cell sizes, over the stations
		Grid3D_Conversion conversion = app.gridConversion().clone();
		conversion.setBinSize(inlineSize, crosslineSize);
		conversion.prepareRangeFinder();
		for (int i = 0; i < n; i++)
		{
			conversion.addToRangeFinder(x[i], y[i]);
		}
		BinGeometry grid = new BinGeometry(conversion);

		float[][] values = grid.values();
		for (int i = 0; i < values.length; i++)
		{
			for (int j = 0; j < values[i].length; j++)
			{
				double cx = grid.getX(i, j), cy = grid.getY(i, j);
				double sum = 0.0, weights = 1.0E-60;
				for (int k = 0; k < n; k++)
				{
					double dx = x[k] - cx, dy = y[k] - cy;
					double w = 1000.0 / (1000.0 + dx * dx + dy * dy);
					sum += w * w * z[k];
					weights += w * w;
				}
				values[i][j] = (float)(sum / weights);
			}
		}
		return grid;
	}
}
