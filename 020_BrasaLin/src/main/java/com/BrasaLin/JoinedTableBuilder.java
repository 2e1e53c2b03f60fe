/*
 * Joins a source table to a lookup table on a key of depth, x and y. Any key part whose column the
 * source lacks counts as 0 on both sides. The constructor does all the work. It first indexes the
 * source rows by key, writing each row that repeats an earlier key into resultTable next to the
 * first row with that key. It then groups the lookup rows by line number into entryMap and links
 * each matching lookup row to its source row. Callers should check isBuilt() and getErrorMessage()
 * before reading the results.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class JoinedTableBuilder {
	public boolean isBuilt() { return built; }

	public String getErrorMessage() { return errorMessage; }

	public Table_Abstract getResultTable() { return resultTable; }

	public HashMap_Integers<KeyEntry> getEntryMap() { return entryMap; }

	private static final String[] strings;
	static {
		// The loop runs for phase -1 through 16, filling all 18 slots; every column and error-text
		// name below is read from this array.
		String[] decoded = new String[18];
		int i = 0;
		String s = "";
		int phase = -1;
		while (true) {
			String interned = new String(decodeChars(s.toCharArray())).intern();
			decoded[i] = interned;
			if (phase == 16) {
				break;
			}
			i++;
			s = "";
			phase++;
		}
		strings = decoded;
	}

	/**
	 * XORs each char with one of five keys chosen by position mod 5; running it twice gives back
	 * the input.
	 */
	private static char[] decodeChars(char[] chars) {
		int key;
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = ';';
				break;
			case 2:
				key = 'X';
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return chars;
	}

	protected boolean built;
	protected String errorMessage;
	protected Table_Abstract lookupTable, sourceTable, resultTable;
	/**
	 * -9999 marks a key column as absent, and later steps test for it with >= 0.
	 */
	protected int depthIndex, xIndex, yIndex, zIndex;
	protected int lookupXIndex, lookupYIndex;
	/**
	 * Maps each (depth, x, y) key to the first source row that had it.
	 */
	protected HashMap_Integers<Integer> pairIndex;
	/**
	 * Keyed by lookup line number; each KeyEntry collects the lookup rows that matched a source
	 * key.
	 */
	protected HashMap_Integers<KeyEntry> entryMap;
	protected HashMap_Integers<String> nameMap;

	public JoinedTableBuilder(Table_Abstract sourceTable, Table_Abstract lookupTable, HashMap_Integers<String> nameMap) {
		built = false;
		errorMessage = "";
		depthIndex = -9999;
		xIndex = -9999;
		yIndex = -9999;
		zIndex = -9999;
		lookupXIndex = -9999;
		lookupYIndex = -9999;
		pairIndex = new HashMap_Integers<Integer>();
		entryMap = new HashMap_Integers<KeyEntry>();
		try {
			this.nameMap = nameMap;
			this.sourceTable = sourceTable;
			this.lookupTable = lookupTable;
			this.resultTable = new Table_Memory();
			resultTable.setName(strings[4]);
			int depthDestIndex = resultTable.column_append(strings[14], DataType.Int);
			int xDestIndex = resultTable.column_append(strings[0], DataType.Int);
			int yDestIndex = resultTable.column_append(strings[9], DataType.Int);
			int nameDestIndex = resultTable.column_append(strings[12], DataType.Text);
			int catDestIndex = resultTable.column_append(strings[3], DataType.Int);
			int textDestIndex = resultTable.column_append(strings[16], DataType.Text);
			int valDestIndex = resultTable.column_append(strings[11], DataType.Int);
			// Any failed column check sets errorMessage and leaves built false, so callers must
			// test isBuilt() before using the maps.
			if (!sourceTable.column_exists(strings[0])) {
				errorMessage = strings[15];
			} else if (!lookupTable.column_exists(strings[1])) {
				errorMessage = strings[6];
			} else {
				xIndex = sourceTable.column_indexOfColumn(strings[0]);
				lookupXIndex = lookupTable.column_indexOfColumn(strings[1]);
				yIndex = -9999;
				lookupYIndex = -9999;
				// The y part of the key is used only when the source has it, and the lookup must
				// then have it too. Otherwise y stays 0 on both sides.
				if (sourceTable.column_exists(strings[9])) {
					if (!lookupTable.column_exists(strings[13])) {
						errorMessage = strings[8];
						return;
					}
					yIndex = sourceTable.column_indexOfColumn(strings[9]);
					lookupYIndex = lookupTable.column_indexOfColumn(strings[13]);
				}
				depthIndex = -9999;
				zIndex = -9999;
				if (sourceTable.column_exists(strings[14])) {
					if (!lookupTable.column_exists(strings[10])) {
						errorMessage = strings[7];
						return;
					}
					depthIndex = sourceTable.column_indexOfColumn(strings[14]);
					zIndex = lookupTable.column_indexOfColumn(strings[10]);
				}
				int catSrcIndex = sourceTable.column_indexOfColumn(strings[17]);
				int nameSrcIndex = sourceTable.column_indexOfColumn(strings[5]);
				// Index source rows by key; rows repeating an earlier key go to the result table
				for (int i = 0; i < sourceTable.row_count(); i++) {
					int depth = 0;
					int x = sourceTable.getInt(i, xIndex);
					int y = 0;
					if (yIndex >= 0) {
						y = sourceTable.getInt(i, yIndex);
					}
					if (depthIndex >= 0) {
						depth = sourceTable.getInt(i, depthIndex);
					}
					// With three rows sharing a key, rows two and three each produce a result row
					// paired with row one, because pairIndex keeps only the first index.
					if (pairIndex.containsKey(depth, x, y)) {
						int index = (Integer) pairIndex.get(depth, x, y);
						int nSrcIdx = sourceTable.getInt(index, nameSrcIndex);
						int cSrcIdx = sourceTable.getInt(index, catSrcIndex);
						// nameMap turns the integer name ids stored in the source into display
						// strings.
						String name = (String) nameMap.get(nSrcIdx);
						int nCurIdx = sourceTable.getInt(i, nameSrcIndex);
						int cCurIdx = sourceTable.getInt(i, catSrcIndex);
						String nameSrc = (String) nameMap.get(nCurIdx);
						int row = resultTable.row_increment();
						resultTable.putInt(row, depthDestIndex, depth);
						resultTable.putInt(row, xDestIndex, x);
						resultTable.putInt(row, yDestIndex, y);
						resultTable.putString(row, nameDestIndex, nameSrc);
						resultTable.putInt(row, catDestIndex, cCurIdx);
						resultTable.putString(row, textDestIndex, name);
						resultTable.putInt(row, valDestIndex, cSrcIdx);
					} else {
						pairIndex.put(new Integer(i), depth, x, y);
					}
				}
				int lnIndex = lookupTable.column_indexOfColumn(strings[2]);
				// Group lookup rows by line and link them to the matching source row
				for (int i = 0; i < lookupTable.row_count(); i++) {
					int lineNum = lookupTable.getInt(i, lnIndex);
					boolean present = entryMap.containsKey(lineNum);
					if (!present) {
						// An entry is made for every line number, even one whose rows never match
						// a source key.
						KeyEntry entry = new KeyEntry(lineNum);
						entryMap.put(entry, lineNum);
					}
					int x = lookupTable.getInt(i, lookupXIndex);
					int y = 0;
					if (lookupYIndex >= 0) {
						y = lookupTable.getInt(i, lookupYIndex);
					}
					int depth = 0;
					if (zIndex >= 0) {
						depth = lookupTable.getInt(i, zIndex);
					}
					if (pairIndex.containsKey(depth, x, y)) {
						KeyEntry entry = (KeyEntry) entryMap.get(lineNum);
						entry.list.add(Integer.valueOf(i));
						// When a line has several matching rows, index ends up holding the source
						// row of the last match.
						entry.index = (Integer) pairIndex.get(depth, x, y);
					}
				}
				built = true;
			}
		} catch (Exception e) {
			// Any exception is recorded and construction ends with built still false.
			ExceptionMonitor.add(e);
		}
	}
}
