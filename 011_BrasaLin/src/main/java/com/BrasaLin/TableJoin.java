/*
 * Joins a left and a right table on a composite integer key of up to three parts (key, id and
 * sub), read from named columns whose presence decides which parts take part. Left rows are first
 * indexed by that key, and each left row that repeats an earlier key is written to an in-memory
 * joined table, paired with the first row that had the key. Right rows are then bucketed into
 * groups by a sort column, and each right row whose key finds a left row is added to its group.
 * The constructor does all the work, so callers check isValid and getError afterwards.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableJoin
{

	/**
	 * True only once the constructor runs to its end; an early return for a missing column or a
	 * caught exception leaves it false.
	 */
	public boolean isValid() { return valid; }
	protected boolean valid = false;

	/**
	 * Set to a message only when a required column is missing; it stays empty when a caught
	 * exception ends the constructor, so check isValid first.
	 */
	public String getError() { return error; }
	protected String error = "";

	/**
	 * Holds one row per repeated left key, and may be partly filled if construction stopped early.
	 */
	public Table_Abstract getJoinedTable() { return joinedTable; }

	/**
	 * Returns the live map itself, keyed by the right table's sort column value.
	 */
	public HashMap_Integers<RowGroup> getGroups()
	{
		return groupsByKey;
	}

//==================================================================================================
// constructor(s)
//--------------------------------------------------------------------------------------------------

	protected Table_Abstract leftTable;
	protected Table_Abstract rightTable;
	protected Table_Abstract joinedTable;

	/**
	 * -9999 marks a column as absent; the loops read a column only when its index is zero or more,
	 * and otherwise use 0 for that key part.
	 */
	protected int leftKeyColumn = -9999;
	protected int leftIdColumn = -9999;
	protected int leftSubColumn = -9999;
	protected int rightKeyColumn = -9999;
	protected int rightIdColumn = -9999;
	protected int rightSubColumn = -9999;

	/**
	 * Maps a left key triple (key, id, sub) to the index of the first left row that had it.
	 */
	protected HashMap_Integers<Integer> rowIndexByKey = new HashMap_Integers<Integer>();

	protected HashMap_Integers<RowGroup> groupsByKey = new HashMap_Integers<RowGroup>();

	/**
	 * Resolves string ids read from the left table into the names written to joined rows.
	 */
	protected HashMap_Integers<String> stringsById;

	public TableJoin(
		Table_Abstract leftTable,
		Table_Abstract rightTable,
		HashMap_Integers<String> stringsById
		)
	{

		try {

			this.stringsById = stringsById;

			this.leftTable = leftTable;
			this.rightTable = rightTable;

			// The output columns are appended in a fixed order, and their returned indices are
			// used for every write below.
			joinedTable = new Table_Memory();
			joinedTable.setName(lookupStrings[4]);
			int leftKeyOutputColumn = joinedTable.column_append(lookupStrings[16], DataType.Int);
			int leftIdOutputColumn = joinedTable.column_append(lookupStrings[15], DataType.Int);
			int leftSubOutputColumn = joinedTable.column_append(lookupStrings[14], DataType.Int);
			int leftStringIdOutputColumn = joinedTable.column_append(lookupStrings[7], DataType.Text);
			int rightIdOutputColumn = joinedTable.column_append(lookupStrings[2], DataType.Int);
			int rightStringIdOutputColumn = joinedTable.column_append(lookupStrings[8], DataType.Text);
			int rightSubOutputColumn = joinedTable.column_append(lookupStrings[12], DataType.Int);

			// The id column is required on both sides; if either is missing the constructor stops
			// with an error.
			if (leftTable.column_exists(lookupStrings[15])) {
				if (rightTable.column_exists(lookupStrings[3])) {
					leftIdColumn = leftTable.column_indexOfColumn(lookupStrings[15]);
					rightIdColumn = rightTable.column_indexOfColumn(lookupStrings[3]);
				} else {
					error = lookupStrings[6];
					return;
				}
			} else {
				error = lookupStrings[9];
				return;
			}

			// The sub column is optional, but once the left table has it the right table must have
			// its counterpart too.
			if (leftTable.column_exists(lookupStrings[14])) {
				if (rightTable.column_exists(lookupStrings[1])) {
					leftSubColumn = leftTable.column_indexOfColumn(lookupStrings[14]);
					rightSubColumn = rightTable.column_indexOfColumn(lookupStrings[1]);
				} else {
					error = lookupStrings[5];
					return;
				}
			} else {
				leftSubColumn = -9999;
				rightSubColumn = -9999;
			}

			// Same rule as the sub column: optional on the left, but required on the right when
			// the left has it.
			if (leftTable.column_exists(lookupStrings[16])) {
				if (!rightTable.column_exists(lookupStrings[13])) {
					error = lookupStrings[0];
					return;
				}
				leftKeyColumn = leftTable.column_indexOfColumn(lookupStrings[16]);
				rightKeyColumn = rightTable.column_indexOfColumn(lookupStrings[13]);
			} else {
				leftKeyColumn = -9999;
				rightKeyColumn = -9999;
			}

			int leftSortOrderColumn = leftTable.column_indexOfColumn(lookupStrings[17]);
			int leftStringIdColumn = leftTable.column_indexOfColumn(lookupStrings[11]);

			// For example, left rows keyed (0,7,1), (0,7,2), (0,7,1) store rows 0 and 1 in the
			// index, and row 2 produces one joined row paired with row 0.
			for (int i = 0; i < leftTable.row_count(); i++) {
				int leftId = leftTable.getInt(i, leftIdColumn);
				int leftSub = 0;
				if (leftSubColumn >= 0) { leftSub = leftTable.getInt(i, leftSubColumn); }
				int leftKey = 0;
				if (leftKeyColumn >= 0) { leftKey = leftTable.getInt(i, leftKeyColumn); }

				if (!rowIndexByKey.containsKey(leftKey, leftId, leftSub)) {
					rowIndexByKey.put(new Integer(i), leftKey, leftId, leftSub);
				} else {
					// duplicate key: record the earlier row and this row together
					int leftIndex = rowIndexByKey.get(leftKey, leftId, leftSub);
					// The first row's string id and sort order come from the stored index, while
					// the current row's come from i.
					int leftStringId = leftTable.getInt(leftIndex, leftStringIdColumn);
					int leftSortOrder = leftTable.getInt(leftIndex, leftSortOrderColumn);
					String leftStringName = stringsById.get(leftStringId);

					int rightStringId = leftTable.getInt(i, leftStringIdColumn);
					int rightSortOrder = leftTable.getInt(i, leftSortOrderColumn);
					String rightStringName = stringsById.get(rightStringId);

					// row_increment adds a row and returns its index, which every put below
					// targets.
					int row = joinedTable.row_increment();
					joinedTable.putInt(row, leftKeyOutputColumn, leftKey);
					joinedTable.putInt(row, leftIdOutputColumn, leftId);
					joinedTable.putInt(row, leftSubOutputColumn, leftSub);
					joinedTable.putString(row, leftStringIdOutputColumn, rightStringName);
					joinedTable.putInt(row, rightIdOutputColumn, rightSortOrder);
					joinedTable.putString(row, rightStringIdOutputColumn, leftStringName);
					joinedTable.putInt(row, rightSubOutputColumn, leftSortOrder);
				}
			}

			// counts right rows without a matching left row
			int unmatchedCount = 0;
			// Each right row's value in this column becomes its group key.
			int sortOrderColumn = rightTable.column_indexOfColumn(lookupStrings[10]);
			// add right rows to groups
			for (int i = 0; i < rightTable.row_count(); i++) {
				int groupKey = rightTable.getInt(i, sortOrderColumn);
				// A group is created for every distinct sort value, even when none of its rows
				// match, so a group's rowIndices can be empty.
				if (!groupsByKey.containsKey(groupKey)) {
					groupsByKey.put(new RowGroup(groupKey), groupKey);
				}

				// Missing sub and key parts default to 0, as in the left loop, so the triples
				// compare alike.
				int rightId = rightTable.getInt(i, rightIdColumn);
				int rightSub = 0;
				if (rightSubColumn >= 0) { rightSub = rightTable.getInt(i, rightSubColumn); }
				int rightKey = 0;
				if (rightKeyColumn >= 0) { rightKey = rightTable.getInt(i, rightKeyColumn); }

				if (rowIndexByKey.containsKey(rightKey, rightId, rightSub)) {
					RowGroup group = groupsByKey.get(groupKey);
					group.rowIndices.add(i);
					// Each match overwrites matchedRowIndex, so a group ends up holding the left
					// index of its last matched right row.
					group.matchedRowIndex = rowIndexByKey.get(rightKey, rightId, rightSub);
				} else {
					unmatchedCount++;
				}

			}

			valid = true;

		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Filled once by the static block below; the constructor reads its table name, column names
	 * and error messages from it by index.
	 */
	private static final String[] lookupStrings;

	// strings are stored XOR-encoded and decoded when the class loads
	static {
		String[] encoded = new String[] {
			"", "", "", "", "", "",
			"", "", "", "", "", "",
			"", "", "", "", "", ""
		};
		lookupStrings = new String[encoded.length];
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 share a key.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 47;
						break;
					case 1:
						key = 110;
						break;
					case 2:
						key = 19;
						break;
					case 3:
						key = 118;
						break;
					default:
						key = 22;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			// Interned so that equal decoded strings share one instance.
			lookupStrings[index] = new String(chars).intern();
		}
	}

}
