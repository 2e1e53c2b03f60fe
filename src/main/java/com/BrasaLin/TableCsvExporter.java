/*
 * Exports the project's trace table as delimited text into a project subdirectory and reports
 * progress while it writes. execute deletes that subdirectory, recreates it, and then calls
 * writeTableToFile. writeTableToFile writes one line of column names followed by one line per row,
 * with strings[2] between cells. In either method an exception is passed to ExceptionMonitor, its
 * message goes into errorMessage, failed is set, and the method returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableCsvExporter extends ProgressTask {


	protected boolean writeTableToFile(IProgressMonitor p) {

		try {

			p.setMessage_Level1(strings[1]);

			AppContext context = AppContext.getInstance();

			ITraceTable t = context.traceData().traceTable();

			// Concatenating with "" turns the returned directory into its string form, and
			// strings[3] is then appended to build the output path.
			String path = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[4])+"";

			path += strings[3];

			BufferedWriter bw = new BufferedWriter(new FileWriter(path));

			for(int j = 0; j < t.column_count();j++) {

				// The separator goes before every cell except the first, so no line ends with a
				// trailing separator.
				if(j >= 1) bw.write(strings[2]);

				bw.write(t.column_name(j));

			}

			bw.newLine();

			for(int i = 0; i < t.rowCount(); i++) {

				for(int j = 0; j < t.column_count();j++) {

					if(j >= 1) bw.write(strings[2]);

					bw.write(t.getString(i, j));

				}

				bw.newLine();

				// Progress is reported every 1000th row, starting with row 0. Adding 1L keeps the
				// divisor nonzero and long; with 4999 rows, row 2000 reports 100 * 2000 / 5000 =
				// 40.0 percent.
				if(i%1000 == 0) {

					final double percent = 100.0 * i/(t.rowCount() + 1L);

					p.setPercentDone(percent);

				}
			}

			bw.close();

			return true;

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

			errorMessage = ee.getMessage();

			failed = true;

			return false;

		}
	}

	public TableCsvExporter() {

		super();

		enabled = true;

		title = strings[0];

		selected = false;

		typeFlags = 512;
	}

	@Override
	protected void initialize() {

	}

	@Override
	public boolean execute(IProgressMonitor p) {

		try {

			AppContext context = AppContext.getInstance();

			ITraceTable t = context.traceData().traceTable();

			// Deleting first makes the export start from an empty subdirectory, which the next
			// call recreates.
			Tools_FileSystem.deletePathIfExists(context.projectPath()+""+strings[4]);

			String path = Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), strings[4])+"";

			path += strings[5];

			if (!writeTableToFile(p)) return false;

			return true;

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

			errorMessage = ee.getMessage();

			failed = true;

			return false;

		}
	}

	private static final String[] strings;

	// Decodes the string table with a rotating XOR key.
	static {

		String[] encoded = {"", "", "", "", "", ""};

		strings = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {

			char[] chars = encoded[index].toCharArray();

			// The key cycles with period five, so position 5 reuses the key of position 0; each
			// string keeps its length, and only its characters change.
			for (int pos = 0; pos < chars.length; pos++) {

				int key;

				switch (pos % 5) {
					case 0:
						key = 104;
						break;
					case 1:
						key = 61;
						break;
					case 2:
						key = 86;
						break;
					case 3:
						key = 90;
						break;
					default:
						key = 104;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ key);

			}

			strings[index] = new String(chars).intern();

		}
	}

}
