/*
 * Looks up a fixed main column name and two auxiliary column names in a settings object's base and
 * alternate tables once, at construction, and caches each index. An index stays -1 when its column
 * is absent. With ColorSettings.flag false, each getter reads a double from a main column or an
 * int from an auxiliary column for one row, and returns 0 when a needed index is -1. toString
 * reads the settings' selection state. It picks the alternate table when selection is enabled and
 * the base table otherwise, then formats the selected row's double and int into a label.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

// Reads column values from the base and alternate tables of a settings object
public class ColumnValueReader {
	ColorSettings source;
	Table_Abstract baseTable;
	Table_Abstract altTable;
	String columnName;
	/**
	 * The getters treat -1 as "column not present".
	 */
	int altColumnIndex = -1;
	int baseColumnIndex = -1;
	int altAuxColumnIndex = -1;
	int baseAuxColumnIndex = -1;
	/**
	 * Filled once by the static block below, then read by fixed position in the constructor and in
	 * toString.
	 */
	private static final String[] strings;
	// Decodes the string table
	static 
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] strs = new String[10];
		char strCh[]; int sLen;
		for (int i = 0; i < strs.length; i++) 
		{
			strCh = encoded[i].toCharArray();
			for (sLen = 0; sLen < strCh.length; sLen++)
			{
				// Each character is XORed with one of five constant characters, chosen by its
				// position modulo 5, and the rebuilt string is interned.
				switch(sLen % 5)
				{
					case 0: 
						strCh[sLen] = (char)(strCh[sLen] ^ '"');
						break;
					case 1: 
						strCh[sLen] = (char)(strCh[sLen] ^ '\006');
						break;
					case 2: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'R');
						break;
					case 3: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'x');
						break;
					default: 
						strCh[sLen] = (char)(strCh[sLen] ^ 'f');
				}
			}
			String result = new String(strCh).intern();
			strs[i] = result;
		}
		strings = strs;
	}
	
	public ColumnValueReader(ColorSettings settings)
	{
		boolean b = ColorSettings.flag;
		try
		{
			source = settings;
			baseTable = settings.getBaseTable();
			altTable = settings.getAltTable();
			columnName = strings[2];
			if (!b)
			{
				// If either table is missing, every index stays -1, so with the flag false each
				// getter returns 0.
				if ((altTable == null) || (baseTable == null))
				{
					return;
				}
			}
			boolean exists = altTable.column_exists(columnName);
			if (!b)
			{
				if (exists)
				{
					altColumnIndex = altTable.column_indexOfColumn(columnName);
				}
				exists = baseTable.column_exists(columnName);
				if (exists) {
					baseColumnIndex = baseTable.column_indexOfColumn(columnName);
				}
				// The alternate and base auxiliary columns are looked up under different names,
				// strings[1] and strings[0].
				exists = altTable.column_exists(strings[1]);
				if (exists) {
					altAuxColumnIndex = altTable.column_indexOfColumn(strings[1]);
				}
				exists = baseTable.column_exists(strings[0]);
			}
			if (exists) {
				baseAuxColumnIndex = baseTable.column_indexOfColumn(strings[0]);
			}
		}
		catch (Exception error1)
		{
			// A failed lookup is recorded, and any index not yet assigned keeps its -1.
			ExceptionMonitor.add(error1);
		}
	}
	
	@Override
	public String toString()
	{
		boolean b = ColorSettings.flag;
		try
		{
			SelectionState sel = source.getSelectionState();
			int c;
			if (b)
			{
				c = sel.enabled.booleanValue() ? 1 : 0;
			}
			else if (sel.enabled.booleanValue())
			{
				c = source.getAltRowCount();
				// The selected index must lie in [0, row count). For example, with 5 alternate
				// rows, index 5 gives the fallback text strings[7].
				if ((sel.selectedIndex >= 0) && (sel.selectedIndex < c))
				{
					double v = getAltDouble(sel.selectedIndex);
					int i = getAltInt(sel.selectedIndex);
					
					return strings[8] + String.format(strings[6], new Object[] { Double.valueOf(v) }) + strings[9] + Integer.toString(i);
				}
				return strings[7];
			}
			else
			{
				c = source.getBaseRowCount();
			}
			if ((((b ? 1 : 0) != 0) || (sel.selectedIndex >= 0)) && (sel.selectedIndex < c))
			{
				double v = getBaseDouble(sel.selectedIndex);
				int i = getBaseInt(sel.selectedIndex);
				
				return strings[3] + String.format(strings[6], new Object[] { Double.valueOf(v) }) + strings[4] + Integer.toString(i);
			}
			return strings[7];
		}
		catch (Exception error1)
		{
			ExceptionMonitor.add(error1);
		}
		// Reached only after an exception was caught and recorded.
		return strings[5];
	}
	
	public int getAltInt(int rowID)
	throws Exception
	{
		int r = 0;
		if (ColorSettings.flag)
		{
			return altColumnIndex;
		}
		// The int comes from the auxiliary column but also needs the main column to exist. For
		// example, a main index of -1 with an auxiliary index of 3 still returns 0.
		if (altColumnIndex >= 0 && altAuxColumnIndex >= 0)
		{
			r = altTable.getInt(rowID, altAuxColumnIndex);
		}
		return r;
	}
	
	public double getAltDouble(int rowID)
	throws Exception
	{
		double r = 0.0D;
		if ((ColorSettings.flag) || (altColumnIndex >= 0))
		{
			r = altTable.getDouble(rowID, altColumnIndex);
		}
		return r;
	}
	
	public int getBaseInt(int rowID)
	throws Exception
	{
		int r = 0;
		if (ColorSettings.flag)
		{
			return altColumnIndex;
		}
		// This check tests altColumnIndex, the alternate table's main column, together with the
		// base auxiliary column.
		if (altColumnIndex >= 0 && baseAuxColumnIndex >= 0)
		{
			r = baseTable.getInt(rowID, baseAuxColumnIndex);
		}
		return r;
	}
	
	public double getBaseDouble(int rowID)
	throws Exception
	{
		double r = 0.0D;
		if ((ColorSettings.flag) || (baseColumnIndex >= 0))
		{
			r = baseTable.getDouble(rowID, baseColumnIndex);
		}
		return r;
	}
}
