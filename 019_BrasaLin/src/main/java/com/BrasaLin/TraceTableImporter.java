/*
 * Imports a comma-separated trace file from the project into a new on-disk trace table, running as
 * a cancelable background task. run() reads the header line to define typed columns of an
 * in-memory table. It then parses each data line into that table and hands the rows to a
 * TraceTable_Huge in batches of 1000. The current trace table is closed and its folder deleted
 * before the import. Afterwards the table is reopened and a reload message is broadcast so
 * listeners can refresh. Failures are reported through failureReason, and exceptions also set
 * failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceTableImporter extends WorkerTask {

	/**
	 * Makes the task cancelable, gives it priority 512 and takes its display name from the shared
	 * string table.
	 */
	public TraceTableImporter() {
		cancelable = true;
		name = strings[0];
		paused = false;
		priority = 512;
	}

	//=========================================================================
	// onLoaded()
	@Override
	protected void onLoaded() {
	}

	//=========================================================================
	// run()
	@Override
	public boolean run(IProgressMonitor monitor) {
		int mode = ControlFlags.mode;
		try {
			// The file name comes from configuration and is joined to a project subfolder, created
			// if absent, and a fixed extension.
			String filename = Config4.string_get(strings[15], strings[14]);
			final AppContext appContext = AppContext.getInstance();
			String fileDir = appContext.projectPath();
			fileDir = Tools_FileSystem.confirmSubDirectoryExists(fileDir, strings[7]);
			String filePath = fileDir + "" + filename + strings[9];

			if (mode == 0) {
				// A missing input file ends the task with a failure reason instead of letting the
				// reader below throw.
				if (!Tools_FileSystem.exists_file(filePath)) {
					failureReason = strings[8];
					return false;
				}

				monitor.setMessage_Level1(strings[6]);
			}

			BufferedReader in = new BufferedReader(new FileReader(filePath));
			String headerLine = in.readLine();

			String tablePath = headerLine;
			if (mode == 0) {
				// An empty file has no header to define columns, so the reader is closed and the
				// user sees an error dialog.
				if (headerLine == null) {
					in.close();
					JOptionPane.showMessageDialog(null, strings[12], strings[2], JOptionPane.ERROR_MESSAGE);
					return false;
				}
				tablePath = appContext.projectPath() + "" + strings[10];
			}

			// clear the existing trace table
			appContext.closeTraceTable();
			// The trace table is closed before this deletion so it no longer uses the folder being
			// removed; the folder is then recreated empty.
			Tools_FileSystem.deletePathIfExists(tablePath);
			String tableFolder = appContext.projectPath();
			tableFolder = Tools_FileSystem.confirmSubDirectoryExists(tableFolder, strings[10]);

			// create a table to hold the values
			Table_Abstract importTable = new Table_Memory();
			importTable.setName(strings[14]);
			// add the columns from the file
			ArrayList<String> headers = Tools_Strings.tokenizer_comma(headerLine, true);
			DataType[] dataTypes = new DataType[headers.size()];
			int index = 0;
			for (String header : headers) {
				// A column whose name has none of the recognised suffixes stays Float.
				DataType dataType = DataType.Float;
				String columnName = header;

				// the suffix of a column name selects its data type
				boolean endsWith = header.endsWith(strings[13]);
				// The suffix tests run in sequence, and each match strips the last two characters,
				// so a later match decides the type; a header ending in the Int suffix becomes an
				// Int column named without those two characters.
				if (mode == 0) {
					if (endsWith) {
						dataType = DataType.Double;
						columnName = header.substring(0, header.length() - 2);
					}
					endsWith = header.endsWith(strings[4]);
				}

				if (mode == 0) {
					if (endsWith) {
						dataType = DataType.Float;
						columnName = header.substring(0, header.length() - 2);
					}
					endsWith = header.endsWith(strings[5]);
				}

				if (mode == 0) {
					if (endsWith) {
						dataType = DataType.Int;
						columnName = header.substring(0, header.length() - 2);
					}
					endsWith = header.endsWith(strings[1]);
				}

				if (mode == 0) {
					if (endsWith) {
						dataType = DataType.Long;
						columnName = header.substring(0, header.length() - 2);
					}
					importTable.column_append(columnName, dataType);
				}

				dataTypes[index++] = dataType;
				if (mode != 0) {
					break;
				}
			}

			// The in-memory table gives the column layout for the trace table created in the
			// emptied folder.
			TraceTable_Huge hugeTable = new TraceTable_Huge(tableFolder, strings[14], importTable, 8);

			String line = in.readLine();
			int count = 0;
			int rowCount;
			while (true) {
				if (line == null) {
					rowCount = importTable.row_count();
					break;
				}

				// Each data line is split on commas and written cell by cell into a new row of the
				// buffer.
				ArrayList<String> columns = Tools_Strings.tokenizer_improved(line, ',');
				int rowIndex = importTable.row_increment();
				rowCount = 0;

				if (mode != 0) {
					break;
				}

				for (int colIndex = 0; colIndex < columns.size(); colIndex++) {
					String value = columns.get(colIndex);
					// Null or empty cells get a fixed placeholder string instead.
					if (value == null || value.isEmpty()) {
						importTable.putString(rowIndex, colIndex, strings[11]);
					} else {
						importTable.putString(rowIndex, colIndex, value);
					}
				}

				line = in.readLine();
				// move buffered rows into the trace table in batches
				if (importTable.row_count() >= 1000) {
					hugeTable.appendTable(importTable);
					// Flushing at 1000 rows keeps the buffer small: 2500 data lines flush after
					// rows 1000 and 2000, and the last 500 are appended after the loop.
					importTable.row_clear(false);
				}
				count++;

				if (count % 10000 == 0) {
					monitor.setMessage_Level1(strings[3] + Integer.toString(count));
				}
			}

			if (mode != 0) {
				return (rowCount & 1) != 0;
			}

			// rowCount holds the rows still buffered when input ran out; appending them keeps the
			// tail of the file.
			if (rowCount >= 1) {
				hugeTable.appendTable(importTable);
				importTable.row_clear(false);
			}

			// The trace table is finished before it is reopened, so the reopened table sees the
			// complete import.
			hugeTable.finishedAppending(null);
			in.close();
			appContext.openTraceTable();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
			return true;
		} catch (Exception e) {
			// The exception is recorded centrally and its message becomes the failure reason.
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	/**
	 * Shared table that the task indexes for its name, configuration keys, folder names, column
	 * suffixes, placeholder and messages.
	 */
	private static final String[] strings;
	static {
		//========================== BEGIN STRING DECRYPTION ==========================
		String[] work_strings = new String[16];
		for (int string_idx = 0; string_idx < work_strings.length; string_idx++) {
			work_strings[string_idx] = "";
		}
		int i = 0;
		for (String this_string : work_strings) {
			char[] chars = this_string.toCharArray();
			for (int char_idx = 0, this_char = chars.length; char_idx < this_char; char_idx++) {
				chars[char_idx] = (char) (chars[char_idx] ^ (char_idx % 5 == 0 ? 'q' : char_idx % 5 == 1 ? 'a' : char_idx % 5 == 2 ? 12 : char_idx % 5 == 3 ? 8 : 28));
			}
			this_string = new String(chars);
			work_strings[i++] = this_string.intern();
		}
		strings = work_strings;
		//========================== END STRING DECRYPTION ==========================
	}
}
