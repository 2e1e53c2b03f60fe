/*
 * A cancelable background task that writes the graph block's trace table to a text file in a
 * subdirectory of the project. It writes a header line of column names, with a suffix for Int,
 * Float, Double and Long columns, then one line of cell strings per row. A nonzero
 * ControlFlags.gate skips the header and stops before any row is written. Errors are recorded in
 * failureReason and failed, and the task returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter extends WorkerTask {
	private static final String[] strings;

	// Decodes the XOR-masked UI strings.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 5) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 2;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 112;
						break;
					default:
						mask = 26;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			strings[i] = new String(chars).intern();
		}
	}

	public TraceTableExporter() {
		super();
		cancelable = true;
		name = strings[9];
		paused = false;
		priority = 512;
	}
	
	@Override
	protected void onLoaded() {
	}

	@Override
	public boolean run(IProgressMonitor progressMonitor) {
		// The gate is read once, so a change during the export has no effect on this run.
		int skipChecks = ControlFlags.gate;
		try {
			ITraceTable table;
			String filePathName = Config4.string_get(strings[0], strings[8]);
			AppContext context = AppContext.instance();
			table = context.graphBlock().traceTable();
			// Creates the subdirectory when needed, and the path becomes that directory plus the
			// configured name plus strings[1].
			String dir = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[6]);
			filePathName = dir + "" + filePathName + strings[1];
			progressMonitor.setMessage_Level1(strings[3]);
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(filePathName));
			boolean headerSkipped = false;
			for (int i = 0; i < table.column_count(); i++) {
				if (skipChecks != 0) {
					headerSkipped = true;
					break;
				}
				// A separator goes before every column except the first.
				if (i >= 1) {
					bufferedWriter.write("");
				}
				String columnName = table.column_name(i);
				// A column has only one type, so at most one suffix applies.
				if (table.column_type(i) == DataType.Int) {
					columnName += strings[4];
				}
				if (table.column_type(i) == DataType.Float) {
					columnName += strings[5];
				}
				if (table.column_type(i) == DataType.Double) {
					columnName += strings[2];
				}
				if (table.column_type(i) == DataType.Long) {
					columnName += strings[7];
				}
				bufferedWriter.write(columnName);
			}
			if (!headerSkipped) bufferedWriter.newLine();
			for (long j = 0; j < table.rowCount(); j++) {
				if (skipChecks != 0) return false;
				for (int i = 0; i < table.column_count(); i++) {
					if (i >= 1) {
						bufferedWriter.write("");
					}
					String columnName = table.getString(j, i);
					bufferedWriter.write(columnName);
				}
				bufferedWriter.newLine();
				// Progress is reported every 1000 rows, and the +1 keeps the value under 100; for
				// example, row 5000 of 10000 gives 100*5000/10001, about 49.995.
				if (j % 1000 == 0) progressMonitor.setPercentDone(100.0 * j / (table.rowCount() + 1L));
			}
			bufferedWriter.close();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
		}
		return false;
	}
}
