/*
 * Exports the survey's trace table as a text file in a project subdirectory. The first line holds
 * each column's name with a suffix for its integer, float or double type. After that comes one
 * line per row holding every column's value as a string. The file name comes from a task
 * parameter, and progress is reported every thousand rows. Any failure is recorded, becomes the
 * task description, and makes accepts return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableExportTask extends AnalysisTask {
	public static int controlFlag;
	
	// -------------------------------------------------------------------------
	// Constructor
	// -------------------------------------------------------------------------
	public TableExportTask() {
		visible = true;
		name = strings[8];		
		required = false;
		maxLength = 512;
	}
	// -------------------------------------------------------------------------
	// Custom Task Code
	// -------------------------------------------------------------------------
	@Override
	protected void afterRead() {
	}

	// -------------------------------------------------------------------------
	// Execution Function
	// -------------------------------------------------------------------------
	@Override
	public boolean accepts(ItemContext context) {
	try {				
			// The parameter value becomes the base of the output file name.
			String pathW = parameters.string_get(strings[5],strings[1]);
			AppContext app = AppContext.getInstance();
			ITraceTable traceTable = app.getSurvey().traceTable();
			// The subdirectory is made to exist before the file is opened in it.
			String subDir = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), strings[3]);
			String file = subDir+""+pathW+strings[0];
			context.setStatus(strings[7]);
			
			// -------------------------------------------------------
			// Main Process
			// -------------------------------------------------------
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			// A column of any other type keeps its bare name.
			for(int col = 0; col < traceTable.column_count(); col++) {
				try { 
				if(col >= 1) writer.write("");
				String name = traceTable.column_name(col);
				if(traceTable.column_type(col) == DataType.Int) name += strings[6];
				if(traceTable.column_type(col) == DataType.Float) name += strings[4];
				if(traceTable.column_type(col) == DataType.Double) name += strings[2];
				writer.write(name);
				}catch(Exception e) { throw e;}
			}
			writer.newLine();
			
			// Columns are written in the same order as the header, so values line up with their
			// names.
			for(int trace = 0; trace < traceTable.rowCount(); trace++) {
				try {
				for(int col = 0; col < traceTable.column_count(); col++) {
					try { 
					if(col >= 1) writer.write("");
					writer.write(traceTable.getString(trace, col));
					}catch(Exception e) { throw e;}
				}
					writer.newLine();
				}catch(Exception e) {throw e;}
				
				// The extra one in the long denominator keeps it above zero; at row 5000 of 9999
				// the progress is 100 × 5000 / 10000 = 50.
				if(trace % 1000 == 0) context.setProgress(100.0 * trace / (traceTable.rowCount()+1L));
			}
			writer.close();
		}catch(Exception e) {
			ExceptionMonitor.add(e);
			description = e.getMessage();
			enabled = true;
			return false;
		}
		return true;
	}
	
    // -------------------------------------------------------------------------
    // String Data
    // -------------------------------------------------------------------------
    private static final String[] strings = decodeStrings(new String[] {
    	"", "", "", "", "", "", "", "", ""
    });

    // Decodes the XOR-masked string table.
    private static String[] decodeStrings(String[] encoded) {
    	String[] decoded = new String[encoded.length];
    	for(int i = 0; i < encoded.length; i++) {
    		// Each character is flipped with a key picked by its position modulo 5, so the key
    		// cycles every five characters.
    		char[] chars = encoded[i].toCharArray();
    		for(int j = 0; j < chars.length; j++) {
    			int key;
    			switch(j % 5) {
    				case 0: key = 80; break;
    				case 1: key = 121; break;
    				case 2: key = 52; break;
    				case 3: key = 32; break;
    				default: key = 116; break;
    			}
    			chars[j] = (char) (chars[j] ^ key);
    		}
    		decoded[i] = new String(chars).intern();
    	}
    	return decoded;
    }
}
