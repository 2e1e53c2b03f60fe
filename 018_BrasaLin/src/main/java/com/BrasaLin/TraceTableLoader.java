/*
 * Rebuilds the project's trace table from a CSV source file. The header line defines the columns:
 * a name suffix picks each column's data type, and all values are stored as strings into an
 * in-memory table. That table is appended to a new TraceTable whenever it holds 1000 rows and is
 * then cleared, so memory stays bounded while the file streams through. The existing trace tables
 * are closed and their directory is deleted before the rebuild. They are reopened, and a reload
 * message is broadcast, only after a successful finish.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * The TraceTableLoader class reads a source CSV file and loads it into a
 * TraceTable. The header line defines the columns and their data types. Each
 * row is appended to a common, private, in-memory table, which is appended to
 * the TraceTable in batches to lower the total amount of disk writing.
 */

public class TraceTableLoader extends ConfigurableItem {

	/**
	 * Sets the item's default settings, taking its display name from the decoded string table.
	 */
	public TraceTableLoader() {
		enabled = true;
		name = strings[14];
		required = false;
		maxLength = 512;
	}

	@Override
	public boolean accepts(ItemContext itemContext) {
		TraceTable traceTable;
		FileReader fileReader;
		BufferedReader bufferedReader;
		Table_Memory sourceTable;
		AppContext appContext;
		String sourceTablePath, value, columnLabel, destinationTablePath, traceTableName, line;
		boolean rowsPending, missingValue;
		int rowIndex, count, writeBackLimit;
		ArrayList<String> tokenizedValues;
		DataType[] columnDataTypes;

		try {
			traceTableName = ConfigReader.string_get(strings[12], strings[13]);
			appContext = AppContext.getInstance();
			// The source path is the project subdirectory, then the configured table name, then a
			// fixed suffix.
			sourceTablePath = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), strings[6]) + "" + traceTableName + strings[2];
			if (!Tools_FileSystem.exists_file(sourceTablePath)) {
				description = strings[7];
				return false;
			}

			itemContext.setStatus(strings[3]);
			fileReader = new FileReader(sourceTablePath);
			bufferedReader = new BufferedReader(fileReader);
			line = bufferedReader.readLine();
			// A file without even a header line is rejected before any existing table is touched.
			if (line == null) {
				bufferedReader.close();
				JOptionPane.showMessageDialog(null, strings[0], strings[4], JOptionPane.ERROR_MESSAGE);
				return false;
			}

			destinationTablePath = appContext.projectPath() + "" + strings[10];
			// Tables are closed before their directory is deleted, then the directory is recreated
			// empty for the new TraceTable.
			appContext.closeTraceTables();
			Tools_FileSystem.deletePathIfExists(destinationTablePath);
			destinationTablePath = Tools_FileSystem.confirmSubDirectoryExists(appContext.projectPath(), strings[10]);

			sourceTable = new Table_Memory();
			sourceTable.setName(strings[13]);
			tokenizedValues = Tools_Strings.tokenizer_comma(line, true);
			columnDataTypes = new DataType[tokenizedValues.size()];
			count = 0;
			for (String columnName : tokenizedValues) {
				// a two character suffix on the header selects the column's data type
				DataType dataType = DataType.Float;
				columnLabel = columnName;
				// The checks run in order and do not stop at a match, so if a name matches more
				// than one suffix, the last matching check sets the type. A name matching none
				// keeps Float and its full label.
				if (columnName.endsWith(strings[11])) {
					dataType = (DataType.Double);
					columnLabel = columnName.substring(0, columnName.length() - 2);
				}
				if (columnName.endsWith(strings[1])) {
					dataType = (DataType.Float);
					columnLabel = columnName.substring(0, columnName.length() - 2);
				}
				if (columnName.endsWith(strings[9])) {
					dataType = (DataType.Int);
					columnLabel = columnName.substring(0, columnName.length() - 2);
				}
				sourceTable.column_append(columnLabel, dataType);
				// columnDataTypes records one type per header column in header order.
				columnDataTypes[count++] = dataType;
			}
			traceTable = new TraceTable(destinationTablePath, strings[13], sourceTable, 0x8);
			line = bufferedReader.readLine();
			count = 0;
			writeBackLimit = 1000;
			while (line != null) {
				tokenizedValues = Tools_Strings.tokenizer_improved(line, ',');
				rowIndex = sourceTable.row_increment();
				int index = 0;
				while (index < tokenizedValues.size()) {
					value = tokenizedValues.get(index);
					// Null or empty fields are stored as a fixed placeholder string, so each row
					// gets a value in every position the line supplies.
					missingValue = value == null || value.isEmpty();
					if (missingValue) {
						sourceTable.putString(rowIndex, index, strings[5]);
					} else {
						sourceTable.putString(rowIndex, index, value);
					}
					index++;
				}
				line = bufferedReader.readLine();
				// With a limit of 1000, a 2500-row file is appended as 1000, 1000 and then the
				// remaining 500 after the loop.
				if (sourceTable.row_count() >= writeBackLimit) {
					traceTable.appendTable(sourceTable);
					sourceTable.row_clear(false);
				}
				// The status is refreshed every 10000 data lines.
				if (++count % 10000 == 0)
					itemContext.setStatus(strings[8] + Integer.toString(count));
			}
			// This flushes the rows left below the batch limit, which would otherwise never reach
			// the trace table.
			rowsPending = sourceTable.row_count() > 0;
			if (rowsPending) {
				traceTable.appendTable(sourceTable);
				sourceTable.row_clear(false);
			}

			// Appending is closed out before the tables are reopened and listeners are told of the
			// reload.
			traceTable.finishedAppending(null);
			bufferedReader.close();
			appContext.openTraceTables();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
			return true;

		} catch (Exception ex) {
			// The exception's message becomes the item's description, and failed marks the item.
			ExceptionMonitor.add(ex);
			description = ex.getMessage();
			failed = true;
			return false;
		}
	}

	@Override
	protected void afterRead() {
	}

	/**
	 * Fifteen strings decoded once at class load and indexed throughout the class.
	 */
	private static final String[] strings;
	static {
		char[] ca;
		char ch, c;
		String[] decoded = new String[15];

		for (int index = 0; index < 15; index++) {
			ca = "".toCharArray();
			for (int i = 0; i < ca.length; i++) {
				ch = ca[i];
				// Each character is XORed with a key chosen by its position modulo 5.
				c = switch (i%5) {
				case 0 -> ((char)0x58);
				case 1 -> ((char)0x20);
				case 2 -> ((char)0x26);
				case 3 -> ((char)0x4b);
				case 4 -> ((char)0x43);
				default -> ((char)0);
				};
				ca[i] = (char)(ch^c);
			}
			decoded[index] = new String(ca).intern();
		}
		strings = decoded;
	}
}
