/*
 * Writes the current table of the application context to a text file under the project path, as
 * one header line followed by one line per row. run builds the file path from the static string
 * table and a suffix lookup, then writes each column name with a type tag, then streams each row's
 * values while reporting progress. A static flag, copied once at the start of run, can stop the
 * export early, and any exception is logged and turned into a failed result.
 */
package com.BrasaLin;

import com.ColumnType;
import com.ErrorLog;
import com.PathUtils;
import com.Table;
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExportTask extends BaseTask {
	/**
	 * This flag is shared by all instances, and run copies it into a local at entry, so it only
	 * takes effect if it is set before run begins.
	 */
	public static boolean cancelled_1 = false;
	
	public CsvExportTask() {
		this.enabled = true;
		this.title = lookupStrings[0];
		this.cancelable = false;
		this.flags = 512;	
	}
	
	@Override
	protected void prepare() {
	}

	@Override
	public boolean run(ProgressListener2 progressListener) {
		boolean cancelled = cancelled_1;

		try {
			String suffix = FileSuffixes.lookup(lookupStrings[7], lookupStrings[8]);
			
			AppContext appContext = AppContext.getInstance();
			Table table = appContext.getTableManager().getCurrentTable();
			
			String directory = PathUtils.combine(appContext.getProjectPath(), lookupStrings[2]);
			String filePath = directory + "" + suffix + lookupStrings[1];
			
			progressListener.setMessage(lookupStrings[3]);
			BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
			
			// header line: column names tagged with their value type
			boolean headerStopped = false;
			for (int column = 0; column < table.getColumnCount(); column++) {
				// A stop during the header loop leaves headerStopped set, so no line break follows
				// a partial header.
				if (cancelled) {
					headerStopped = true;
					break;
				}
				
				if (column >= 1)
					writer.write("");
		
				String header = table.getColumnName(column);
				
				// Only Int, Float and Double columns get a tag appended, and a column of any other
				// type keeps its bare name.
				if (table.getColumnType(column) == ColumnType.Int)
					header = header + lookupStrings[6];
				
				if (table.getColumnType(column) == ColumnType.Float)
					header = header + lookupStrings[5];
				
				if (table.getColumnType(column) == ColumnType.Double)
					header = header + lookupStrings[4];
				
				writer.write(header);
			}
			
			if (!headerStopped)
				writer.newLine();
			
			for (int i = 0; i < table.getRowCount(); i++) {
				if (cancelled)
					return false;
				for (int k = 0; k < table.getColumnCount(); k++) {
					if (k >= 1)
						writer.write("");
					writer.write(table.getValue(i, k));
				}
				
				writer.newLine();
				
				// Progress is reported on rows 0, 1000, 2000 and so on. With 4999 rows, row 1000
				// gives 100*1000/5000 = 20 percent, and the +1 keeps the result below 100.
				if (i % 1000 == 0)
					progressListener.setProgress(100.0D * i / (table.getRowCount() + 1L));
			}
			writer.close();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			this.errorMessage = e.getMessage();
			this.failed = true;
			
			return false;
		}
	}


	private static final String[] lookupStrings;
	// decodes the string table
	static { 
		// Nine slots are filled in order. The first pass (next = -1) takes the default branch and
		// writes index 0, then each numbered state writes the next index until state 7 writes
		// index 8 and publishes the array.
		String[] decoded = new String[9];
		String[] strings = decoded;
		int i = 0;
		int key;
		String str = "";
		int next = -1;
		decode:
		while (true) {
			int state = next;
			char[] chars = str.toCharArray();
			int length = chars.length;
			// Each character is XORed with a key chosen by its position modulo 5, so the key
			// pattern repeats every five characters.
			for (int j = 0; length > j; j++) {
				char c = chars[j];
				switch (j % 5) {
				case 0:
					key = 80; break;
				case 1:
					key = 108; break;
				case 2:
					key = 4; break;
				case 3:
					key = 56; break;
				default:
					key = 40; break;
				}
				chars[j] = (char)(c ^ key); 
			}
			String value = new String(chars).intern();
			switch (state)
			{
			case 0: 
				strings[i] = value;
				strings = decoded;
				i = 2;
				next = 1;
				str = "";
				break;
			case 1: 
				strings[i] = value;
				strings = decoded;
				i = 3;
				next = 2;
				str = "";
				break;
			case 2: 
				strings[i] = value;
				strings = decoded;
				i = 4;
				next = 3;
				str = "";
				break;
			case 3: 
				strings[i] = value;
				strings = decoded;
				i = 5;
				next = 4;
				str = "";
				break;
			case 4: 
				strings[i] = value;
				strings = decoded;
				i = 6;
				next = 5;
				str = "";
				break;
			case 5: 
				strings[i] = value;
				strings = decoded;
				i = 7;
				next = 6;
				str = "";
				break;
			case 6: 
				strings[i] = value;
				strings = decoded;
				i = 8;
				next = 7;
				str = "";
				break;
			case 7: 
				strings[i] = value;
				lookupStrings = decoded;
				break decode;
			default: 
				strings[i] = value;
				strings = decoded;
				i = 1;
				next = 0;
				str = "";
				break;
			}
		}
	}

}
