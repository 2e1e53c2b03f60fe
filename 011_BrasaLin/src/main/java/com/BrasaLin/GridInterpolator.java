/*
 * Builds a gridded surface from scattered samples stored in a data-source table. queryTable reads
 * the x, y and value columns and keeps only the rows where all three convert to double. It also
 * adds a residual column that holds each value minus the mean. interpolateGrid then sets each grid
 * cell to a distance-weighted average of the scaled sample values and subtracts the grid mean.
 * createGrid obtains a new BinGeometry from AppContext and runs both steps. Exceptions are
 * reported to ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class GridInterpolator {

	public static DataSource2 getDataSource() {
		return DataSourceProvider.getInstance().getDataSource();
	}

	static {
		// decode the string table
		String[] strings = new String[2];
		for (int n = 0; n < strings.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 51;
					break;
				case 1:
					key = 89;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 54;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		lookupStrings = strings;
	}

	private static final String[] lookupStrings;

	public static int guardFlag;

	/**
	 * Returns null only if creating the grid throws. interpolateGrid catches its own exceptions,
	 * so the grid returned may be untouched or only partly filled.
	 */
	public static BinGeometry createGrid(String tableName, String xCol, String yCol, String valCol, double radiusSquared) {
		try {
			BinGeometry g = AppContext.getInstance().newBinGeometry();
			interpolateGrid(g, tableName, xCol, yCol, valCol, radiusSquared);
			return g;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	/**
	 * Returns null when the table does not exist or any step throws. The query is capped at
	 * Pecos.MaxQueryRowCount rows.
	 */
	public static Table_Abstract queryTable(String tableName, String xCol, String yCol, String valCol) {
		try {
			if (!getDataSource().hasTable(tableName))
				return null;
			String sql = String.format(lookupStrings[0], xCol, yCol, valCol, tableName);
			Table_Abstract t = getDataSource().query(tableName, sql, Pecos.MaxQueryRowCount);
			Table_Memory out = new Table_Memory();
			out.setName(lookupStrings[1]);
			int oTX = out.column_append("", DataType.Double);
			int oTY = out.column_append("", DataType.Double);
			int oTEr = out.column_append("", DataType.Double);
			int oTV = out.column_append(valCol, DataType.Double);
			double M = 0.0;
			int CX = t.column_indexOfColumn(xCol);
			int CY = t.column_indexOfColumn(yCol);
			int CV = t.column_indexOfColumn(valCol);
			// A row is skipped when any of its three cells cannot convert, so the output can have
			// fewer rows than the query returned.
			for (int r = 0; r < t.row_count(); r++) {
				if (t.canConvertToDouble(r, CX) && t.canConvertToDouble(r, CY) && t.canConvertToDouble(r, CV)) {
					int oR = out.row_increment();
					double V = t.getDouble(r, CV);
					M += V;
					out.putDouble(oR, oTX, t.getDouble(r, CX));
					out.putDouble(oR, oTY, t.getDouble(r, CY));
					out.putDouble(oR, oTEr, V);
					out.putDouble(oR, oTV, V);
				}
			}
			// remove the mean from the residual column
			M /= (1.e-10 + out.row_count());
			for (int r = 0; r < out.row_count(); r++) {
				double V = out.getDouble(r, oTEr);
				out.putDouble(r, oTEr, V - M);
			}
			return out;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return null;
		}
	}

	public static void interpolateGrid(BinGeometry grid, String tableName, String xCol, String yCol, String valCol,
			double radiusSquared) {
		int guard = guardFlag;
		try {
			Table_Abstract t = queryTable(tableName, xCol, yCol, valCol);
			// If queryTable returned null, this call throws, the catch below handles it, and the
			// grid is left unchanged.
			int numSam = t.row_count();
			if (guard != 0 || numSam < 1)
				return;
			double[] SX = new double[numSam];
			double[] SY = new double[numSam];
			double[] SV = new double[numSam];
			int CX = t.column_indexOfColumn("");
			int CY = t.column_indexOfColumn("");
			int CV = t.column_indexOfColumn("");
			for (int s = 0; s < numSam; s++) {
				SX[s] = t.getDouble(s, CX);
				SY[s] = t.getDouble(s, CY);
				double V = t.getDouble(s, CV);
				// Each value is scaled by -2000/radiusSquared. For example, V = 3 with
				// radiusSquared = 1000 gives -6. A radiusSquared of zero yields infinite or NaN
				// values.
				V = -2000.0 * V / radiusSquared;
				SV[s] = V;
			}

			double M = 0.0;
			float[][] h = grid.getValues();
			int iStart = grid.inlineMin();
			int xStart = grid.crosslineMin();
			// Cell indices are shifted by inlineMin and crosslineMin so the first cell maps to
			// h[0][0]. This relies on h spanning numInline by numCrossline.
			for (int il = grid.inlineMin(); il <= grid.inlineMax(); il++) {
				if (guard != 0)
					return;
				for (int xl = grid.crosslineMin(); xl <= grid.crosslineMax(); xl++) {
					double tX = grid.getWorldX(il, xl);
					double tY = grid.getWorldY(il, xl);
					double V = 0.0;
					// The tiny starting weight keeps the division defined if every weight
					// underflows to zero because all samples are very far away.
					double sW = 1.e-60;
					// weighted average of all samples, weight falls off with squared distance
					for (int s = 0; s < numSam; s++) {
						double dX = SX[s] - tX;
						double dY = SY[s] - tY;
						double r2 = (dX * dX + dY * dY);
						// The weight is (1000/(1000+r2)) squared. A sample on the cell gets 1, one
						// at r2 = 1000 gets 0.25, and one at r2 = 3000 gets 0.0625. The 1000 is
						// fixed and does not depend on radiusSquared.
						double P = 1000.0 / (1000.0 + r2);
						P *= P;
						V += P * SV[s];
						sW += P;
					}
					V /= sW;
					M += V;
					h[il - iStart][xl - xStart] = (float) V;
				}
			}
			// This is the mean over all cells. Subtracting it in the next loop makes the finished
			// surface average zero.
			M /= (grid.numInline() * grid.numCrossline());
			for (int il = grid.inlineMin(); il <= grid.inlineMax(); il++) {
				if (guard != 0)
					return;
				for (int xl = grid.crosslineMin(); xl <= grid.crosslineMax(); xl++)
					h[il - iStart][xl - xStart] -= (float) M;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
