/*
 * Builds three results from a left and a right table in one constructor pass: a composite-key
 * index over the left rows, a table of left rows whose key repeats, and per-value groups of the
 * right rows that found a left match. The composite key is (third, key, secondary). The secondary
 * and third parts are read only when the left table has those columns, and count as 0 otherwise.
 * On failure ready stays false, and either status is set or the exception goes to
 * ExceptionMonitor. Callers should check isReady and getStatus before using getResultTable or
 * getGroups.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Indexes the rows of the left table by key, records left rows that repeat
 * an already seen key in a result table, and groups the rows of the right
 * table together with the left row that they match.
 */
public class TableGrouping {
	
	/**
	 * Set only after both passes finish with no early return and no exception.
	 */
	protected boolean ready;
	/**
	 * Stays empty unless a required column is missing, in which case it holds one of the STRINGS
	 * messages.
	 */
	protected String status;

	protected Table_Abstract leftTable, rightTable, resultTable;
	/**
	 * -9999 marks a column that is unused or not resolved. Later code tests for a value of zero or
	 * more before reading the column.
	 */
	protected int leftThirdColumn, leftKeyColumn, leftSecondaryColumn;
	protected int rightThirdColumn, rightKeyColumn, rightSecondaryColumn;
	/**
	 * Maps each composite key to the first left row index seen with it. Later duplicates never
	 * replace that entry.
	 */
	protected HashMap_Integers<Integer> indexByKey;
	
	/**
	 * Keyed by each right row's value in column STRINGS[4], with one ChannelSelection per distinct
	 * value.
	 */
	protected HashMap_Integers<ChannelSelection> groups;
	protected HashMap_Integers<String> names;

	/**
	 * Holds the table name, column names and status messages, all looked up by index. The static
	 * block builds each entry by XOR-ing every char with a key chosen by its position modulo 5,
	 * then interns the result.
	 */
	private static final String[] STRINGS;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
					case 0:
						key = 66;
						break;
					case 1:
						key = 22;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 127;
						break;
					default:
						key = 38;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			STRINGS[index] = new String(chars).intern();
		}
	}

	public TableGrouping(Table_Abstract leftTable, Table_Abstract rightTable,
			HashMap_Integers<String> names) {
					
		this.ready = false;
		this.status = "";
		
		this.leftThirdColumn = -9999;
		this.leftKeyColumn = -9999;
		this.leftSecondaryColumn = -9999;
		this.rightThirdColumn = -9999;
		this.rightKeyColumn = -9999;
		this.rightSecondaryColumn = -9999;

		this.indexByKey = new HashMap_Integers<Integer>();
		this.groups = new HashMap_Integers<ChannelSelection>();
		
		try {
			
			this.names = names;
			this.leftTable = leftTable;
			this.rightTable = rightTable;	
			
			// The result table lists left rows whose key was already seen ...
			resultTable = new Table_Memory();
			resultTable.setName(STRINGS[13]);

			// The result columns are created before any validation, so getResultTable returns a
			// table with its columns even when status reports a missing column.
			int oid_col = resultTable.column_append(STRINGS[3], DataType.Int);
			int key_col = resultTable.column_append(STRINGS[17], DataType.Int);
			int key2_col = resultTable.column_append(STRINGS[12], DataType.Int);
			int name_col = resultTable.column_append(STRINGS[15], DataType.Text);
			int seq_col = resultTable.column_append(STRINGS[7], DataType.Int);
			int family_col = resultTable.column_append(STRINGS[16], DataType.Text);
			int oid2_col = resultTable.column_append(STRINGS[5], DataType.Int);

			// Make sure we have the key column ..
			if (!leftTable.column_exists(STRINGS[17])) {
				// The left key column is required, so leaving here keeps ready false.
				status = STRINGS[14];
				return;
			}

			if (!rightTable.column_exists(STRINGS[9])) {
				status = STRINGS[11];
				return;
			}

			leftKeyColumn = leftTable.column_indexOfColumn(STRINGS[17]);
			rightKeyColumn = rightTable.column_indexOfColumn(STRINGS[9]);
			
			leftSecondaryColumn = -9999;
			rightSecondaryColumn = -9999;
		
			// The secondary part is optional, but once the left table has it, the right table must
			// have its counterpart or construction stops.
			if (leftTable.column_exists(STRINGS[12])) {
				if (rightTable.column_exists(STRINGS[2])) {
					leftSecondaryColumn = leftTable.column_indexOfColumn(STRINGS[12]);				
					rightSecondaryColumn = rightTable.column_indexOfColumn(STRINGS[2]);					
				} else {
					status = STRINGS[6];
					return;
				}
			}

			leftThirdColumn = -9999;
			rightThirdColumn = -9999;
			
			// The third part follows the same rule: present on the left means required on the
			// right.
			if (leftTable.column_exists(STRINGS[3])) {
				if (!rightTable.column_exists(STRINGS[0])) {
					status = STRINGS[10];
					return;
				}
				leftThirdColumn = leftTable.column_indexOfColumn(STRINGS[3]);				
				rightThirdColumn = rightTable.column_indexOfColumn(STRINGS[0]);					
			}
						
			// Index the left rows by key; rows repeating a key go to the result table ...
			
			int leftOrdinalColumn = leftTable.column_indexOfColumn(STRINGS[1]);			
			int leftSequenceColumn = leftTable.column_indexOfColumn(STRINGS[8]); 
			
			// Declared outside the loop, so with no third column it stays 0 for every row.
			int leftThirdValue = 0;
			
			for (int leftRow = 0; leftRow < leftTable.row_count(); leftRow++) {	
			
				int leftKeyValue = leftTable.getInt(leftRow, leftKeyColumn);						
				int leftSecondaryValue = 0;
				
				if (leftSecondaryColumn >= 0) {					
					leftSecondaryValue = leftTable.getInt(leftRow, leftSecondaryColumn);					
				}
							
				if (leftThirdColumn >= 0) {
					leftThirdValue = leftTable.getInt(leftRow, leftThirdColumn);
				}
								
				// For example, if rows 0 and 4 both carry key (0, 7, 0), row 0 is indexed first.
				// Row 4 then adds a result row that pairs its own family and ordinal with those of
				// row 0.
				if (indexByKey.containsKey(leftThirdValue, leftKeyValue, leftSecondaryValue)) {
					
					int existingOrdinal = indexByKey.get(leftThirdValue, leftKeyValue, leftSecondaryValue);
														
					int existingSequence = leftTable.getInt(existingOrdinal, leftSequenceColumn);										
					int existingLeftOrdinal = leftTable.getInt(existingOrdinal, leftOrdinalColumn);
					
					// Family names are looked up in names by the row's sequence value.
					String existingFamily = names.get(existingSequence); 
					
					int newSequence = leftTable.getInt(leftRow, leftSequenceColumn);
					int newOrdinal = leftTable.getInt(leftRow, leftOrdinalColumn);
					String newFamily = names.get(newSequence);
					
					int row = resultTable.row_increment();
					resultTable.putInt(row, oid_col, leftThirdValue);
					resultTable.putInt(row, key_col, leftKeyValue);
					resultTable.putInt(row, key2_col, leftSecondaryValue);
					resultTable.putString(row, name_col, newFamily);					
					resultTable.putInt(row, seq_col, newOrdinal);
					
					resultTable.putString(row, family_col,  existingFamily);
					resultTable.putInt(row, oid2_col, existingLeftOrdinal);
					
				} else {		
					// Only first occurrences are stored, so right rows always match the earliest
					// left row with that key.
					indexByKey.put(new Integer(leftRow), leftThirdValue, leftKeyValue, leftSecondaryValue);					
				}								
			}
	
			// Hookup the join values ..
			
			int unmatchedCount = 0;
			int rightOrdinalColumn = rightTable.column_indexOfColumn(STRINGS[4]);
			
			for (int rightRow = 0; rightRow < rightTable.row_count(); rightRow++) {										
				
				// The group key comes from column STRINGS[4], not from the join key read below.
				int rightKeyValue = rightTable.getInt(rightRow, rightOrdinalColumn);			
				
				// The group is created before matching, so a value whose rows never match still
				// gets an empty group.
				if (!groups.containsKey(rightKeyValue)) {
					
					ChannelSelection item = new ChannelSelection(rightKeyValue);		
					groups.put(item, rightKeyValue);
				}	
				
				int leftLookupOrdinal = -1;
				int rightKeyLookup = rightTable.getInt(rightRow, rightKeyColumn);
				
				// These defaults of 0 mirror the left side, so absent optional parts compare as 0
				// on both sides.
				int rightSecondaryLookup = 0;
				
				if (rightSecondaryColumn >= 0) {					
					rightSecondaryLookup = rightTable.getInt(rightRow, rightSecondaryColumn);	
				}
				
				int rightThirdLookup = 0;
								
				if (rightThirdColumn >= 0) {
					
					rightThirdLookup = rightTable.getInt(rightRow, rightThirdColumn);				
				}
				
				if (indexByKey.containsKey(rightThirdLookup, rightKeyLookup, rightSecondaryLookup)) {
				
					ChannelSelection g = groups.get(rightKeyValue);
					g.indices.add(rightRow);					
					leftLookupOrdinal = indexByKey.get(rightThirdLookup, rightKeyLookup, rightSecondaryLookup);
					// Each match overwrites position, so a group ends up holding the left row of
					// its last matching right row.
					g.position = leftLookupOrdinal; //target ordinal
				} else {
					unmatchedCount++;
				}
			}
			
			ready = true;
			
		} catch (Exception e) {				
			// Exceptions are not rethrown. The object is still built, with ready false and status
			// possibly empty.
			ExceptionMonitor.add(e);										
		}	
	}

	public boolean isReady() {
		return ready;
	}

	public String getStatus() {
		return status;
	}

	public Table_Abstract getResultTable() {
		return resultTable;
	}

	public HashMap_Integers<ChannelSelection> getGroups() {
		return groups;
	}
}
