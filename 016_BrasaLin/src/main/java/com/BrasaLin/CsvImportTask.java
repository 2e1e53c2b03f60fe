/*
 * Imports a comma-separated text file from the application's storage directory into a table. The
 * first line is read as the column header, and each header label may carry a suffix that sets its
 * column type. The remaining lines are streamed into an in-memory chunk, which is handed to a
 * TableWriter in blocks. Afterwards the application's tables are refreshed and a reload event is
 * logged. The file name comes from settings3, progress goes to the ProgressListener, and any
 * exception is recorded and marks the task failed.
 */
package com.BrasaLin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.EventLog;
import com.EventType;
import com.FileUtil;
import com.MemoryTableChunk;
import com.StringChecks;
import com.TableChunk;
import com.TableWriter;

/**
 * Background task for importing CSV files into the application.
 */
public class CsvImportTask extends ComputeTask {
    private final static String[] strings;

    static {
        // XOR-encoded strings, decoded once at class load
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 83;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[n] = new String(chars).intern();
        }
    }

	/**
	 * Progress is shown but the task cannot be cancelled; its name comes from the decoded string
	 * table.
	 */
	public CsvImportTask() {
		this.showsProgress = true;
		this.name = strings[14];
		this.cancelable = false;
		this.bufferSize = 512;
	}

	@Override
	protected void reset() {
	}

	@Override
	public boolean importFile(ProgressListener observer) {
		// issues mirrors Settings.strictMode and selects between the two branches at every
		// decision point below.
		boolean issues = Settings.strictMode;
		try {
			 String fileName = settings3.getString(strings[3], strings[8]);
			 AppContext context = AppContext.getInstance();
			 String storageDir = FileUtil.join(context.getBaseDir(), strings[9]);
			 // The storage directory, file name and suffix are joined by plain concatenation, so
			 // no separator is added between them.
			 String importPath = storageDir + "" + fileName + strings[12];
			 String databaseName;
			 
			if (!issues) {
				// A missing file ends the import before any reader is opened, leaving errorMessage
				// for the caller to show.
				if (FileUtil.exists(importPath)) {
					observer.report(strings[5]);
				} else {
					this.errorMessage = strings[13];
					return false;
				}
			}
			
			BufferedReader input = new BufferedReader(new FileReader(importPath));
			String header = input.readLine();
			
			if (issues) {
				databaseName = header;
			} else if (header != null) {
				databaseName = context.getBaseDir() + "" + strings[11];
			} else {
				input.close();
                JOptionPane.showMessageDialog(null, strings[6], strings[2], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			context.clearCache();
			FileUtil.ensureDir(databaseName);
			String outPath = FileUtil.join(context.getBaseDir(), strings[11]);
			
			TableChunk chunk = new MemoryTableChunk();
			chunk.setName(strings[8]);
			// Each header label becomes one column, and types holds each column's type at the same
			// index as its label.
			ArrayList<String> labels = StringChecks.splitHeader(header, true);
			DataType[] types = new DataType[labels.size()];
			int colIndex = 0;

			for (String label : labels) {
				// A label without a recognised suffix stays Float. The suffix checks run in order,
				// so a later match overrides an earlier one, and each match strips exactly two
				// characters, e.g. a seven-character label ending in the Int suffix gives a
				// five-character Int column.
				DataType type = DataType.Float;
				String columnName = label;

				if (!issues) {
					if (label.endsWith(strings[1])) {
						type = DataType.Double;
						columnName = label.substring(0, label.length() - 2);
					}
					if (label.endsWith(strings[4])) {
						type = DataType.Float;
						columnName = label.substring(0, label.length() - 2);
					}
					if (label.endsWith(strings[7])) {
						type = DataType.Int;
						columnName = label.substring(0, label.length() - 2);
					}

					chunk.addColumn(columnName, type);
				}
				types[colIndex++] = type;
				if (issues) {
					break;
				}
			}

			TableWriter writer = new TableWriter(outPath, strings[8], chunk, 8);
			String line = input.readLine();
			int linesRead = 0;
			int previousCount = 0;

			while (line != null) {
				// Each line is split on commas and added as a new row before its cells are filled;
				// the cell index is used as the column index, and null or empty cells get a fixed
				// default value from the string table.
				ArrayList<String> values = StringChecks.splitCells(line, ',');
				int rowNumber = chunk.addRow();

				if (issues) {
					return false;
				}

				for (int i = 0; i < values.size(); i++) {
					String cellValue = values.get(i);

					if (cellValue != null && !cellValue.isEmpty()) {
						chunk.setCell(rowNumber, i, cellValue);
					} else {
						chunk.setCell(rowNumber, i, strings[0]);
					}
				}

				line = input.readLine();
				previousCount = chunk.getRowCount();

				// The chunk is handed to the writer and marked unmodified whenever it holds 1000
				// or more rows.
				if (previousCount >= 1000) {
					writer.writeChunk(chunk);
					chunk.setModified(false);
				}
				
				linesRead++;
				
				// Progress is reported at 10000, 20000 and each further multiple of 10000 lines.
				if (linesRead % 10000 == 0) {
					observer.report(strings[10] + Integer.toString(linesRead));
				}
			}
			
			previousCount = chunk.getRowCount();
			
			if (issues) {
				return (previousCount & 1) != 0;
			}
			// The last partial chunk is written only if it holds at least one row; the writer is
			// finished before the reader is closed and the tables are refreshed.
			if (previousCount >= 1) {
				writer.writeChunk(chunk);
				chunk.setModified(false);
			}

			writer.finish((Logger) null);
			input.close();
			context.refreshTables();
            EventLog.record(EventType.TraceTableReloaded, null, null);
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			this.errorMessage = e.getMessage();
			this.failed = true;
			return false;
		}
	}

}
