/*
 * Builds its whole result in the constructor. It compares integer (key, value, sort) triples
 * across two tables: repeated triples within sourceA become rows of result naming both rows, and
 * sourceB rows whose triple occurs in sourceA are collected into IntList groups. Column names and
 * messages come from lookupTable, filled once at class load. A missing required column sets
 * message and returns early; complete becomes true only after both passes finish.
 */
package com.BrasaLin;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

public class JoinedTable {
	protected boolean complete = false;
	protected String message = "";

	protected Table_Abstract sourceA, sourceB, result;
	/**
	 * -9999 marks a column as absent; the optional key and sort columns are read only when their
	 * index is zero or more.
	 */
	protected int leftKeyColumn = -9999;
	protected int leftValueColumn = -9999;
	protected int leftSortColumn = -9999;
	protected int rightKeyColumn = -9999;
	protected int rightValueColumn = -9999;
	protected int rightSortColumn = -9999;

	/**
	 * Maps each (key, value, sort) triple to the first sourceA row that held it.
	 */
	protected com.SoldeBex.Map.HashMap_Integers<Integer> pairIndex = new com.SoldeBex.Map.HashMap_Integers<Integer>();
	/**
	 * One IntList per distinct group value found in sourceB, keyed by that value.
	 */
	protected com.SoldeBex.Map.HashMap_Integers<IntList> groups = new com.SoldeBex.Map.HashMap_Integers<IntList>();

	/**
	 * Turns the integer name ids read from sourceA into text for the result table.
	 */
	protected com.SoldeBex.Map.HashMap_Integers<String> strings = null;

	public boolean isComplete() {
		return complete;
	}

	public String getMessage() {
		return message;
	}

	public Table_Abstract getResult() {
		return result;
	}

	public com.SoldeBex.Map.HashMap_Integers<IntList> getGroups() {
		return groups;
	}

	public JoinedTable(Table_Abstract sourceA, Table_Abstract sourceB, com.SoldeBex.Map.HashMap_Integers<String> strings) {
		try {
			this.strings = strings;
			this.sourceA = sourceA;
			this.sourceB = sourceB;

			// The result table and its seven columns are made before any check, so an early return
			// still leaves an empty table with the full layout.
			result = new Table_Memory();
			result.setName(lookupTable[3]);

			int resultA = result.column_append(lookupTable[5], DataType.Int);
			int resultB = result.column_append(lookupTable[14], DataType.Int);
			int resultC = result.column_append(lookupTable[15], DataType.Int);

			int resultA2 = result.column_append(lookupTable[0], DataType.Text);
			int resultB2 = result.column_append(lookupTable[10], DataType.Int);

			int resultA3 = result.column_append(lookupTable[8], DataType.Text);
			int resultB3 = result.column_append(lookupTable[13], DataType.Int);

			// The value columns are required in both tables; without either, the constructor stops
			// and complete stays false.
			if (!sourceA.column_exists(lookupTable[14])) {
				message = lookupTable[12];
				return;
			}

			if (!sourceB.column_exists(lookupTable[6])) {
				message = lookupTable[7];
				return;
			}

			leftValueColumn = sourceA.column_indexOfColumn(lookupTable[14]);
			rightValueColumn = sourceB.column_indexOfColumn(lookupTable[6]);
			leftSortColumn = -9999;
			rightSortColumn = -9999;
			// The sort column is optional, but once sourceA has it sourceB must too; a sort column
			// only in sourceB is ignored. The key column below follows the same rule.
			if (sourceA.column_exists(lookupTable[15])) {
				if (sourceB.column_exists(lookupTable[2])) {
					leftSortColumn = sourceA.column_indexOfColumn(lookupTable[15]);
					rightSortColumn = sourceB.column_indexOfColumn(lookupTable[2]);
				} else {
					message = lookupTable[9];
					return;
				}
			}

			leftKeyColumn = -9999;
			rightKeyColumn = -9999;
			if (sourceA.column_exists(lookupTable[5])) {
				if (!sourceB.column_exists(lookupTable[4])) {
					message = lookupTable[11];
					return;
				}
				leftKeyColumn = sourceA.column_indexOfColumn(lookupTable[5]);
				rightKeyColumn = sourceB.column_indexOfColumn(lookupTable[4]);
			}

			int idA = sourceA.column_indexOfColumn(lookupTable[1]);
			int nameA = sourceA.column_indexOfColumn(lookupTable[17]);

			// Rows of A that repeat an earlier (key, value, sort) triple are reported against the first one
			for (int i = 0; i < sourceA.row_count(); ++i) {
				int valueA = sourceA.getInt(i, leftValueColumn);
				// An absent sort or key counts as 0, so with only value columns, two rows with
				// values 7 and 7 both give (0, 7, 0) and collide.
				int sortA = 0;
				if (leftSortColumn >= 0) {
					sortA = sourceA.getInt(i, leftSortColumn);
				}
				int keyA = 0;
				if (leftKeyColumn >= 0) {
					keyA = sourceA.getInt(i, leftKeyColumn);
				}
				if (pairIndex.containsCell(keyA, valueA, sortA)) {
					int otherRow = pairIndex.getCell(keyA, valueA, sortA);
					int nameB = sourceA.getInt(otherRow, nameA);
					int idB = sourceA.getInt(otherRow, idA);
					String nameJ = strings.get(nameB);
					int nameC = sourceA.getInt(i, nameA);
					int idC = sourceA.getInt(i, idA);
					String nameI = strings.get(nameC);
					// Each repeat writes the triple, then this row's name and id, then the first
					// row's; a triple seen three times gives two rows, both pointing back to that
					// first row.
					int resultR = result.row_increment();
					result.putInt(resultR, resultA, keyA);
					result.putInt(resultR, resultB, valueA);
					result.putInt(resultR, resultC, sortA);
					result.putString(resultR, resultA2, nameI);
					result.putInt(resultR, resultB2, idC);
					result.putString(resultR, resultA3, nameJ);
					result.putInt(resultR, resultB3, idB);

				} else {
					pairIndex.putCell(i, keyA, valueA, sortA);
				}

			}
			// An IntList is made the first time a group value appears, even if none of its rows
			// later match.
			int keyA = sourceB.column_indexOfColumn(lookupTable[16]);
			for (int i = 0; i < sourceB.row_count(); ++i) {
				int nameA2 = sourceB.getInt(i, keyA);
				if (!groups.contains(nameA2)) {
					IntList list = new IntList(nameA2);
					groups.put(list, nameA2);
				}
				int valueA2 = sourceB.getInt(i, rightValueColumn);
				int keyB = 0;
				if (rightKeyColumn >= 0) {
					keyB = sourceB.getInt(i, rightKeyColumn);
				}
				int sortB = 0;
				if (rightSortColumn >= 0) {
					sortB = sourceB.getInt(i, rightSortColumn);
				}
				// count is overwritten on every match, so it ends as the sourceA row matched by
				// the group's last added row.
				if (pairIndex.containsCell(keyB, valueA2, sortB)) {
					IntList list = groups.get(nameA2);
					list.values.add(i);
					list.count = pairIndex.getCell(keyB, valueA2, sortB);
				}

			}

			complete = true;

		} catch (Exception e) {
			// Exceptions go to ExceptionMonitor and leave complete false, with message possibly
			// still empty.
			com.SoldeBex.Shared.ExceptionMonitor.add(e);

		}
	}

	// String table decoded at class load
	private static final String[] lookupTable;

	static {
		String[] table = new String[18];
		String[] target = table;
		byte index = 0;
		String encoded = "";
		byte state = -1;

		// Each pass transforms encoded and stores it at index: the default branch fills slot 0,
		// states 0 to 15 fill slots 1 to 16, and state 16 fills slot 17 and exits, so all 18 slots
		// are set.
		decode: while (true) {
			String decoded = encoded;
			char[] chars = decoded.toCharArray();
			int length = chars.length;

			// Same scheme as elsewhere: an in-place XOR with five key characters cycled by
			// position modulo 5.
			for (int pos = 0; length > pos; ++pos) {
				char[] buffer = chars;
				char ch = chars[pos];
				char key;
				switch (pos % 5) {
					case 0:
						key = '\u001f';
						break;
					case 1:
						key = '}';
						break;
					case 2:
						key = 'I';
						break;
					case 3:
						key = 'W';
						break;
					default:
						key = '[';
				}

				buffer[pos] = (char) (ch ^ key);
			}

			decoded = (new String(chars)).intern();

			switch (state) {
				case 0:
					target[index] = decoded;
					target = table;
					index = 2;
					encoded = "";
					state = 1;
					break;
				case 1:
					target[index] = decoded;
					target = table;
					index = 3;
					encoded = "";
					state = 2;
					break;
				case 2:
					target[index] = decoded;
					target = table;
					index = 4;
					encoded = "";
					state = 3;
					break;
				case 3:
					target[index] = decoded;
					target = table;
					index = 5;
					encoded = "";
					state = 4;
					break;
				case 4:
					target[index] = decoded;
					target = table;
					index = 6;
					encoded = "";
					state = 5;
					break;
				case 5:
					target[index] = decoded;
					target = table;
					index = 7;
					encoded = "";
					state = 6;
					break;
				case 6:
					target[index] = decoded;
					target = table;
					index = 8;
					encoded = "";
					state = 7;
					break;
				case 7:
					target[index] = decoded;
					target = table;
					index = 9;
					encoded = "";
					state = 8;
					break;
				case 8:
					target[index] = decoded;
					target = table;
					index = 10;
					encoded = "";
					state = 9;
					break;
				case 9:
					target[index] = decoded;
					target = table;
					index = 11;
					encoded = "";
					state = 10;
					break;
				case 10:
					target[index] = decoded;
					target = table;
					index = 12;
					encoded = "";
					state = 11;
					break;
				case 11:
					target[index] = decoded;
					target = table;
					index = 13;
					encoded = "";
					state = 12;
					break;
				case 12:
					target[index] = decoded;
					target = table;
					index = 14;
					encoded = "";
					state = 13;
					break;
				case 13:
					target[index] = decoded;
					target = table;
					index = 15;
					encoded = "";
					state = 14;
					break;
				case 14:
					target[index] = decoded;
					target = table;
					index = 16;
					encoded = "";
					state = 15;
					break;
				case 15:
					target[index] = decoded;
					target = table;
					index = 17;
					encoded = "";
					state = 16;
					break;
				case 16:
					target[index] = decoded;
					break decode;
				default:
					target[index] = decoded;
					target = table;
					index = 1;
					encoded = "";
					state = 0;
			}
		}
		lookupTable = table;
	}
}
