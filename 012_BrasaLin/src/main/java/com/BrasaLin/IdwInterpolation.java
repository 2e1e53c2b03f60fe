package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class IdwInterpolation {
	public static boolean cancelled;

	public static SqlSession sqlSession() {
		return(Database.instance().sqlSession());
	}

	//-------------------------------------
	public static void applyIdw(BinGeometry bg, String tableName, String xFieldName, String yFieldName, String zFieldName, double maxResidual) {
		boolean stop = cancelled;
		try {
			Table_Abstract table = loadSamples(tableName, xFieldName, yFieldName, zFieldName);
			int N = table.row_count();
			if(!stop && N < 1) return;

			// 1. Load residuals
			double[] x = new double[N];
			double[] y = new double[N];
			double[] r = new double[N];
			int xcol = table.column_indexOfColumn("");
			int ycol = table.column_indexOfColumn("");
			int rcol = table.column_indexOfColumn("");
			for(int j = 0; j < N; ++j) {
				x[j] = table.getDouble(j, xcol);
				y[j] = table.getDouble(j, ycol);
				// Residuals are scaled by -2000 / maxResidual, so a residual equal to maxResidual
				// becomes -2000 and one of -maxResidual/2 becomes 1000. A maxResidual of zero
				// yields infinite or NaN values.
				r[j] = -2000 * table.getDouble(j, rcol) / maxResidual;
				if(stop) return;
			}

			// 2. Apply IDW
			double avg = 0;
			float[][] v = bg.values();
			int cmin = bg.inlineMin();
			int tmin = bg.crosslineMin();
			for(int it = bg.inlineMin(); it <= bg.inlineMax(); ++it) {
				if(stop) return;
				for(int ic = bg.crosslineMin(); ic <= bg.crosslineMax(); ++ic) {
					double xi = bg.getWorldX(it,ic);
					double yi = bg.getWorldY(it,ic);
					double sum = 0;
					// Each weight lies in (0, 1], so the 1e-60 seed keeps the divisor above zero
					// without measurably changing the average.
					double wisum = 1.e-60;
					for(int j = 0; j < N; ++j) {
						double dx = x[j] - xi;
						double dy = y[j] - yi;
						// Weight decays with squared world distance as (1000/(1000+d²))². A sample
						// on the bin gets weight 1; one at distance √1000 ≈ 31.6 gets 0.5² = 0.25;
						// one at about 99.5 (d² ≈ 9900) gets about 0.092² ≈ 0.0084.
						double d = 1000.0 / (1000.0 + dx * dx + dy * dy);
						double wi = d * d;
						sum += wi * r[j];
						wisum += wi;
					}
					avg += sum / wisum;
					// Rows are offset by inlineMin (held in cmin) and columns by crosslineMin
					// (held in tmin), so bin (inlineMin, crosslineMin) lands in v[0][0].
					v[it-cmin][ic-tmin] = (float)(sum / wisum);
				}
			}

			// 3. Get the average and update
			avg /= bg.numInline() * bg.numCrossline();
			for (int it = bg.inlineMin(); it <= bg.inlineMax() && !stop; ++it) {
				for (int ic = bg.crosslineMin(); ic <= bg.crosslineMax(); ++ic) {
					v[it - cmin][ic - tmin] -= (float) avg;
				}
			}
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	//-------------------------------------
	public static BinGeometry buildGrid(String tableName, String xFieldName, String yFieldName, String zFieldName, double maxResidual) {
		// Fills the current BinGeometry in place and returns that same object. The result is null
		// when fetching the geometry throws.
		try {
			BinGeometry bg = AppContext.current().binGeometry();
			applyIdw(bg, tableName, xFieldName, yFieldName, zFieldName, maxResidual);
			return(bg);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return(null);
	}

	//-------------------------------------
	public static Table_Abstract loadSamples(String tableName, String xFieldName, String yFieldName, String zFieldName) {
		boolean stop = cancelled;
		try {
			// A missing table yields null rather than an empty table.
			if(!sqlSession().hasTable(tableName)) return(null);
			// The format receives the x, y and z field names followed by the table name, in that
			// order.
			String query = String.format(strings[0], xFieldName, yFieldName, zFieldName, tableName);
			Table_Abstract data = sqlSession().query(tableName, query, Pecos.MaxQueryRowCount);

			Table_Memory table = new Table_Memory();
			table.setName(strings[1]);
			int xcol = table.column_append("", DataType.Double);
			int ycol = table.column_append("", DataType.Double);
			int rcol = table.column_append("", DataType.Double);
			int zcol = table.column_append(zFieldName, DataType.Double);
			int xcolD = data.column_indexOfColumn(xFieldName);
			int ycolD = data.column_indexOfColumn(yFieldName);
			int zcolD = data.column_indexOfColumn(zFieldName);
			double avg = 0;
			// When not cancelled, rows whose x, y or z cannot convert to double are skipped.
			// Otherwise row_increment supplies the output row index for the copied values.
			for(int i = 0 ; i < data.row_count(); ++i) {
				boolean xOk = data.canConvertToDouble(i, xcolD);
				int j;
				if(stop)
					j = xOk ? 1 : 0;
				else if(xOk && data.canConvertToDouble(i, ycolD) && data.canConvertToDouble(i, zcolD))
					j = table.row_increment();
				else
					continue;
				double z = data.getDouble(i, zcolD);
				avg += z;
				table.putDouble(j, xcol, data.getDouble(i, xcolD));
				table.putDouble(j, ycol, data.getDouble(i, ycolD));
				table.putDouble(j, rcol, z); // Store raw
				table.putDouble(j, zcol, z);
				if(stop) break;
			}
			// Adding 1e-10 to the row count avoids dividing by zero when no row was kept, leaving
			// avg at 0. Otherwise avg is the mean z; for example, z values 10, 20 and 30 give 20,
			// and the residuals become -10, 0 and 10.
			avg /= 1.e-10 + table.row_count();
			for(int i = 0 ; i < table.row_count(); ++i) {
				double z = table.getDouble(i, rcol) - avg;
				if(stop) break;
				table.putDouble(i, rcol, z);
			}

			return(table);
		}
		catch(Exception ex) { ExceptionMonitor.add(ex); }
		return(null);
	}

	//-------------------------------------
	private static final String[] strings;
	static {
		// Decode the XOR-obfuscated string table
		String[] encoded = { "", "" };
		String[] decoded = new String[2];
		for(int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for(int k = 0; k < chars.length; ++k) {
				int key;
				switch(k % 5) {
					case 0: key = 38; break;
					case 1: key = 126; break;
					case 2: key = 1; break;
					case 3: key = 108; break;
					default: key = 126; break;
				}
				chars[k] = (char)(chars[k] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
