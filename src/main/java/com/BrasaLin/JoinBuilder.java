/*
 * Pairs header rows that share the same key triple, and later resolves data rows back to a header
 * row through those triples. The constructor checks the required columns, fills pairIndex with the
 * first header row seen for each triple, and writes one result row for every later row that
 * repeats a triple. findMatchingRow maps a header position that falls inside a data row's range to
 * a triple and looks it up in the same pairIndex, so it depends on what the constructor stored.
 * Any failure leaves ready false, and a failed column check also leaves a message in error.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class JoinBuilder {

	// Stored XOR-masked and unmasked once when the class loads.
	private static final String[] lookupStrings = decode(new String[] {
		"", /* 0 */
		"", /* 1 */
		"", /* 2 */
		"", /* 3 */
		"", /* 4 */
		"", /* 5 */
		"", /* 6 */
		"", /* 7 */
		"", /* 8 */
		"", /* 9 */
		"", /* 10 */
		"", /* 11 */
		"", /* 12 */
		"", /* 13 */
		"", /* 14 */
		"", /* 15 */
		"", /* 16 */
		"", /* 17 */
		"", /* 18 */
		"", /* 19 */
		"", /* 20 */
		"", /* 21 */
	});

	/**
	 * Each character is XORed with a mask picked by its position mod 5; index 6 uses the case-1
	 * mask.
	 */
	private static String[] decode(String[] masked) {
		
		String[] plain = new String[masked.length];
		
		for (int n = 0; n < masked.length; n++) {
			
			char[] chars = masked[n].toCharArray();
			
			for (int k = 0; k < chars.length; k++) {
				
				int mask;
				
				switch (k % 5) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 38;
						break;
					default:
						mask = 14;
						break;
				}
				
				chars[k] = (char) (chars[k] ^ mask);
			}
			
			plain[n] = new String(chars).intern();
		}
		
		return plain;
	}

	protected boolean ready = false;
	protected String error = "";

	protected Table_Abstract headerTable = null;
	protected Table_Abstract dataTable = null;
	protected Table_Abstract resultTable = null;
	
	/**
	 * -9999 marks a column index that is not present; optional keys keep it when their column is
	 * missing, and later code tests for >= 0.
	 */
	protected int keyIndex1 = -9999;
	protected int keyIndex2 = -9999;
	protected int keyIndex3 = -9999;
	protected int keyIndex4 = -9999;
	protected int keyIndex5 = -9999;
	protected int keyIndex6 = -9999;
	protected int keyIndex7 = -9999;
	protected int keyIndex8 = -9999;
	protected int keyIndex9 = -9999;
	protected int keyIndex10 = -9999;
	
	/**
	 * Maps an (id, index2, index3) triple to the header row index where it first appeared.
	 */
	protected HashMap_Integers<Integer> pairIndex = new HashMap_Integers<>();
	
	protected HashMap_Integers<String> stringPool = null;
	
	public boolean isReady() {
		
		return ready;
	}
	
	public String getError() {
		
		return error;
	}
	
	public Table_Abstract getResultTable() {
		
		return resultTable;
	}
	
	public JoinBuilder(Table_Abstract header, Table_Abstract data, HashMap_Integers<String> strings) {
		
		try {
			
			stringPool = strings;
			headerTable = header;
			dataTable = data;
			
			// These three data-column indexes are read before any existence check; findMatchingRow
			// uses them as the range start, range end and third key.
			keyIndex8 = dataTable.column_indexOfColumn(lookupStrings[20]);
			keyIndex9 = dataTable.column_indexOfColumn(lookupStrings[16]);
			keyIndex10 = dataTable.column_indexOfColumn(lookupStrings[13]);
			
			resultTable = new Table_Memory();
			resultTable.setName(lookupStrings[19]);
			
			// The result columns are appended before validation, so a failed constructor still
			// leaves an empty result table with this layout.
			int col_header_id = resultTable.column_append(lookupStrings[5], DataType.Int);
			int col_header_a = resultTable.column_append(lookupStrings[2], DataType.Int);
			int col_header_b = resultTable.column_append(lookupStrings[1], DataType.Int);
			int col_header_name_a = resultTable.column_append(lookupStrings[10], DataType.Text);
			int col_data_id_a = resultTable.column_append(lookupStrings[12], DataType.Int);
			int col_header_name_b = resultTable.column_append(lookupStrings[3], DataType.Text);
			int col_data_id_b = resultTable.column_append(lookupStrings[21], DataType.Int);
			
			// Each failed check stores a message and returns before ready is set, leaving
			// pairIndex empty.
			if (!headerTable.column_exists(lookupStrings[2])) {
				
				error = lookupStrings[4];
				
				return;
			}
			
			if (!dataTable.column_exists(lookupStrings[0])) {
				
				error = lookupStrings[15];
				
				return;
			}
			
			if (!dataTable.column_exists(lookupStrings[9])) {
				
				error = lookupStrings[6];
				
				return;
			}
			
			keyIndex2 = headerTable.column_indexOfColumn(lookupStrings[2]);
			
			keyIndex6 = dataTable.column_indexOfColumn(lookupStrings[0]);
			keyIndex5 = dataTable.column_indexOfColumn(lookupStrings[9]);
			
			keyIndex3 = -9999;
			keyIndex7 = -9999;
			
			// The second header key is optional, but once the header has it the matching data
			// column is required.
			if (headerTable.column_exists(lookupStrings[1])) {
				
				if (!dataTable.column_exists(lookupStrings[7])) {
					
					error = lookupStrings[14];
					
					return;
				}
				
				keyIndex3 = headerTable.column_indexOfColumn(lookupStrings[1]);
				
				keyIndex7 = dataTable.column_indexOfColumn(lookupStrings[7]);
			}
			
			keyIndex1 = -9999;
			keyIndex4 = -9999;
			
			if (headerTable.column_exists(lookupStrings[5])) {
				
				keyIndex1 = headerTable.column_indexOfColumn(lookupStrings[5]);
				
				if (!dataTable.column_exists(lookupStrings[18])) {
					
					error = lookupStrings[17];
					
					return;
				}
				
				keyIndex4 = dataTable.column_indexOfColumn(lookupStrings[18]);
			}
			
			int col_number = headerTable.column_indexOfColumn(lookupStrings[8]);
			int col_name = headerTable.column_indexOfColumn(lookupStrings[11]);
			
			// When an optional key is absent its part of the triple stays 0, so rows are then told
			// apart only by the remaining keys.
			for (int i = 0; i < headerTable.row_count(); ++i) {
				
				int id = 0;
				int index2 = headerTable.getInt(i, keyIndex2);
				int index3 = 0;
				
				if (keyIndex3 >= 0) {
					
					index3 = headerTable.getInt(i, keyIndex3);
				}
				
				if (keyIndex1 >= 0) {
					
					id = headerTable.getInt(i, keyIndex1);
				}
				
				// The earlier row fills the b columns and the current one the a columns; a third
				// row with the same triple pairs with the first row again, since the map keeps
				// only the first index.
				if (pairIndex.containsKey(id, index2, index3)) {
					
					int other = pairIndex.get(id, index2, index3);
					
					int newCol2 = headerTable.getInt(other, col_name);
					int number2 = headerTable.getInt(other, col_number);
					String name2 = stringPool.get(newCol2);
					
					int newCol1 = headerTable.getInt(i, col_name);
					int number1 = headerTable.getInt(i, col_number);
					String name1 = stringPool.get(newCol1);
					
					int new_row = resultTable.row_increment();
					
					resultTable.putInt(new_row, col_header_id, id);
					resultTable.putInt(new_row, col_header_a, index2);
					resultTable.putInt(new_row, col_header_b, index3);
					
					resultTable.putString(new_row, col_header_name_a, name1);
					resultTable.putInt(new_row, col_data_id_a, number1);
					resultTable.putString(new_row, col_header_name_b, name2);
					resultTable.putInt(new_row, col_data_id_b, number2);
				
				} else {
					
					pairIndex.put(new Integer(i), id, index2, index3);
				}
			}
			
			ready = true;
		
		} catch (Exception e) {
			
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Scans dataIDs in order and returns the header row index whose triple matches the first
	 * qualifying data row, or -9999 when none qualifies, the lookup misses, or a read throws.
	 */
	public int findMatchingRow(ArrayList<Integer> dataIDs, int headerIndex) {

		try {

			int head_number, head_set, head_index1, head_time, head_id, head_key, head_result; 

			for (int dataIndex : dataIDs) {

				head_id = dataTable.getInt(dataIndex, keyIndex8);
				head_set = dataTable.getInt(dataIndex, keyIndex9);
				head_index1 = dataTable.getInt(dataIndex, keyIndex10);

				head_key = 0;
				head_result = 0;

				if (keyIndex4 >= 0) {

					head_key = dataTable.getInt(dataIndex, keyIndex4);
				}

				if (keyIndex7 >= 0) {

					head_result = dataTable.getInt(dataIndex, keyIndex7);
				}

				// The range test is inclusive at both ends: with a start of 10 and an end of 20,
				// header indexes 10 through 20 pass.
				if (headerIndex >= head_id) {

					if (	headerIndex <= head_set)  {

						// the first row in range with a third key of at most 1 decides the result
						if (head_index1 <= 1) {

							head_number = dataTable.getInt(dataIndex, keyIndex5);
							// Offsets the base value by the position within the range; base 100,
							// start 10 and headerIndex 13 give a second key of 103.
							head_time = head_number + (headerIndex - head_id);

							if (pairIndex.containsKey(head_key, head_time, head_result)) {

								int key = pairIndex.get(head_key, head_time, head_result);

								return key;
							}

							// A miss here ends the search instead of trying later data rows.
							return -9999;
						}
					}
				}
			}

			return -9999;
		
		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return -9999;
		}
	}
}
