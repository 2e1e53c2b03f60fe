/*
 * Pairs up rows of a source table that share the same key triple, and resolves keys through ranges
 * in a lookup table. The constructor resolves columns by name, creates the result table's seven
 * columns and checks the required and paired optional columns; a missing one sets errorMessage and
 * returns with ready still false. It then scans the source rows: the first row of each triple is
 * indexed in pairIndex, and each later one adds a result row that joins its name and value with
 * those of the first. findMatch queries that same pairIndex. Exceptions are sent to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class RowMatcher {
	/**
	 * Set true only as the constructor's last step, so it is false after any early return or
	 * caught exception.
	 */
	protected boolean ready;
	protected String errorMessage;
	protected Table_Abstract resultSource;
	protected Table_Abstract lookupTable;
	protected Table_Abstract resultTable;
	/**
	 * Column indices use -9999 for absent. Optional ones are tested with >= 0, so an absent sub or
	 * id column reads as 0.
	 */
	protected int sourceIdColumn;
	protected int sourceKeyColumn;
	protected int sourceSubColumn;
	protected int lookupSubColumn;
	protected int lookupThirdColumn;
	protected int lookupFourthColumn;
	protected int lookupFifthColumn;
	protected int lookupKeyColumn;
	protected int lookupIdColumn;
	protected int lookupDateColumn;
	/**
	 * Filled only by the constructor: maps each (id, key, sub) triple of the source table to the
	 * row index where it first appeared.
	 */
	protected HashMap_Integers<Integer> pairIndex;
	/**
	 * Turns integer name codes from the source name column into display text for result rows.
	 */
	protected HashMap_Integers<String> stringLookup;

	public boolean isReady() { return ready; }

	
	/**
	 * Returns any error detected while validating the input columns.
	 * @return String the message.
	 */
	public String getErrorMessage() { return errorMessage; }


	/**
	 * Returns the internal result table.
	 * @return Table_Abstract the result table.
	 */
	public Table_Abstract getResultTable() { return resultTable; }

	
	/**
	 * Finds a row in the search table that matches the search parameters.
	 * @param rows ArrayList of Integer values representing elements to search.
	 * @param key int search key to use.
	 * @return int index of the matched element, or -9999 if none matches.
	 */
	public int findMatch(ArrayList<Integer> rows, int key) {
		// Rows are tried in list order. Reads of the optional sub and fifth columns are skipped
		// when those columns are absent, leaving 0.
		try {
			for (Integer row : rows) {
				int k = lookupTable.getInt(row, lookupKeyColumn);
				int id = lookupTable.getInt(row, lookupIdColumn);
				int d = lookupTable.getInt(row, lookupDateColumn);
				int sub = 0;
				int sub1 = 0;
				if(this.lookupSubColumn >= 0) sub = lookupTable.getInt(row, lookupSubColumn);
				if(this.lookupFifthColumn >= 0) sub1 = lookupTable.getInt(row, lookupFifthColumn);
				// only rows whose range contains the key and whose date value is at most 1 are used
				if(key >= k) {
					if(key <= id) {
						if(d > 1) continue;
						int qa = lookupTable.getInt(row, lookupThirdColumn);
						// The key's offset into the row's range is added to the third-column
						// start: k=100, key=130 and a start of 5000 give qa=5030.
						qa = qa + (key - k); 
						if(pairIndex.containsKey(sub, qa, sub1)) return pairIndex.get(sub, qa, sub1);
						// The first usable row decides the result; later rows are not tried even
						// when pairIndex lacks (sub, qa, sub1).
						return -9999;
					}
				}
			}
		} catch(Exception e) { ExceptionMonitor.add(e); }
		// Also reached when no row's range contains the key, when every containing row has a date
		// above 1, or after a caught exception.
		return -9999;
	}
	
	
	/**
	 * Class constructor.
	 * @param searchTable Table_Abstract containing data to search.
	 * @param lookupTable Table_Abstract containing map records to use.
	 * @param stringLookup HashMap_Integers<String> with display names.
	 */
	public RowMatcher(Table_Abstract searchTable, Table_Abstract lookupTable, HashMap_Integers<String> stringLookup) {
		// Every index starts at -9999 and ready at false, so an early return leaves the object
		// marked unusable with no stale column positions.
		ready = false;
		errorMessage = "";
		sourceIdColumn = -9999;
		sourceKeyColumn = -9999;
		sourceSubColumn = -9999;
		lookupSubColumn = -9999;
		lookupThirdColumn = -9999;
		lookupFourthColumn = -9999;
		lookupFifthColumn = -9999;
		lookupKeyColumn = -9999;
		lookupIdColumn = -9999;
		lookupDateColumn = -9999;
		pairIndex = new HashMap_Integers<Integer>();
		
		try {
			this.stringLookup = stringLookup;
			resultSource = searchTable;
			this.lookupTable = lookupTable;
			// These three lookups happen without an existence check, unlike the validated columns
			// below; in this class only findMatch reads them.
			lookupKeyColumn = this.lookupTable.column_indexOfColumn(strings[2]);
			lookupIdColumn = this.lookupTable.column_indexOfColumn(strings[0]);
			lookupDateColumn = this.lookupTable.column_indexOfColumn(strings[6]);
			
			// The result schema is built before validation, so after a failed check getResultTable
			// still returns the seven-column table, with no rows.
			resultTable = new Table_Memory();
			resultTable.setName(strings[21]);
			int rtsi = resultTable.column_append(strings[16], DataType.Int);
			int rtrk = resultTable.column_append(strings[3], DataType.Int);
			int rtsk = resultTable.column_append(strings[4], DataType.Int);
			int rtsn = resultTable.column_append(strings[11], DataType.Text);
			int rtrd = resultTable.column_append(strings[17], DataType.Int);
			int rtrn = resultTable.column_append(strings[1], DataType.Text);
			int rtv = resultTable.column_append(strings[12], DataType.Int);
			// The source key column and the lookup's fourth and third columns are required; each
			// missing one sets its own message and stops construction.
			if(!resultSource.column_exists(strings[3])) { errorMessage = strings[8]; return; }
			if(!lookupTable.column_exists(strings[13])) { errorMessage = strings[18]; return; }
			if(!lookupTable.column_exists(strings[15])) { errorMessage = strings[7]; return; }
			sourceKeyColumn = resultSource.column_indexOfColumn(strings[3]);
			lookupFourthColumn = lookupTable.column_indexOfColumn(strings[13]);
			lookupThirdColumn = lookupTable.column_indexOfColumn(strings[15]);
			sourceSubColumn = -9999;
			lookupFifthColumn = -9999;
			// The sub column is optional in the source, but when present the lookup must carry its
			// partner column or construction stops. The id column below follows the same rule.
			if(resultSource.column_exists(strings[4])) {
				if(!lookupTable.column_exists(strings[9])) { errorMessage = strings[5]; return; }
				sourceSubColumn = resultSource.column_indexOfColumn(strings[4]);
				lookupFifthColumn = lookupTable.column_indexOfColumn(strings[9]);
			}
			sourceIdColumn = -9999;
			lookupSubColumn = -9999;
			if(resultSource.column_exists(strings[16])) {
				if(!lookupTable.column_exists(strings[20])) { errorMessage = strings[10]; return; }
				sourceIdColumn = resultSource.column_indexOfColumn(strings[16]);
				lookupSubColumn = lookupTable.column_indexOfColumn(strings[20]);
			}
			
			// The value and name columns are read for both rows of each pair.
			int sourceValueColumn = resultSource.column_indexOfColumn(strings[19]);
			int sourceNameColumn = resultSource.column_indexOfColumn(strings[14]);
			
			for(int i=0; i<resultSource.row_count(); i++) {
				int key = resultSource.getInt(i, sourceKeyColumn);
				int sub = 0;
				int sub1 = 0;
				int resultIndex = 0;
				if(sourceSubColumn >= 0) sub = resultSource.getInt(i, sourceSubColumn);
				if(sourceIdColumn >= 0) sub1 = resultSource.getInt(i, sourceIdColumn);
				// Triples are keyed as (id, key, sub). For example, if rows 0 and 4 both hold id
				// 2, key 17 and sub 0, row 4 looks up index 0 and produces one result row, while
				// row 0 only records itself.
				if(pairIndex.containsKey(sub1, key, sub)) {
					resultIndex = pairIndex.get(sub1, key, sub);
					// resultIndex is the earlier row, so the map name and value come from the
					// first occurrence and the result name and value from the current row.
					int mapKey = resultSource.getInt(resultIndex, sourceNameColumn);
					int mapValue = resultSource.getInt(resultIndex, sourceValueColumn);
					String mapName = stringLookup.get(mapKey);

					int resultKey = resultSource.getInt(i, sourceNameColumn);
					int resultValue = resultSource.getInt(i, sourceValueColumn);
					String resultName = stringLookup.get(resultKey);
					// Result columns are id, key, sub, current name, current value, first name and
					// first value. A third match of the same triple pairs again with the first
					// row.
					int newRow = resultTable.row_increment();
					resultTable.putInt(newRow, rtsi, sub1);
					resultTable.putInt(newRow, rtrk, key);
					resultTable.putInt(newRow, rtsk, sub);
					resultTable.putString(newRow, rtsn, resultName);
					resultTable.putInt(newRow, rtrd, resultValue);
					resultTable.putString(newRow, rtrn, mapName);
					resultTable.putInt(newRow, rtv, mapValue);
				}
				else {
					// Only first occurrences are stored, with the row index as the value and the
					// triple as the key, so later duplicates never overwrite it.
					pairIndex.put(i, sub1, key, sub);
				}
			}
			// Reached only after every source row has been scanned.
			ready = true;
		} catch(Exception e) { ExceptionMonitor.add(e); }
	}
	/**
	 * Filled by the static block at class load, before any constructor runs, so its placement
	 * after the constructor does not matter.
	 */
	private static final String[] strings;

// Decodes the string table.
static {
    // Each pass XORs the current characters with a key chosen by index modulo 5 (index 7 uses 27),
    // interns the result and stores it in the next of 22 slots. Pos 20 writes slot 21 and ends the
    // loop.
    String[] temp = new String[22];
    int tempIdx = 0;
    String tempStr = "";
    int tempState = -1;
    do {
        int pos = tempState;
        char[] arr = tempStr.toCharArray();
        for (int state = 0; arr.length > state; state++) {
            char c = arr[state];
            int key;
            switch (state % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 19;
                    break;
            }
            arr[state] = (char) (c ^ key);
        }
        String val = new String(arr).intern();
        switch (pos) {
            case -1:
                temp[tempIdx] = val;
                tempIdx = 1;
                tempStr = "";
                tempState = 0;
                break;
            case 0:
                temp[tempIdx] = val;
                tempIdx = 2;
                tempStr = "";
                tempState = 1;
                break;
            case 1:
                temp[tempIdx] = val;
                tempIdx = 3;
                tempStr = "";
                tempState = 2;
                break;
            case 2:
                temp[tempIdx] = val;
                tempIdx = 4;
                tempStr = "";
                tempState = 3;
                break;
            case 3:
                temp[tempIdx] = val;
                tempIdx = 5;
                tempStr = "";
                tempState = 4;
                break;
            case 4:
                temp[tempIdx] = val;
                tempIdx = 6;
                tempStr = "";
                tempState = 5;
                break;
            case 5:
                temp[tempIdx] = val;
                tempIdx = 7;
                tempStr = "";
                tempState = 6;
                break;
            case 6:
                temp[tempIdx] = val;
                tempIdx = 8;
                tempStr = "";
                tempState = 7;
                break;
            case 7:
                temp[tempIdx] = val;
                tempIdx = 9;
                tempStr = "";
                tempState = 8;
                break;
            case 8:
                temp[tempIdx] = val;
                tempIdx = 10;
                tempStr = "";
                tempState = 9;
                break;
            case 9:
                temp[tempIdx] = val;
                tempIdx = 11;
                tempStr = "";
                tempState = 10;
                break;
            case 10:
                temp[tempIdx] = val;
                tempIdx = 12;
                tempStr = "";
                tempState = 11;
                break;
            case 11:
                temp[tempIdx] = val;
                tempIdx = 13;
                tempStr = "";
                tempState = 12;
                break;
            case 12:
                temp[tempIdx] = val;
                tempIdx = 14;
                tempStr = "";
                tempState = 13;
                break;
            case 13:
                temp[tempIdx] = val;
                tempIdx = 15;
                tempStr = "";
                tempState = 14;
                break;
            case 14:
                temp[tempIdx] = val;
                tempIdx = 16;
                tempStr = "";
                tempState = 15;
                break;
            case 15:
                temp[tempIdx] = val;
                tempIdx = 17;
                tempStr = "";
                tempState = 16;
                break;
            case 16:
                temp[tempIdx] = val;
                tempIdx = 18;
                tempStr = "";
                tempState = 17;
                break;
            case 17:
                temp[tempIdx] = val;
                tempIdx = 19;
                tempStr = "";
                tempState = 18;
                break;
            case 18:
                temp[tempIdx] = val;
                tempIdx = 20;
                tempStr = "";
                tempState = 19;
                break;
            case 19:
                temp[tempIdx] = val;
                tempIdx = 21;
                tempStr = "";
                tempState = 20;
                break;
            case 20:
                temp[tempIdx] = val;
                break;
        }
        if (pos == 20)
            break;
    } while (true);
    strings = temp;
}
}
