package com.BrasaLin;

import com.DataTable;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Class ValueReader gives access to named value and index columns of the primary and
 * secondary DataTables of a Flags object, and a toString method that returns a readout
 * of the value at the current cursor location.
 * <br><br><b>Major Data Members:</b><br>
 * <b>source</b> - the Flags object which supplies the tables and the cursor<br>
 * <b>primaryTable</b> - the primary DataTable<br>
 * <b>secondaryTable</b> - the secondary DataTable<br>
 */
public class ValueReader {

	Flags source;
	
	DataTable primaryTable;
	DataTable secondaryTable;
	String columnName;
	int primaryIndex = -1;
	int secondaryIndex = -1;
	int primaryAltIndex = -1;
	int secondaryAltIndex = -1;
	private static final String[] strings;

	// Strings are stored XOR-masked and decoded at class load.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
					case 0: mask = 8;
						break;
					case 1: mask = 1;
						break;
					case 2: mask = 53;
						break;
					case 3: mask = 38;
						break;
					default: mask = 18;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

	/** 
	 * Parameterized constructor.
	 * @param flags	The Flags object supplying the primary and secondary tables.
	 */
	public ValueReader(Flags flags) {
		try {
			source = flags;
			primaryTable = flags.getPrimaryTable();
			secondaryTable = flags.getSecondaryTable();

			columnName = strings[8];
			if ((secondaryTable != null) && (primaryTable != null)) {
				if (secondaryTable.hasColumn(columnName)) {
					primaryIndex = secondaryTable.getColumnIndex(columnName);
				}
				if (primaryTable.hasColumn(columnName)) {
					secondaryIndex = primaryTable.getColumnIndex(columnName);
				}
				if (secondaryTable.hasColumn(strings[9])) {
					primaryAltIndex = secondaryTable.getColumnIndex(strings[9]);
				}
				if (primaryTable.hasColumn(strings[7])) {
					secondaryAltIndex = primaryTable.getColumnIndex(strings[7]);
				}
			}
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Retrieves the value of the secondary table's value column at a row.
	 * @param i	The row index.
	 * @return double the numeric value in the column, or 0 if the column is absent.
	 * @exception Exception
	 */
	public double primaryValueAt(int i) throws Exception {
		double value = 0;
		if (primaryIndex >= 0) value = secondaryTable.getDouble(i, primaryIndex);
		return value;
	}

	/** Retrieves the value of the primary table's value column at a row.
	 * @param i	The row index.
	 * @return double the numeric value in the column, or 0 if the column is absent.
	 * @exception Exception
	 */
	public double secondaryValueAt(int i) throws Exception {
		double value = 0;
		if (secondaryIndex >= 0) value = primaryTable.getDouble(i, secondaryIndex);
		return value;
	}

	/** Retrieves the index stored in the secondary table at a row.
	 * @param i	The row index.
	 * @return int the index in the column, or 0 if the value column is absent.
	 * @exception Exception
	 */
	public int primaryIndexAt(int i) throws Exception {
		int value = 0;
		if (primaryIndex >= 0 && primaryAltIndex >= 0) value = secondaryTable.getInt(i, primaryAltIndex);
		return value;
	}

	/** Retrieves the index stored in the primary table at a row.
	 * @param i	The row index.
	 * @return int the index in the column, or 0 if the value column is absent.
	 * @exception Exception
	 */
	public int secondaryIndexAt(int i) throws Exception {
		int value = 0;
		if (primaryIndex >= 0 && secondaryAltIndex >= 0) value = primaryTable.getInt(i, secondaryAltIndex);
		return value;
	}


	/** Creates a string that reports the value at the cursor position: from the primary readout when the cursor is enabled, otherwise from the secondary readout.
	 * @return String 	Readout of the value and index if the cursor sits in range, or the default text otherwise.
	 */
	@Override
	public String toString() {
		double x;
		String msg = strings[2];
		try {
			// Return value and index at cursor, if the cursor is in range.
			IndexHolder holder = source.getCursor();
			if (holder.enabled) {
				int p = source.getPrimaryCount();
				if (holder.index >= 0 && holder.index < p) {
					x = primaryValueAt(holder.index);
					int i = primaryIndexAt(holder.index);
					msg = strings[1] + String.format(strings[4], x) + strings[0] 
							+ Integer.toString(i) ;
				}
			} else {
				int s = source.getSecondaryCount();
				if (holder.index >= 0 && holder.index < s) {
					x = secondaryValueAt(holder.index);
					int i = secondaryIndexAt(holder.index);
					msg =  strings[3] + String.format(strings[4], x) + strings[6] 
							+ Integer.toString(i)  ;
				} 
			}
			return msg;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return strings[5];
	}
	
}
