/*
 * Builds a text label for the selected row of one of two tables supplied by a UiFlags owner. The
 * constructor looks up a value column and a per-table flag column once, leaving -1 for any column
 * not found, or for all of them when either table is null. toString reads the owner's selection.
 * When the selection is enabled, the secondary table and secondaryCount bound the index; otherwise
 * the primary table and primaryCount do. The row's double and integer are then spliced between
 * fixed strings.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueReader {

	UiFlags owner;

	Table_Abstract primaryTable;
	Table_Abstract secondaryTable;
	String columnName;
	/**
	 * A value of -1 marks an absent column; the getters test these to return 0 instead of reading.
	 */
	int secondaryIndex = -1;
	int primaryIndex = -1;
	int secondaryFlagIndex = -1;
	int primaryFlagIndex = -1;

	public TraceValueReader(UiFlags owner) {
		try {
			this.owner = owner;
			this.primaryTable = owner.primaryTable();
			this.secondaryTable = owner.secondaryTable();
			// The same value column name is used for both tables, while the two flag columns use
			// different names.
			columnName = strings[1];
			Table_Abstract table;
			boolean exists;

			// both tables are required
			table = secondaryTable;
			// Returning here leaves every index at -1, so all four getters later return 0 rather
			// than touching a null table.
			if (table == null) {
				return;
			}
			table = primaryTable;
			if (table != null) {
				table = secondaryTable;
			} else {
				return;
			}

			exists = table.column_exists(columnName);
			if (exists) {
				secondaryIndex = secondaryTable.column_indexOfColumn(columnName);
			}
			exists = primaryTable.column_exists(columnName);
			if (exists) {
				primaryIndex = primaryTable.column_indexOfColumn(columnName);
			}
			exists = secondaryTable.column_exists(strings[0]);
			if (exists) {
				secondaryFlagIndex = secondaryTable.column_indexOfColumn(strings[0]);
			}
			exists = primaryTable.column_exists(strings[2]);
			if (exists) {
				primaryFlagIndex = primaryTable.column_indexOfColumn(strings[2]);
			} else {
				return;
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public String toString() {
		try {
			IndexSelection selection = owner.selection();
			double numberA;
			int numberB;
			int maxRange;

			if (selection.enabled) {
				// secondary
				maxRange = owner.secondaryCount();
				// Bounds are checked against the owner's count, not the table. With secondaryCount
				// 5, an index of 5 or -1 falls through to the default label.
				if (selection.index >= 0 && selection.index < maxRange) {
					numberA = getDoubleFromSecondary(selection.index);
					numberB = getIntFromSecondary(selection.index);
					// The double is formatted with strings[8], and the integer is appended with
					// Integer.toString.
					return strings[9] + String.format(strings[8], numberA) + strings[3] + Integer.toString(numberB);
				}
			} else {
				// primary
				maxRange = owner.primaryCount();
				if (selection.index >= 0 && selection.index < maxRange) {
					numberA = getDoubleFromPrimary(selection.index);
					numberB = getIntFromPrimary(selection.index);
					return strings[5] + String.format(strings[8], numberA) + strings[4] + Integer.toString(numberB);
				}
			}
			// This label is returned when the index is out of range; a different string is
			// returned after an exception is reported.
			return strings[6];
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return strings[7];
		}
	}

	public int getIntFromSecondary(int getRowIndex) throws Exception {
		if (secondaryIndex >= 0) {
			return secondaryTable.getInt(getRowIndex, this.secondaryFlagIndex);
		} else {
			return 0;
		}
	}
	
	/**
	 * Returns 0 when the value column is missing, which a caller cannot tell apart from a stored
	 * zero.
	 */
	public double getDoubleFromSecondary(int getRowIndex) throws Exception {
		if (secondaryIndex >= 0) {
			return secondaryTable.getDouble(getRowIndex, secondaryIndex);
		} else {
			return 0;
		}
	}
	
	public int getIntFromPrimary(int getRowIndex) throws Exception {
		if (this.secondaryIndex >= 0){
			return primaryTable.getInt(getRowIndex, this.primaryFlagIndex);
		} else {
			return 0;
		}
	}
	
	public double getDoubleFromPrimary(int getRowIndex) throws Exception {
		if (primaryIndex >= 0) {
			return primaryTable.getDouble(getRowIndex, primaryIndex);
		} else {
			return 0;
		}
	}

	private static final String[] strings;
	static {
		// Fills the ten slots in order 0 to 9, one transformed and interned string per phase, and
		// publishes the array in the last phase.
		String[] stringsArray = new String[10];
		String[] stringsArrayReference = stringsArray;
		int nextEmpty = 0;
		int phase = -1;
		String strEncrypt = "";
		while (true) {
			char[] cryptChars = strEncrypt.toCharArray();
			for (int i = 0; i < cryptChars.length; ++i) {
				int encryptionKeyChar;
				switch (i % 5) {
				case 0: {
					encryptionKeyChar = 59;
					break;
				}
				case 1: {
					encryptionKeyChar = 61;
					break;
				}
				case 2: {
					encryptionKeyChar = 125;
					break;
				}
				case 3: {
					encryptionKeyChar = 110;
					break;
				}
				default: {
					encryptionKeyChar = 101;
				}
				}
				cryptChars[i] = (char) (cryptChars[i] ^ encryptionKeyChar);
			}
			String decoded = new String(cryptChars).intern();
			switch (phase) {
			case 0: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 2;
				strEncrypt = "";
				phase = 1;
				continue;
			}
			case 1: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 3;
				strEncrypt = "";
				phase = 2;
				continue;
			}
			case 2: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 4;
				strEncrypt = "";
				phase = 3;
				continue;
			}
			case 3: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 5;
				strEncrypt = "";
				phase = 4;
				continue;
			}
			case 4: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 6;
				strEncrypt = "";
				phase = 5;
				continue;
			}
			case 5: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 7;
				strEncrypt = "";
				phase = 6;
				continue;
			}
			case 6: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 8;
				strEncrypt = "";
				phase = 7;
				continue;
			}
			case 7: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 9;
				strEncrypt = "";
				phase = 8;
				continue;
			}
			case 8: {
				stringsArrayReference[nextEmpty] = decoded;
				strings = stringsArray;
				break;
			}
			default: {
				stringsArrayReference[nextEmpty] = decoded;
				stringsArrayReference = stringsArray;
				nextEmpty = 1;
				strEncrypt = "";
				phase = 0;
				continue;
			}
			}
			break;
		}
	}
}
