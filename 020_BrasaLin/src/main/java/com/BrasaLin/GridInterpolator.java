/*
 * Turns scattered points from a data-source table into a gridded surface. queryPoints reads the x,
 * y and z columns, keeps only rows where all three convert to double, and centres z on its mean.
 * fillGrid rescales those z values, spreads them onto every node of the target grid using squared
 * inverse-distance weights in world coordinates, then subtracts the grid's own mean. buildGrid
 * creates a new grid from AppContext and runs fillGrid on it. Failures go to ExceptionMonitor
 * instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

//----------
public class GridInterpolator
{
	public static boolean interrupted;

	//----------
	public static DataSource2 getDataSource()
	{
		return AppConfig.getInstance().getDataSource();
	}

	//----------
	public static void fillGrid
	(
		Constants2 target,
		String tableName,
		String xColumnName, String yColumnName,
		String zColumnName,
		double zValueAtStart
	)
	{
		boolean interrupted;
		interrupted = GridInterpolator.interrupted;

		try
		{
			// queryPoints returns null for a missing table or after an error. Calling row_count on
			// that null throws into the catch below, so nothing is written to the grid.
			Table_Abstract queried = queryPoints(tableName, xColumnName, yColumnName, zColumnName);
			int rowCount = queried.row_count();

			if (!interrupted && rowCount < 1)
			{
				return;
			}

			double[] x = new double[rowCount];
			double[] y = new double[rowCount];
			double[] z = new double[rowCount];

			int xColumn = queried.column_indexOfColumn("");
			int yColumn = queried.column_indexOfColumn("");
			int zColumn = queried.column_indexOfColumn("");
			int i = 0;
			while (i < rowCount)
			{
				x[i] = queried.getDouble(i, xColumn);
				y[i] = queried.getDouble(i, yColumn);
				// Divides by zValueAtStart, multiplies by 2000 and flips the sign; for example,
				// 500 with zValueAtStart 1000 gives -1000. A zValueAtStart of zero gives infinite
				// or NaN doubles, not an exception.
				z[i] = -2000.0 * queried.getDouble(i, zColumn) / zValueAtStart;
				i++;
				if (interrupted) return;
			}
			double zSum = 0.0;

			// The value array is indexed from zero, so inline and crossline numbers are shifted by
			// their minimums when written; inline 12 with inlineMin 10 lands in row 2.
			float[][] grid = target.getValues();
			final int inlineMin = target.inlineMin();
			final int crosslineMin = target.crosslineMin();

			// Inverse-distance weighting of all points onto each grid node
			int inline = target.inlineMin();
			while (inline <= target.inlineMax())
			{
				if (interrupted) return;

				int crossline = target.crosslineMin();
				while (crossline <= target.crosslineMax())
				{
					double currentX = target.getWorldX(inline, crossline);
					double currentY = target.getWorldY(inline, crossline);

					double currentZ = 0.0;
					// Starting the weight sum at 1e-60 keeps the division defined even when every
					// weight underflows to zero.
					double currentSum = 1.0e-60;
					int c = 0;
					while (c < rowCount)
					{
						double dx = x[c] - currentX;
						double dy = y[c] - currentY;
						// The weight is (1000 / (1000 + d²))², where d is the distance from point
						// to node. It is 1 at the node itself, 0.25 at d² = 1000 and near zero far
						// away, so nearby points dominate the weighted mean.
						double weight = 1000.0 / (1000.0 + dx * dx + dy * dy);
						weight *= weight;
						currentZ += weight * z[c];
						currentSum += weight;
						c++;
					}
					zSum += (currentZ / currentSum);
					grid[inline - inlineMin][crossline - crosslineMin] = (float)(currentZ / currentSum);
					crossline++;
				}
				inline++;
			}
			// The mean divides by numInline * numCrossline, so it is correct only when those
			// counts equal the inclusive min-to-max ranges the loops walk.
			double averageValue = zSum / ((double)(target.numInline() * target.numCrossline()));

			// Remove the mean value from the grid
			inline = target.inlineMin();
			while (inline <= target.inlineMax() && !interrupted)
			{
				int crossline = target.crosslineMin();
				while (crossline <= target.crosslineMax())
				{
					grid[inline - inlineMin][crossline - crosslineMin] = grid[inline - inlineMin][crossline - crosslineMin] - (float)averageValue;
					crossline++;
				}
				inline++;
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	//----------
	public static Constants2 buildGrid
	(String tableName,
		String xColumnName, String yColumnName,
		String zColumnName,
		double zValueAtStart)
	{
		try
		{
			// Returns null only if grid creation throws. fillGrid catches its own errors, so a
			// partly filled or untouched grid is still returned.
			Constants2 result = AppContext.getInstance().createGrid();
			fillGrid(result, tableName, xColumnName, yColumnName, zColumnName, zValueAtStart);
			return result;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	//----------
	public static Table_Abstract queryPoints
	(	String tableName,
		String xColumnName, String yColumnName,
		String zColumnName
	)
	{
		boolean interrupted;
		interrupted = GridInterpolator.interrupted;

		try
		{
			// A missing table makes this return null, and callers must handle that.
			if (!getDataSource().hasTable(tableName))
			{
				return null;
			}

			// The format pattern receives the x, y and z column names and then the table name, in
			// that order. The row count is capped at Pecos.MaxQueryRowCount.
			String query = String.format(strings[1], xColumnName, yColumnName, zColumnName, tableName);
			Table_Abstract queried = getDataSource().query(tableName, query, Pecos.MaxQueryRowCount);

			Table_Memory result = new Table_Memory();
			result.setName(strings[0]);
			int xColumn = result.column_append("", DataType.Double);
			int yColumn = result.column_append("", DataType.Double);
			int zColumn = result.column_append("", DataType.Double);
			// Builds four double columns: x, y, a z column that is later centred, and a column
			// under zColumnName that keeps the raw value.
			int dataColumn = result.column_append(zColumnName, DataType.Double);

			int inQueryX = queried.column_indexOfColumn(xColumnName);
			int inQueryY = queried.column_indexOfColumn(yColumnName);
			int inQueryData = queried.column_indexOfColumn(zColumnName);

			double meanZ = 0.0;
			int i = 0;
			while (i < queried.row_count())
			{
				int row;
				// With the static flag set, the row index comes from the x test as 1 or 0, no row
				// is appended, and the loop stops after the first source row.
				if (interrupted)
				{
					row = queried.canConvertToDouble(i, inQueryX) ? 1 : 0;
				}
				else
				{
					// Rows where any of the three values cannot convert to double are skipped and
					// left out of the mean.
					boolean goodData = queried.canConvertToDouble(i, inQueryX)
						&& queried.canConvertToDouble(i, inQueryY)
						&& queried.canConvertToDouble(i, inQueryData);
					if (!goodData)
					{
						i++;
						continue;
					}
					row = result.row_increment();
				}

				double val = queried.getDouble(i, inQueryData);
				meanZ += val;
				result.putDouble(row, xColumn, queried.getDouble(i, inQueryX));
				result.putDouble(row, yColumn, queried.getDouble(i, inQueryY));
				result.putDouble(row, zColumn, val);
				result.putDouble(row, dataColumn, val);
				i++;
				if (interrupted) break;
			}
			// The 1e-10 keeps the division defined with no rows, giving a mean of 0. With values
			// 2, 4 and 6 the mean is about 4, so the centred z column becomes -2, 0 and 2 while
			// the raw column keeps 2, 4 and 6.
			meanZ /= (1.e-10 + (double)result.row_count());

			// Center the z column on its mean
			i = 0;
			while (i < result.row_count())
			{
				double val = result.getDouble(i, zColumn);
				if (interrupted) return result;

				result.putDouble(i, zColumn, val - meanZ);
				i++;
			}
			return result;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return null;
		}
	}

	//----------
	static final private String[] strings;
	static
	{
		String[] codes = { "", "" };
		String[] Strings = new String[codes.length];

		for (int CodeStringCount = 0; CodeStringCount < codes.length; CodeStringCount++)
		{
			char[] chars = codes[CodeStringCount].toCharArray();
			int length = chars.length;

			for (int i = 0; i < length; i++)
			{
				int mask;

				switch (i % 5)
				{
					case 0: mask = 3;
						break;
					case 1: mask = 83;
						break;
					case 2: mask = 118;
						break;
					case 3: mask = 91;
						break;
					default: mask = 31;
				}

				// Each character is XORed with one of five masks chosen by its position modulo 5.
				chars[i] = (char)(chars[i] ^ mask);
			}

			Strings[CodeStringCount] = new String(chars).intern();
		}

		strings = Strings;
	}
}
