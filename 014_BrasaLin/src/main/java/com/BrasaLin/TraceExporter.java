/*
 * Exports one integer trace-header column to a text file, shot by shot. execute checks the columns
 * and the trace range, calls writeHeader to open the file and write a fixed header, then walks
 * every row of a loaded shot table. For each shot it loads that shot's traces, maps trace numbers
 * to ensemble positions, and writes one line for every trace number in the configured range:
 * either the column value or a missing marker. Any validation failure or exception sets failed and
 * failureReason and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Date;

public class TraceExporter extends TrackedItem {
	// Variables specified by developer
	public String columnName = "";
	/**
	 * Output path opened by writeHeader through FileWriter, which replaces any existing content.
	 */
	public String filePath = "";
	
	// Super-class overrides
	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			AppContext context = AppContext.current();
			// The lookup column and the chosen column must both exist before any file is opened.
			if(!context.getProject().traceTable().column_exists(strings[4])) { failed = true; failureReason = strings[12]; return false; }
			if(!context.getProject().traceTable().column_exists(columnName)) { failed = true; failureReason = strings[12]; return false; }
			int columnIndex = context.getProject().traceTable().column_indexOfColumn(columnName);
			DataType columnType = context.getProject().traceTable().column_type(columnIndex);
			boolean columnValues = (columnType == DataType.Int)||(columnType == DataType.Short);
			// Both bounds default to -99999 when absent, so unset parameters produce equal bounds
			// and fail the check below.
			int minimumTrace = context.getParams().int_get(strings[2],-99999);
			int maximumTrace = context.getParams().int_get(strings[9],-99999);
			// The range is inclusive and needs minimum strictly below maximum; 1..240 writes 240
			// value lines per shot.
			if(minimumTrace >= maximumTrace) { failed = true; failureReason = strings[7]; return false; }
			// Start the export
			Table_Abstract shotTable = context.getTables().load(strings[11],strings[6],2000000); int colFieldRecord = shotTable.column_indexOfColumn(strings[10]), colLineNo = shotTable.column_indexOfColumn(strings[5]), colShotNo = shotTable.column_indexOfColumn(strings[1]), colStartTrace = shotTable.column_indexOfColumn(strings[8]),
				currentTrace;
			EnsembleTrace trace;
			// The single ensemble is reused for every shot, and the writer must exist before the
			// loop writes rows.
			Ensemble data = new Ensemble(); BufferedWriter outputFile = writeHeader();
			// Write out the shot records
			for(int shot=0; shot < shotTable.row_count(); shot++) {
				int shotRecordNumber = shotTable.getInt(shot,colFieldRecord), shotLineNumber = shotTable.getInt(shot,colLineNo), shotNumber = shotTable.getInt(shot,colShotNo), startingTraceNumber = shotTable.getInt(shot,colStartTrace);
				// Read data from the project
				data.clearTraces(false);
				context.getProject().populateEnsemble(data,strings[8],startingTraceNumber,startingTraceNumber);
				HashMap_Integer traceMap = new HashMap_Integer();
				// Build the trace map header:  TraceNo -> Ensemble Index
				int traceNumberFieldIndex = data.dictionary().getEntryIndex(strings[0],strings[4]);
				int columnValueFieldIndex = data.dictionary().getEntryIndex(strings[0],columnName);
				// Negative means no flag entry, so the skip check below is bypassed.
				int ensembleIndex = -9999;
				if(data.dictionary().containsEntry(strings[0],strings[3])) {
					ensembleIndex = data.dictionary().getEntryIndex(strings[0],strings[3]);
				}
				// Each shot block opens with its line and record numbers.
				outputFile.write(String.format(rowFormat,shotLineNumber,shotRecordNumber)); outputFile.newLine();
				for(int i=0;i<data.traceCount();i++) {
					traceMap.put(data.trace(i).header().getInt(traceNumberFieldIndex),i);
				}
				// Every trace number in the range gets exactly one line, so each shot block has
				// the same length whichever traces were loaded.
				currentTrace = minimumTrace;
				// Write out the column values as they are
				while(currentTrace <= maximumTrace) {
					boolean exported = false;
					if(traceMap.containsKey(currentTrace)) {
						int index = traceMap.get(currentTrace); trace = data.trace(index);
						boolean ignored = false;
						if(ensembleIndex >= 0) {
							// A set flag sends the trace to the missing branch.
							ignored = trace.header().getBool(ensembleIndex);
						}
						if(!ignored) {
							// Write the column value
							int value = data.trace(index).header().getInt(columnValueFieldIndex);
							// Values of -9998 or below count as absent; -9999 is written with
							// missingFormat.
							if(value > -9998) { outputFile.write(String.format(valueFormat,Integer.toString(value))); outputFile.newLine(); exported=true; }
						}
					}
					// Covers trace numbers not loaded, flagged traces and absent values alike.
					if(!exported) { outputFile.write(String.format(missingFormat)); outputFile.newLine(); }
					currentTrace++;
				}
				// Report progress
				monitor.setPercentDone((100.0*shot)/shotTable.row_count());
			}
			// Closing flushes the buffered lines.
			outputFile.close();
			return true;
		} catch(Exception e) {
			// The exception message becomes the reason; failed is then set after the catch.
			ExceptionMonitor.add(e); failureReason=e.getMessage();
		} failed = true;
		return false;
	}
	@Override
	protected void onReadComplete() {	
	}
	// Constructors
	public TraceExporter() {
		cancelled = true;
		// The static initializer has filled strings before any instance is built, so this lookup
		// and the format fields can read it.
		taskName = strings[25];
		paused = false;
		logLimit = 512;
	}
	// Helper Methods
	protected BufferedWriter writeHeader() {
		// Writes sixteen header lines, five of them blank, and returns the open writer for execute
		// to append to; any exception is logged and null returned.
		try {
			String timestamp = new Date().toString();
			String columnHeader = String.format(strings[19],columnName);
			BufferedWriter file = new BufferedWriter(new FileWriter(filePath));
			file.write(strings[14]); file.newLine();
			file.write(strings[20]); file.newLine();
			// Date.toString uses the default time zone.
			file.write(strings[18]+timestamp); file.newLine();
			file.write(""); file.newLine();
			file.write(strings[22]); file.newLine();
			file.write(strings[21]); file.newLine();
			file.write(""); file.newLine();
			file.write(""); file.newLine();
			file.write(strings[13]); file.newLine();
			file.write(strings[15]); file.newLine();
			file.write(strings[16]); file.newLine();
			file.write(""); file.newLine();
			file.write(strings[17]); file.newLine();
			file.write(columnHeader); file.newLine();
			file.write(""); file.newLine();
			file.write(strings[14]); file.newLine();
			
			return file;
		} catch(Exception e) { ExceptionMonitor.add(e); }
		return null;
	}
	// Strings
	protected String rowFormat = strings[23], valueFormat = strings[24];
	protected String alternateValueFormat = strings[24], missingFormat = "";
	private static final String[] strings;
	static {
		// Entries are decoded once at class load; every lookup uses a fixed index, so reordering
		// entries changes all of them.
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for(int i=0;i<encoded.length;i++) strings[i] = decode(encoded[i]);
	}
	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(final String s) {
		char[] cs = s.toCharArray();
		for(int i=0;i<cs.length;i++) {
			int key;
			// The key repeats every five characters, so positions 0 and 5 use the same key; XOR is
			// its own inverse, so decoding twice restores the input.
			switch(i % 5) {
				case 0: key = 125; break;
				case 1: key = 118; break;
				case 2: key = 53; break;
				case 3: key = 47; break;
				default: key = 60; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		// Interning lets equal decoded strings share one instance.
		return new String(cs).intern();
	}
}
