/*
 * Builds a lookup of source rows keyed by three integer values and collects pairs of rows that
 * share a key into a new seven-column table. The constructor resolves column indices and checks
 * the required columns. On success it scans every source row: the first row with a given key is
 * stored in indexMap, and each later row with that key adds an output row that combines both rows'
 * values with text looked up in stringValues. findRowIndex then reads range rows from the data
 * table to compute a key and return the stored source row index.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

public class TableCache {

	protected boolean built = false;
	protected String errorMessage = "";

	protected Table_Abstract source = null;
	protected Table_Abstract data = null;
	protected Table_Abstract table = null;

	/**
	 * Column indices start at -9999, meaning not found; the optional key, level, rate and date
	 * columns are read only when their index is zero or more.
	 */
	protected int rateIndex = -9999;
	protected int amountIndex = -9999;
	protected int keyIndex = -9999;
	protected int dateIndex = -9999;
	protected int startIndex = -9999;
	protected int endIndex = -9999;
	protected int levelIndex = -9999;
	protected int idIndex = -9999;
	protected int nameIndex = -9999;
	protected int codeIndex = -9999;

	/**
	 * Maps a (rate value, amount value, key value) triple from the source table to the first
	 * source row that holds it.
	 */
	protected com.KeyMap<Integer> indexMap = new com.KeyMap<Integer>();
	protected com.KeyMap<String> stringValues = null;

	private final static String[] strings;
	static {
		// decode the obfuscated string table
		final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "" };
		// Each entry is XORed character by character with this five-value key, cycling by
		// position, then interned; the constructor reads column names and error messages from the
		// result by index.
		final char[] key = { 1, 58, 104, 16, 12 };
		final String[] o = new String[encoded.length];
		for (int i = 0; i < encoded.length; ++i) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; ++j)
				chars[j] ^= key[j % 5];
			o[i] = new String(chars).intern();
		}
		strings = o;
	}

	public boolean isBuilt() {
		return built;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Table_Abstract getTable() {
		return table;
	}

	/**
	 * Returns the source row index stored for the first data row whose id and name values bound
	 * cacheLevel and whose code value is at most 1. It returns -9999 when no row qualifies, the
	 * key is absent or an exception occurs. Example: id 10, name 20, start 100 and cacheLevel 13
	 * give the key row value 100 + (13 - 10) = 103.
	 */
	public int findRowIndex(ArrayList<Integer> dataIndices, int cacheLevel) {

		int retval = -9999;
		try {
			int dataIndex, id, table, category, date, level, chargeStart;

			for (int index : dataIndices) {
				dataIndex = index;
				id = data.getInt(dataIndex, idIndex);
				table = data.getInt(dataIndex, nameIndex);
				category = data.getInt(dataIndex, codeIndex);
				date = 0;
				level = 0;
				if (dateIndex >= 0) {
					date = data.getInt(dataIndex, dateIndex);
				}
				if (levelIndex >= 0) {
					level = data.getInt(dataIndex, levelIndex);
				}
				// only rows whose range covers cacheLevel and whose code is at most 1 are used
				if (cacheLevel < id || cacheLevel > table || category > 1)
					continue;
				chargeStart = data.getInt(dataIndex, this.startIndex);
				int rowIndex = chargeStart + (cacheLevel - id);
				boolean isInMap = indexMap.contains(date, rowIndex, level);
				if (isInMap) {
					retval = indexMap.get(date, rowIndex, level);
				}
				// Stops at the first qualifying row even when its key is not in the map, so later
				// rows are never tried.
				break;
			}
		} catch (Exception error) {
			com.ExceptionMonitor.add(error);
		}
		return retval;
	}

	public TableCache(Table_Abstract source, final Table_Abstract data, com.KeyMap<String> stringValues) {
		try {
			this.stringValues = stringValues;
			this.source = source;
			this.data = data;
			idIndex = data.getColumnIndex(strings[8]);
			nameIndex = data.getColumnIndex(strings[1]);
			codeIndex = data.getColumnIndex(strings[17]);

			table = new com.SimpleTable();
			table.setName(strings[7]);
			int col_rowIndex = table.addColumn(strings[13], com.SoldeBex.Data.DataType.Int);
			int col_cacheDate = table.addColumn(strings[10], com.SoldeBex.Data.DataType.Int);
			int col_cacheLevel = table.addColumn(strings[19], com.SoldeBex.Data.DataType.Int);
			int col_exchange = table.addColumn(strings[4], com.SoldeBex.Data.DataType.Text);
			int col_transactionID = table.addColumn(strings[14], com.SoldeBex.Data.DataType.Int);
			int col_symbol = table.addColumn(strings[2], com.SoldeBex.Data.DataType.Text);
			int col_endDate = table.addColumn(strings[16], com.SoldeBex.Data.DataType.Int);

			// Any missing required column sets errorMessage and skips the build, leaving built
			// false.
			if (!source.hasColumn(strings[10]))
				errorMessage = strings[12];
			else if (!data.hasColumn(strings[5]))
				errorMessage = strings[18];
			else if (!data.hasColumn(strings[15]))
				errorMessage = strings[11];
			else {
				amountIndex = source.getColumnIndex(strings[10]);
				endIndex = data.getColumnIndex(strings[5]);
				startIndex = data.getColumnIndex(strings[15]);
				keyIndex = levelIndex = -9999;
				// If source has the optional key column, data must have the matching level column;
				// otherwise the constructor returns unbuilt with an error message.
				if (source.hasColumn(strings[19])) {
					if (!data.hasColumn(strings[3])) {
						errorMessage = strings[0];
						return;
					}
					keyIndex = source.getColumnIndex(strings[19]);
					levelIndex = data.getColumnIndex(strings[3]);
				}
				rateIndex = dateIndex = -9999;
				if (source.hasColumn(strings[13])) {
					if (!data.hasColumn(strings[21])) {
						errorMessage = strings[20];
						return;
					}
					rateIndex = source.getColumnIndex(strings[13]);
					dateIndex = data.getColumnIndex(strings[21]);
				}

				int col_key = source.getColumnIndex(strings[9]);
				int col_trailing = source.getColumnIndex(strings[6]);
				int row, cacheDate, cacheLevel, startIndex, endIndex, transactionID, trailingIndex, trailingID;
				String exchangeID, symbolID;
				// For each source row the key triple uses 0 for any optional column that is
				// absent.
				for (row = 0; row < source.getRowCount(); ++row) {
					cacheDate = source.getInt(row, this.amountIndex);
					cacheLevel = 0;
					if (keyIndex >= 0) {
						cacheLevel = source.getInt(row, keyIndex);
					}
					startIndex = 0;
					if (rateIndex >= 0) {
						startIndex = source.getInt(row, rateIndex);
					}
					int chargeIndex;
					// A repeated triple adds an output row; col_exchange and col_transactionID
					// take the current row's values, while col_symbol and col_endDate take the
					// values of the first row stored for that triple.
					if (indexMap.contains(startIndex, cacheDate, cacheLevel)) {
						chargeIndex = indexMap.get(startIndex, cacheDate, cacheLevel);
						endIndex = source.getInt(chargeIndex, col_trailing);
						transactionID = source.getInt(chargeIndex, col_key);
						exchangeID = stringValues.lookup(endIndex);
						trailingIndex = source.getInt(row, col_trailing);
						trailingID = source.getInt(row, col_key);
						symbolID = stringValues.lookup(trailingIndex);

						int id = table.addRow();
						table.setInt(id, col_rowIndex, startIndex);
						table.setInt(id, col_cacheDate, cacheDate);
						table.setInt(id, col_cacheLevel, cacheLevel);
						table.setText(id, col_exchange, symbolID);
						table.setInt(id, col_transactionID, trailingID);
						table.setText(id, col_symbol, exchangeID);
						table.setInt(id, col_endDate, transactionID);
					} else {
						// Only the first row for each triple is stored, so every later duplicate
						// pairs with it.
						indexMap.put(new Integer(row), startIndex, cacheDate, cacheLevel);
					}
				}
				// Reached only when every source row was scanned without an exception.
				built = true;
			}
		} catch (Exception error) {
			com.ExceptionMonitor.add(error);
		}
	}
}
