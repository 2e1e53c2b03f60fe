/*
 * Adds two derived double columns to the receiver and shot tables. For each row it clamps one
 * velocity against a second one and combines them with a DT value and an anisotropy DT value. It
 * stores the larger and the smaller of two results, then registers both new columns with the
 * AppContext column registry.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;

public class TableProcessor {
	
	public static void processAllTables() {
		try {
			appendDerivedColumns(AppContext.getInstance().receiverTable());
			appendDerivedColumns(AppContext.getInstance().shotTable());
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	public static void appendDerivedColumns(Table_Abstract a_table) {
		// Read once before the loop, so every row of this table sees the same value.
		int flags = RuntimeFlags.mode;
		try {
			int anisDtCol = a_table.column_indexOfColumn(Pecos.getColNameDtAnisMag(1));
			int baseVelCol = a_table.column_indexOfColumn(Pecos.getColNameVel(0));
			int velCol2 = a_table.column_indexOfColumn(Pecos.getColNameVel(1));
			int baseDtCol = a_table.column_indexOfColumn(Pecos.getColNameDT(1));
			
			int velRatioMax = a_table.column_append(tableNames[0], DataType.Double);
			int velRatioMin = a_table.column_append(tableNames[1], DataType.Double);

			for (int row=0; row<a_table.row_count(); row++) {
				double velA = a_table.getDouble(row, baseVelCol);
				double velB = a_table.getDouble(row, velCol2);
				// Keeps velA between 0.1 and 0.99 times velB, so for a positive velB the square
				// root below gets a positive argument; velB 2000 and velA 2500 give 1980.
				velA = Math.min(0.99*velB, Math.max(0.1*velB, velA));
				double baseDt = a_table.getDouble(row, baseDtCol);
				double anisDt = a_table.getDouble(row, anisDtCol);
				
				baseDt = Math.max(1, baseDt);
				
				double a = 0.001*baseDt * (velB*velA) / Math.sqrt(velB*velB - velA*velA);
				// The 0.001 floors keep the denominators below non-zero whenever velB is non-zero.
				double A = Math.max(0.001, 0.001*(baseDt + anisDt));
				double B = Math.max(0.001, 0.001*(baseDt - anisDt));
				// With anisDt 0 the result reduces to velA: velB 2000, velA 1000 and baseDt 1000
				// give a ≈ 1154.7 and 1000 in both columns.
				double angAax = a * velB / Math.sqrt(a*a + A*A*velB*velB);
				double angBax = a * velB / Math.sqrt(a*a + B*B*velB*velB);
				
				// The first appended column always gets the larger of the two values.
				double max = Math.max(angAax, angBax);
				double min = Math.min(angAax, angBax);
				a_table.putDouble(row, velRatioMax, max);
				a_table.putDouble(row, velRatioMin, min);
				// with flags set only the first row is written and the columns are not registered
				if (flags != 0) return;
			}
			AppContext.getInstance().getColumnRegistry().register(a_table, tableNames[0]);
			AppContext.getInstance().getColumnRegistry().register(a_table, tableNames[1]);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Both names are built once and used first to append the columns and then to register the same
	 * columns.
	 */
	private static final String[] tableNames; static {
		String[] strings = new String[2];
		strings[0] = decode("");
		strings[1] = decode("");
		tableNames = strings;
	}
	
	/** Reverses the XOR masking of the stored strings, using a repeating five-value key. */
	private static String decode(String a_text) {
		char[] chars = a_text.toCharArray();
		for (int i=0; i<chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 107; break;
				case 1: key = 8; break;
				case 2: key = 38; break;
				case 3: key = 15; break;
				default: key = 9; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
