/*
 * Imports a comma-separated file, whose first line names the columns, into a table file under the
 * application root. A static block fills a string table once, and the constructor and validate
 * take their display name, paths, setting keys, messages and column suffixes from it by index.
 * validate builds a schema from the header line, streams the remaining lines into it, flushes them
 * to the output table in batches, then broadcasts a reload message.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Data.Table_Memory;
import com.TableFile;
import com.TableSchema;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class TraceTableLoader extends AbstractTask {
	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[15];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int state = -1;
		// Each pass XORs the current text with a key that cycles every five characters, interns it
		// and stores it at index; the state then picks the next slot, so state -1 fills slot 0,
		// state 0 fills slot 1, and so on until state 13 fills slot 14 and leaves the loop.
		decoding:
		while (true) {
			char[] chars = encoded.toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 95;
					break;
				}

				chars[pos] = (char) (chars[pos] ^ key);
			}

			String value = new String(chars).intern();

			switch (state) {
			case 0:
				target[index] = value;
				target = decoded;
				index = 2;
				encoded = "";
				state = 1;
				break;
			case 1:
				target[index] = value;
				target = decoded;
				index = 3;
				encoded = "";
				state = 2;
				break;
			case 2:
				target[index] = value;
				target = decoded;
				index = 4;
				encoded = "";
				state = 3;
				break;
			case 3:
				target[index] = value;
				target = decoded;
				index = 5;
				encoded = "";
				state = 4;
				break;
			case 4:
				target[index] = value;
				target = decoded;
				index = 6;
				encoded = "";
				state = 5;
				break;
			case 5:
				target[index] = value;
				target = decoded;
				index = 7;
				encoded = "";
				state = 6;
				break;
			case 6:
				target[index] = value;
				target = decoded;
				index = 8;
				encoded = "";
				state = 7;
				break;
			case 7:
				target[index] = value;
				target = decoded;
				index = 9;
				encoded = "";
				state = 8;
				break;
			case 8:
				target[index] = value;
				target = decoded;
				index = 10;
				encoded = "";
				state = 9;
				break;
			case 9:
				target[index] = value;
				target = decoded;
				index = 11;
				encoded = "";
				state = 10;
				break;
			case 10:
				target[index] = value;
				target = decoded;
				index = 12;
				encoded = "";
				state = 11;
				break;
			case 11:
				target[index] = value;
				target = decoded;
				index = 13;
				encoded = "";
				state = 12;
				break;
			case 12:
				target[index] = value;
				target = decoded;
				index = 14;
				encoded = "";
				state = 13;
				break;
			case 13:
				target[index] = value;
				break decoding;
			default:
				target[index] = value;
				target = decoded;
				index = 1;
				encoded = "";
				state = 0;
				break;
			}
		}

		strings = decoded;
	}
	
	public TraceTableLoader() {
		this.visible = true;
		this.displayName = strings[0];
		this.readOnly = false;
		this.maxLength = 512;
	}

	@Override
	protected void onChanged() {
	}

	/**
	 * Returns true only after every row is written, the table and reader are closed and the reload
	 * message is sent; a missing input file, an empty file or any exception returns false.
	 */
	@Override
	public boolean validate(ValueListener listener) {
		boolean bypass = RuntimeFlags.bypass;

		try {
			String tableName = SettingsStore.read(strings[14], strings[11]);
			AppContext context = AppContext.getInstance();
			String folder = Tools_FileSystem.join(context.getRootPath(), strings[10]);
			String path = folder + "" + tableName + strings[12];
			if (!bypass) {
				if (!Tools_FileSystem.exists_path(path)) {
					this.notes = strings[8];
					return false;
				}

				listener.showWarning(strings[5]);
			}

			BufferedReader reader = new BufferedReader(new FileReader(path));
			String header = reader.readLine();
			String outputFolder = header;
			if (!bypass) {
				// readLine gives null only when the file has no lines at all, so an empty file
				// shows an error dialog and stops before any output folder or table is made.
				if (header == null) {
					reader.close();
					JOptionPane.showMessageDialog(null, strings[7], strings[4], 0);
					return false;
				}

				outputFolder = context.getRootPath() + "" + strings[9];
			}

			context.begin();
			Tools_FileSystem.confirmSubDirectoryExists(outputFolder);
			String outputPath = Tools_FileSystem.join(context.getRootPath(), strings[9]);
			Table_Memory schema = new TableSchema();
			schema.setName(strings[11]);
			ArrayList columns = Tools_Strings.parseHeader(header, true);
			DataType[] types = new DataType[columns.size()];
			int index = 0;
			for (String column : (ArrayList<String>) columns) {
				// Columns without a known suffix stay Float under their full name; the checks run
				// in order, so if several suffixes match the last one wins, and each cut assumes a
				// two-character suffix.
				DataType type = DataType.Float;
				String name = column;
				if (!bypass) {
					// a suffix on the column name selects its type and is cut off
					if (column.endsWith(strings[3])) {
						type = DataType.Double;
						name = column.substring(0, column.length() - 2);
					}

					if (column.endsWith(strings[1])) {
						type = DataType.Float;
						name = column.substring(0, column.length() - 2);
					}

					if (column.endsWith(strings[6])) {
						type = DataType.Int;
						name = column.substring(0, column.length() - 2);
					}

					schema.column_append(name, type);
				}

				types[index++] = type;
				if (bypass) {
					break;
				}
			}

			TableFile table = new TableFile(outputPath, strings[11], schema, 8);
			String line = reader.readLine();
			int lineCount = 0;
			int pendingRows;
			while (true) {
				if (line == null) {
					pendingRows = schema.rowCount();
					break;
				}

				ArrayList values = Tools_Strings.splitLine(line, ',');
				// Each line becomes one new row with cells placed by position, and a null or empty
				// field gets the slot 13 placeholder instead.
				int row = schema.startRow();
				if (bypass) {
					pendingRows = 0;
					break;
				}

				for (int col = 0; col < values.size(); col++) {
					String value = (String) values.get(col);
					if (value != null && !value.isEmpty()) {
						schema.setValue(row, col, value);
					} else {
						schema.setValue(row, col, strings[13]);
					}
				}

				line = reader.readLine();
				// rows are flushed to the table in batches
				if (schema.rowCount() >= 1000) {
					// With the 1000-row threshold, 2500 data lines give two flushes of 1000 inside
					// the loop and leave 500 for the final write after it.
					table.write(schema);
					schema.reset(false);
				}

				lineCount++;
				// Progress goes to the listener every 10000 lines, at 10000, 20000 and so on.
				if (lineCount % 10000 == 0) {
					listener.showWarning(strings[2] + Integer.toString(lineCount));
				}
			}

			if (bypass) {
				return (pendingRows & 1) != 0;
			}

			// Writes the rows left from the last partial batch; it is skipped when the line count
			// was zero or an exact multiple of 1000, since the last flush already emptied the
			// schema.
			if (pendingRows >= 1) {
				table.write(schema);
				schema.reset(false);
			}

			table.close((Logger) null);
			reader.close();
			context.end();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
			return true;
		} catch (Exception e) {
			// The failure is recorded, its message becomes the note and the task is enabled again
			// before false is returned.
			ExceptionMonitor.add(e);
			this.notes = e.getMessage();
			this.enabled = true;
			return false;
		}
	}

}
