/*
 * Fills a value column in the receiver and shot tables from fixed-width text files. For each table
 * it maps key-column values to row numbers and appends a Double column preset to -9999. It then
 * reads the file line by line, parsing a key and a value at fixed character positions and writing
 * each value into the row with that key. Finally it tells the column registry about the new
 * column.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class ReceiverShotLoader {

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}

	// XOR with a repeating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * The receiver table is loaded first, then the shot table. loadFileIntoTable catches its own
	 * exceptions, so a failed receiver load does not stop the shot load.
	 */
	public static void loadTables() {
		try {
			AppContext context = AppContext.getInstance();
			loadFileIntoTable(strings[4], context.receiverTable());
			loadFileIntoTable(strings[3], context.shotTable());
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}

	public static void loadFileIntoTable(String fileName, Table_Abstract table) {
		int guard = RuntimeFlags.guardFlag;
		try {
			AppContext context = AppContext.getInstance();
			HashMap_Integer rowByKey = new HashMap_Integer();
			int keyColumn = table.column_indexOfColumn(strings[2]);
			for (int row = 0; row < table.row_count(); row++) {
				int key = table.getInt(row, keyColumn);
				// If a key appears in two rows, a message is printed and the later row replaces
				// the earlier one in the map, so file values reach only the last row with that
				// key.
				if (guard == 0 && rowByKey.containsKey(key)) {
					System.out.println(strings[0] + key);
				}

				rowByKey.put(key, row);
				if (guard != 0) {
					break;
				}
			}

			int valueColumn = table.column_append(strings[1], DataType.Double);
			for (int row = 0; row < table.row_count(); row++) {
				// Any row whose key no file line matches keeps -9999.
				table.putDouble(row, valueColumn, -9999D);
				if (guard != 0) {
					return;
				}
			}

			// try-with-resources closes the reader even when parsing throws.
			try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (guard != 0) {
						return;
					}

					if (line.startsWith("")) {
						// substring(12, 20) takes the eight characters at positions 12 to 19, and
						// substring(25, 35) takes the ten at 25 to 34. A line shorter than 35
						// characters throws. Integer.parseInt does not trim spaces, so a
						// space-padded key also throws, while Double.parseDouble does trim. Either
						// failure ends the load for this file.
						String keyText = line.substring(12, 20);
						String valueText = line.substring(25, 35);
						int key = Integer.parseInt(keyText);
						double value = Double.parseDouble(valueText);
						// Keys with no matching row are skipped. If the file repeats a key, the
						// last line wins.
						if (rowByKey.containsKey(key)) {
							table.putDouble(rowByKey.get(key), valueColumn, value);
						}
					}
				}
			}

			// This runs only after the whole file has been read, so any earlier exception skips
			// the registry update.
			context.columnRegistry().updateColumn(table, strings[1]);
		} catch (Exception exception) {
			ExceptionMonitor.add(exception);
		}
	}
}
