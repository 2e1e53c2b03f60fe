/*
 * Recomputes one trace-table column chunk by chunk through a scripted data store. execute reads a
 * Config3 setting and splits it on '='; the first part, with spaces removed, names the column,
 * which must already exist. For each block of 5000 rows, it copies them into an in-memory table
 * and opens a data store. It then runs a script built from the whole setting, queries the result
 * and writes the column back at the same row offsets. Progress is reported and the cancelled flag
 * checked before each chunk.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

public class RefreshColumnTask extends WorkerTask {

	public static boolean debugMode;

	/**
	 * Ten entries built once by the static block and read by the constructor and execute.
	 */
	private static final String[] strings;

	// Decodes the string table with a rotating XOR key.
	static {
		final String source = "";
		char chars[] = source.toCharArray();
		byte index = 0;
		String decoded[] = new String[10];
		// Fills decoded[0] through decoded[9] in order. step starts at -1, which takes the default
		// branch to index 1. Each later pass sets step to index minus one, so case k moves on to
		// index k+2, and case 8 ends the loop after slot 9 is written.
		decode:
		for (byte step = -1; ; step = (byte) (index - 1)) {
			final int length = chars.length;
			for (int j = 0; j < length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 13;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 62;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}

			decoded[index] = (new String(chars)).intern();
			switch (step) {
			case 0:
				// Each slot restarts from a fresh copy of the source characters because the
				// previous pass changed chars in place.
				chars = source.toCharArray();
				index = 2;
				break;

			case 1:
				chars = source.toCharArray();
				index = 3;
				break;

			case 2:
				chars = source.toCharArray();
				index = 4;
				break;

			case 3:
				chars = source.toCharArray();
				index = 5;
				break;

			case 4:
				chars = source.toCharArray();
				index = 6;
				break;

			case 5:
				chars = source.toCharArray();
				index = 7;
				break;

			case 6:
				chars = source.toCharArray();
				index = 8;
				break;

			case 7:
				chars = source.toCharArray();
				index = 9;
				break;

			case 8:
				break decode;

			default:
				chars = source.toCharArray();
				index = 1;
				break;
			}
		}
		strings = decoded;
	}

	/**
	 * Marks the task as owning its resources, with ignoreErrors off, priority 512 and its name
	 * taken from the string table.
	 */
	public RefreshColumnTask() {
		super();
		boolean debugMode = this.debugMode;
		this.ownsResources = true;
		name = strings[9];
		ignoreErrors = false;
		priority = 512;

		if (debugMode) {
			ProjectSession.debugCounter++;
		}
	}

	@Override
	protected void onParametersLoaded() {
	}

	/**
	 * Returns false when the setting has fewer than two parts or the column is missing. Returns
	 * true when cancelled or after every chunk is written. Returns false, with failed and
	 * failureReason set, when an exception escapes.
	 */
	@Override
	public boolean execute(IProgressMonitor monitor) {
		boolean debugMode = this.debugMode;
		try {
			String setting = Config3.string_get(strings[7], "");
			ArrayList parts = Tools_Strings.tokenizer_improved(setting, '=');
			Object first = parts;
			if (!debugMode) {
				if (parts.size() < 2)
					return false;
				first = parts.get(0);
			}
			String column = Tools_Strings.removeSpace((String) first);

			try {
				System.out.println((new StringBuilder(String.valueOf(strings[8]))).append(column).toString());
			} catch (Exception ex) {
				throw ex;
			}
			ITraceTable traceTable = ProjectSession.getProject().getDataModel().traceTable();
			if (!debugMode) {
				if (traceTable.column_exists(column)) {
					monitor.setMessage_Level1(strings[1]);
				} else {
					try {
						System.out.println((new StringBuilder(String.valueOf(strings[5]))).append(column).toString());
					} catch (Exception ex) {
						throw ex;
					}
					return false;
				}
			}

			Table_Abstract chunk = new Table_Memory();
			chunk.setName(strings[6]);
			long offset = 0L;

			// Rows handled per pass; the query below allows up to chunkSize + 1000 result rows.
			int chunkSize = 5000;
			String filter = (new StringBuilder(String.valueOf(strings[4])))
					.append(setting).toString();

			String query = (new StringBuilder(String.valueOf(strings[2])))
					.append(column).append(strings[0]).toString();
			while (offset < traceTable.rowCount()) {
				boolean stop;
				try {
					stop = cancelled;
					if (debugMode || debugMode)
						return stop;
				} catch (Exception ex) {
					throw ex;
				}
				if (stop)
					return true;

				// For example, offset 10000 of 40000 rows reports 25 percent. The figure is taken
				// before the chunk is processed, so the last report stays below 100.
				double pd = (100.0D * (double) offset) / (double) traceTable.rowCount();
				monitor.setPercentDone(pd);
				// One in-memory table is reused for every chunk, cleared and then refilled
				// starting at offset.
				chunk.row_clear(false);
				traceTable.populateTable(chunk, offset, chunkSize);
				// A data store is opened for each chunk and closed after its rows are written
				// back.
				DataSource2 dataStore = RuntimeConfig.open(true, strings[3]);
				dataStore.addTable(chunk);
				dataStore.setActiveTable(chunk, 0);
				dataStore.runScript(filter);
				Table_Abstract result = dataStore.query(strings[6], query,
						chunkSize + 1000);
				int targetColumn = traceTable.column_indexOfColumn(column);
				DataType type = traceTable.column_type(targetColumn);
				int sourceColumn = result.column_indexOfColumn(column);
				int resultRows = result.row_count();
				// Result row r goes to trace row offset + r, so values land correctly only if the
				// query returns rows in the chunk's order.
				int row = 0;
				while (row < resultRows) {
					if (debugMode)
						continue;
					// Float columns receive float values; every other column type is written as
					// int.
					if (debugMode || type == DataType.Float) {
						float floatValue = result.getFloat(row, sourceColumn);
						traceTable.putFloat(row + offset, targetColumn, floatValue);
						if (debugMode) {
							int intValue = result.getInt(row, sourceColumn);
							traceTable.putInt(row + offset, targetColumn, intValue);
						}
					} else {
						int intValue = result.getInt(row, sourceColumn);
						traceTable.putInt(row + offset, targetColumn, intValue);
					}

					row++;
					if (!debugMode)
						continue;
				}
				// The chunk table is dropped and the store closed before the next pass; System.gc
				// only requests a collection.
				try {
					dataStore.dropTable(strings[6]);
					dataStore.close();
					dataStore = null;
					System.gc();
					System.gc();
					System.gc();
				} catch (Exception ex) {
					throw ex;
				}
				// Offset advances by the full chunk size whatever the result count, and the loop
				// stops once it reaches rowCount.
				offset += chunkSize;
				if (debugMode)
					break;
			}
		} catch (Exception exception) {
			// The failure is logged and ends the run with false; chunks already written stay in
			// the trace table.
			ExceptionMonitor.add(exception);
			failureReason = exception.getMessage();
			failed = true;
			return false;
		}
		return true;
	}
}
