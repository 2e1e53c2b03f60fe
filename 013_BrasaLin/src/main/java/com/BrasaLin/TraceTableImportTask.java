/*
 * Imports a comma-separated trace table from the data folder into a Grid2 file and signals a
 * reload. The first line names the columns, and a suffix on each name chooses its type. Data rows
 * are buffered in a RecordSet and appended to the grid in batches. beginReload and endReload
 * bracket the rebuild, and EventBus announces the result.
 */
package com.BrasaLin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import com.BasicRecordSet;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventBus;
import com.EventType;
import com.FileUtil;
import com.Grid2;
import com.NameUtil;
import com.RecordSet;

public class TraceTableImportTask extends PersistentRecord {
	private static final String[] strings;

	static {
		// decodes the class's string table
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 19;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 89;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}

	/**
	 * Marks the task locked and not hidden, with a maximum length of 512.
	 */
	public TraceTableImportTask() {
		locked = true;
		name = strings[0];
		hiddenFlag = false;
		maxLength = 512;
	}

	@Override
	protected void onReset() {
	}

	@Override
	public boolean isApplicable(StatusListener statusListener) {
		try {
			String exportFileName = Settings.getString(strings[2], strings[6]);
			AppContext appContext = AppContext.getInstance();

			String inputPath = FileUtil.combine(appContext.getDataPath(), strings[13]);
			String path = inputPath + "" + exportFileName + strings[14];
			// A missing input file is a normal outcome: it only sets description and returns
			// false.
			if (!FileUtil.exists(path)) {
				description = strings[7];
				return false;
			}
			statusListener.onWarning(strings[3]);
			BufferedReader reader = new BufferedReader(new FileReader(path));

			String line = reader.readLine();
			// An empty file shows an error dialog and stops before the existing grid is deleted.
			if (line==null) {
				reader.close();
				JOptionPane.showMessageDialog(null, strings[12], strings[4], JOptionPane.ERROR_MESSAGE);

				return false;
			}
			String gridPath = appContext.getDataPath() + "" + strings[1];
			appContext.beginReload();
			// The old grid is deleted before the new one is built, so the import replaces it
			// rather than adding to it.
			FileUtil.delete(gridPath);
			String baseFilePath = FileUtil.combine(appContext.getDataPath(), strings[1]);
			RecordSet table = new BasicRecordSet();
			table.setName(strings[6]);

			ArrayList<String> fieldNames = NameUtil.splitNames(line, true);
			DataType[] fieldTypes = new DataType[fieldNames.size()];
			int whichType = 0;
			// Columns default to Float. The suffix checks run in order and a later match overrides
			// an earlier one, each dropping the last two characters of the name.
			for (String fieldName: fieldNames) {
				DataType columnType = DataType.Float;
				String columnName = fieldName;
				if (fieldName.endsWith(strings[8])) {
					columnType = DataType.Double;
					columnName = fieldName.substring(0, fieldName.length() - 2);
				}
				if (fieldName.endsWith(strings[5])) {
					columnType = DataType.Float;
					columnName = fieldName.substring(0, fieldName.length() - 2);
				}
				if (fieldName.endsWith(strings[10])) {
					columnType = DataType.Int;
					columnName = fieldName.substring(0, fieldName.length() - 2);
				}
				table.addColumn(columnName, columnType);
				fieldTypes[whichType++] = columnType;
			}

			int maxBufferCount = 1000;
			Grid2 grid = new Grid2(baseFilePath, strings[6], table, 8);

			int lineNumber = 0;
			line = reader.readLine(); // advance beyond the metadata line
			while (line != null) {
				ArrayList<String> fields = NameUtil.split(line, ',');

				int rowNumber = table.addRow();

				for (int i = 0; i < fields.size(); ++i) {
					String value = fields.get(i);
					// Null or empty fields get a fixed default value instead of being left unset.
					if (value==null)
						value="";
					if (!value.isEmpty()) {
						table.setValue(rowNumber, i, fields.get(i));
					}
					else {
						table.setValue(rowNumber, i, strings[9]);
					}
				}

				line = reader.readLine();
				// A flush happens as soon as 1000 rows are buffered: with 2500 data rows, 1000 are
				// appended twice and the final 500 are appended after the loop.
				if (table.getRowCount() >= maxBufferCount) {
					grid.append(table); // flush the table to disk
					table.clear(false); // discard in-core storage
				}
				// lineNumber counts data lines only, so progress is reported at 10000, 20000 and
				// so on.
				if (++lineNumber % 10000 == 0) {
					statusListener.onWarning(strings[11]+Integer.toString(lineNumber));
				}
			}
			if (table.getRowCount() >= 1) { // if at least one record is still in core
				grid.append(table); // flush the table to disk
				table.clear(false); // discard in-core storage
			}
			// The grid is closed before the reader, reload end and event, so listeners see the
			// finished file.
			grid.close((Logger)null);
			reader.close();
			appContext.endReload();
			EventBus.post(EventType.TraceTableReloaded, null, null);
			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			// On any failure the exception message becomes the description and the task is made
			// visible.
			description = ex.getMessage();
			visible = true;
			return false;
		}
	}
}
