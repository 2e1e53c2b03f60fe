/*
 * Background task that writes a text export with one line per sample position for each row of a
 * loaded table. execute checks the required columns and the start/end settings, loads the table,
 * and opens the output through writeHeader. For each row it fills an Ensemble by that row's
 * ensemble key, writes a line with the trace index and file index, then writes one
 * value-or-missing line for each k from startSample to endSample. Failures set failed and
 * failureReason and return false.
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

public class TraceExportTask2 extends ProgressTask {

	public TraceExportTask2() {
		started = true;
		taskName = strings4[15];
		finished = false;
		logLimit = 512;
	}

	public String	valueColumn						= "";
	public String	outputPath							= "";

	protected String			pairFormat	= 		strings4[14];
	protected String			valueFormat = 		strings4[13];
	protected String			altFormat =  strings4[13];
	protected String			missingFormat =  "";

	/**
	 * Creates or overwrites outputPath and writes fixed header lines, including the current time
	 * and a line formatted with valueColumn. It returns the open writer for the caller to close,
	 * or null after reporting any exception.
	 */
	protected BufferedWriter writeHeader() {

		BufferedWriter writer = null;

		try {
			String time = new Date().toString();

			String formattedLine = String.format(strings4[20], valueColumn);

			writer = new BufferedWriter(new FileWriter(outputPath));

			writer.write(strings4[21]);
			writer.newLine();
			writer.write(strings4[19]);
			writer.newLine();
			writer.write(strings4[23] + time);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings4[17]);
			writer.newLine();
			writer.write(strings4[22]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings4[25]);
			writer.newLine();
			writer.write(strings4[18]);
			writer.newLine();
			writer.write(strings4[16]);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings4[24]);
			writer.newLine();
			writer.write(formattedLine);
			writer.newLine();
			writer.write("");
			writer.newLine();
			writer.write(strings4[21]);
			writer.newLine();
		
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return null;
		}
		
		return writer;
	}

	@Override
	public boolean execute(final IProgressMonitor progressMonitor) {
		try {
			String key = strings4[11];
			AppContext context = AppContext.instance();

			// Both column checks report the same failureReason.
			if (!context.traceData().traceTable().column_exists(strings4[12])) {
				failed = true;
				failureReason = strings4[8];
				return false;
			}

			// check for value column
			if (!context.traceData().traceTable().column_exists(valueColumn)) {
				failed = true;
				failureReason = strings4[8];
				return false;
			}

			int valueColumnIndex = context.traceData().traceTable().column_indexOfColumn(valueColumn);
			DataType t = context.traceData().traceTable().column_type(valueColumnIndex);

			boolean int4 = t == DataType.Int || t == DataType.Short;
		
			// -99999 is the default for a missing setting. If both settings are missing they are
			// equal, so the check below fails the task; start must be strictly less than end.
			int startSample = context.settings().int_get(strings4[2], -99999);
			int endSample = context.settings().int_get(strings4[1], -99999);

			if (startSample >= endSample) {
				failed = true;
				failureReason = strings4[3];
				return false;
			}

			Table_Abstract tracetable = context.currentDataStore().loadTable(strings4[4], key, 2000000);

			int fileCol = tracetable.column_indexOfColumn(strings4[10]);
			int traceIndexCol = tracetable.column_indexOfColumn(strings4[5]);
			int traceHash = tracetable.column_indexOfColumn(strings4[9]);
			int ensembleKeyCol = tracetable.column_indexOfColumn(strings4[7]);

			int row;

			final Ensemble ensemble = new Ensemble();

			BufferedWriter writer = writeHeader();
			
			for (row = 0; row < tracetable.row_count(); ++row) {

				int fileIndex = tracetable.getInt(row, fileCol);
				int traceIndexInt = tracetable.getInt(row, traceIndexCol);
				tracetable.getInt(row, traceHash);
				int ensembleKey = tracetable.getInt(row, ensembleKeyCol);
				
				// Clearing first keeps traces from the previous row out of this row's lookup.
				ensemble.clearTraces(false);
				context.traceData().populateEnsemble(ensemble, strings4[7], ensembleKey, ensembleKey);

				// Maps each trace's header value in the strings4[12] entry to that trace's
				// position in the ensemble, so the loop over k can find a trace by value.
				HashMap_Integer seenTrace = new HashMap_Integer();
				int traceHeaderCol = ensemble.dictionary().getEntryIndex(strings4[6], strings4[12]);
			
				int traceHeaderColVal = ensemble.dictionary().getEntryIndex(strings4[6], valueColumn);

				// -9999 marks the optional flag entry as absent; the >= 0 test below skips the
				// flag read in that case.
				int traceHeaderCauseCol = -9999;

				if (ensemble.dictionary().containsEntry(strings4[6], strings4[0])) {
					traceHeaderCauseCol = ensemble.dictionary().getEntryIndex(strings4[6], strings4[0]);
				}
			
				writer.write(String.format(pairFormat,traceIndexInt,fileIndex));
				writer.newLine();
	
				for (int i = 0; i < ensemble.traceCount(); i++) {
					int actualTraceIndex = ensemble.trace(i).header().getInt(traceHeaderCol);
					seenTrace.put(actualTraceIndex, i);
				}

				// The range is inclusive: start 1 and end 3 give three lines per row.
				for (int k = startSample; k <= endSample; k++) {
										
					boolean found = seenTrace.containsKey(k);
										
					boolean wroteAnything = false;
					if (found) {
						int i = seenTrace.get(k);

						final EnsembleTrace trace = ensemble.trace(i);

						boolean wroteCause = false;
						// traces flagged in the optional header entry get no value
						if (traceHeaderCauseCol >= 0) {
							wroteCause = trace.header().getBool(traceHeaderCauseCol);
						}

						if (!wroteCause) {
							
							int value = ensemble.trace(i).header().getInt(traceHeaderColVal);

							// Header values of -9998 or less count as no value, so -9999 falls
							// through to the missing line.
							if (value > -9998) {
							
								String val = Integer.toString(value);
								writer.write(String.format(valueFormat, val));
								writer.newLine();
								
								wroteAnything = true;
							}
						}
					}

					// This keeps exactly one line per k, whether or not a trace matched.
					if (!wroteAnything) {
						writer.write(String.format(missingFormat));
						writer.newLine();
					}
				}
				
				// Progress is computed before the row counter advances, so four rows report 0, 25,
				// 50 and 75.
				final double progress = 100d * row / tracetable.row_count();
				progressMonitor.setPercentDone(progress);
			}
	
			// Closing flushes the buffered lines to the file.
			writer.close();
			return true;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}

	@Override
	protected void onReadComplete() {

	}

	/**
	 * Text table filled once at class load by decode; execute and writeHeader index into it by
	 * position.
	 */
	private static final String[] strings4;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		strings4 = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings4[n] = decode(encoded[n]);
		}
	}

	// reverses a 5-value repeating XOR key
	private static String decode(String encoded) {
		// Each char is XORed with a key picked by its position mod 5; XORing twice with the same
		// key gives the input back. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 12;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	}
