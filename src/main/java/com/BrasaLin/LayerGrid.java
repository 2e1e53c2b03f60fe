package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

/**
 * One layer's station column (its velocity or its elevation) over the survey, as LineProfileRenderer
 * samples it along a segment: at a place, the inverse-distance weighted mean of the shot and receiver
 * stations' values (the weights of GridInterpolation's and GeneralUtils' grids). Stations whose table
 * lacks the column take no part; with no station, every place reads 0.
 */
public class LayerGrid
{
	protected double[] x;
	protected double[] y;
	protected double[] z;
	protected int count;

	/** Reads the stations' positions (AnalysisRunner's position columns) and their values of the column. */
	public LayerGrid(String column) throws Exception
	{
		AppContext app = AppContext.getInstance();
		Table_Abstract[] tables = { app.shotTable(), app.receiverTable() };
		int n = 0;
		for (Table_Abstract table : tables)
		{
			if (table != null && table.column_exists(column)) n += table.row_count();
		}
		x = new double[n];
		y = new double[n];
		z = new double[n];
		for (Table_Abstract table : tables)
		{
			if (table == null || !table.column_exists(column)) continue;
			int xi = table.column_indexOfColumn(AnalysisRunner.strings[12]);
			int yi = table.column_indexOfColumn(AnalysisRunner.strings[13]);
			int zi = table.column_indexOfColumn(column);
			for (int row = 0; row < table.row_count(); row++, count++)
			{
				x[count] = table.getDouble(row, xi);
				y[count] = table.getDouble(row, yi);
				z[count] = table.getDouble(row, zi);
			}
		}
	}

	/** The layer's value at a place. */
	public float interpolate(double px, double py)
	{
		double sum = 0.0, weights = 1.0E-60;
		for (int k = 0; k < count; k++)
		{
			double dx = x[k] - px, dy = y[k] - py;
			double w = 1000.0 / (1000.0 + dx * dx + dy * dy);
			sum += w * w * z[k];
			weights += w * w;
		}
		return (float)(sum / weights);
	}
}
