package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Math.Grid3D_Conversion;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JOptionPane;

/** Checks tables before they are stored or used: a number that is not finite (NaN, infinite) is not stored by the project's
database, so it is set to 0. */
public class CodeValidator
	{
	/** Sets each value of the table's float and double columns that is not finite to 0; returns how many it set. */
	public static int validate(Table_Abstract table) throws Exception
		{
		int count = 0;
		if (table == null)
			return 0;
		for (int column = 0; column < table.column_count(); column++)
			{
			DataType type = table.column_type(column);
			if (type != DataType.Double && type != DataType.Float && type != DataType.FloatIBM)
				continue;
			for (int row = 0; row < table.row_count(); row++)
				{
				double value = table.getDouble(row, column);
				if (Double.isNaN(value) || Double.isInfinite(value))
					{
					table.putDouble(row, column, 0.0);
					count++;
					}
				}
			}
		return count;
		}

	/** Checks the open project's shot and receiver tables and tells how many values it set. */
	public static void validate()
		{
		try
			{
			AppContext context = AppContext.getInstance();
			int count = validate(context.shotTable()) + validate(context.receiverTable());
			JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), Integer.toString(count), "", JOptionPane.INFORMATION_MESSAGE);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** Whether the open project's shot table (shots) or receiver table (receivers) has a column of that name: a name
	the layer model's result column would take from a column already there. */
	public static boolean check(String column, boolean shots, boolean receivers)
		{
		AppContext context = AppContext.getInstance();
		return (shots && context.shotTable() != null && context.shotTable().column_exists(column))
			|| (receivers && context.receiverTable() != null && context.receiverTable().column_exists(column));
		}

	/** A grid of a column of the open project's shot and receiver tables, on bins of the given sizes laid on the project's
	geometry (its origin and angle) over the stations: a bin holds the mean of the stations in it, a bin with none the mean of
	its neighbours once they have one. The stations' X and Y are their tables' second and third columns, as the trace-table
	scans read them (TraceTableScan). With smooth, the means are then averaged over the bins about each. */
	public static BinGeometry createGrid(double inlineSpacing, double crosslineSpacing, String column, boolean smooth) throws Exception
		{
		AppContext context = AppContext.getInstance();
		Grid3D_Conversion base = context.gridConversion();
		Grid3D_Conversion grid = new Grid3D_Conversion(base.m_worldCoordAtOriginX, base.m_worldCoordAtOriginY, base.m_inlineAtOrigin,
			base.m_crosslineAtOrigin, 1, 1, inlineSpacing, crosslineSpacing, base.m_inlineAngle);
		Table_Abstract[] tables = { context.shotTable(), context.receiverTable() };
		for (Table_Abstract table : tables)
			if (table != null && table.column_exists(column) && table.column_count() > 2)
				for (int row = 0; row < table.row_count(); row++)
					grid.addToRangeFinder(table.getDouble(row, 1), table.getDouble(row, 2));
		BinGeometry result = new BinGeometry(grid);
		float[][] values = result.getValues();
		float[][] counts = new float[values.length][values.length > 0 ? values[0].length : 0];
		for (Table_Abstract table : tables)
			{
			if (table == null || !table.column_exists(column) || table.column_count() <= 2)
				continue;
			int index = table.column_indexOfColumn(column);
			for (int row = 0; row < table.row_count(); row++)
				{
				grid.setWorldLocation(table.getDouble(row, 1), table.getDouble(row, 2));
				int i = grid.Inline - grid.inlineMin(), j = grid.Crossline - grid.crosslineMin();
				if (i < 0 || j < 0 || i >= values.length || j >= values[i].length)
					continue;
				values[i][j] += (float) table.getDouble(row, index);
				counts[i][j]++;
				}
			}
		for (int i = 0; i < values.length; i++)
			for (int j = 0; j < values[i].length; j++)
				if (counts[i][j] > 0)
					values[i][j] /= counts[i][j];
		// the empty bins take the mean of their filled neighbours, ring by ring
		boolean filled = true;
		while (filled)
			{
			filled = false;
			float[][] next = new float[counts.length][];
			for (int i = 0; i < counts.length; i++)
				next[i] = counts[i].clone();
			for (int i = 0; i < values.length; i++)
				for (int j = 0; j < values[i].length; j++)
					{
					if (counts[i][j] > 0)
						continue;
					float sum = 0, n = 0;
					for (int di = -1; di <= 1; di++)
						for (int dj = -1; dj <= 1; dj++)
							{
							int a = i + di, b = j + dj;
							if (a >= 0 && b >= 0 && a < values.length && b < values[a].length && counts[a][b] > 0)
								{
								sum += values[a][b];
								n++;
								}
							}
					if (n > 0)
						{
						values[i][j] = sum / n;
						next[i][j] = 1;
						filled = true;
						}
					}
			counts = next;
			}
		if (smooth)
			result.smooth(1);
		return result;
		}
	}
