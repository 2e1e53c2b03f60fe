/*
 * Writes the dataset's trace table as a text file: a header line of column names, tagged by type,
 * then one line per row of the table's string values. The file goes in a subdirectory of the
 * project path and is named from a table name read from the user input. Progress is reported every
 * 1000 rows, and any exception is recorded and turns the result into false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExporter extends BaseTask {
	
	/**
	 * Filled once by the static block through decode; holds input keys, type suffixes, the
	 * subdirectory, extension and progress text.
	 */
	private static final String[] STRINGS;
	
	// string table, decoded once at class load
	static {
		
		String[] encoded = { "", "", "", "", "", "", "", "", "" };
		
		String[] strings = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) strings[i] = decode(encoded[i]);
		
		STRINGS = strings;
	}
	
	/**
	 * XORs each character with one of five keys picked by position modulo 5, then interns the
	 * result.
	 */
	private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0; i < chars.length; i++) {
			
			int key;
			
			switch (i % 5) {
				case 0: key = 31; break;
				case 1: key = 99; break;
				case 2: key = 47; break;
				case 3: key = 50; break;
				default: key = 70; break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
	
	public TableExporter(){
		
		isTask = true;
		
		aboutUserInput = STRINGS[8];
		
		stopRequested = false;

		processedBlockPeriod = 512;
	}
	
	@Override protected void reset(){
		
	}
	
	@Override public boolean execute(IProgressMonitor progressMonitor) {
				
		try {
			
			// The name only sets the output file name; the rows written always come from the
			// dataset's trace table.
			String tableName = userInput.string_get(STRINGS[7], STRINGS[4]);
			
			AppContext appContext = AppContext.getInstance();
			
			ITraceTable table = appContext.dataset().traceTable();
			
			String outputPath = appContext.projectPath();	
			
			String subdir = STRINGS[1];
			
			String subdirPath = Tools_FileSystem.confirmSubDirectoryExists(outputPath, subdir);
			
			String separator = "";
			
			String fileExtension = STRINGS[6];
			
			String fileName = tableName + fileExtension;
			
			// Full path is the returned subdirectory path followed by the table name and
			// extension.
			String filePath = subdirPath + "" + fileName;
			
			progressMonitor.setMessage_Level1(STRINGS[3]);
			
			BufferedWriter w = new BufferedWriter(new FileWriter(filePath));
			
			// write header
			
			for(int col=0; col<table.column_count(); col++) {
				
				// The separator is written before every column but the first, so no line ends with
				// one.
				if (col >= 1) w.write(separator);
				
				String headerStr = table.column_name(col);
				
				// Only Int, Float and Double columns get a type suffix; other types keep the bare
				// name.
				if (table.column_type(col) == DataType.Int)	headerStr += STRINGS[2];
				
				if (table.column_type(col) == DataType.Float) headerStr += STRINGS[5];
								
				if(table.column_type(col) == DataType.Double) headerStr += STRINGS[0];

				w.write(headerStr);
			}

			w.newLine();
					
			// write data

			for(int row=0; row<table.rowCount(); row++) {
				
				for(int col=0; col<table.column_count(); col++) {
					
					if (col >= 1) w.write(separator);
					
					String dataStr = table.getString(row, col);
					
					w.write(dataStr);
				}
																
				w.newLine();
				
				// Reported on rows 0, 1000, 2000 and so on; the +1 keeps the value under 100, e.g.
				// row 1000 of 4000 gives 100 * 1000 / 4001, about 25.0.
				if (row % 1000 == 0) progressMonitor.setPercentDone(100.0 * row / (table.rowCount() + 1L));
				
			}
			
			// Closing flushes the buffered output to the file.
			w.close();
			
			return true;
		}
		
		catch(Exception e) {
			
			// Records the exception and its message, sets hasError and returns false.
			ExceptionMonitor.add(e);
			
			this.errorMessage = e.getMessage();
			
			hasError = true;
			
			return false;		
		}
	}
}
