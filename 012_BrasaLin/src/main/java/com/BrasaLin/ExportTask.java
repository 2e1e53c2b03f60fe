/*
 * Writes a plain-text export with one line per row of the application's shot table, then one line
 * per row of its receiver table, then one line per trace-table row whose quality value is
 * positive. writeTables formats each of the two table sections, and export opens the file at
 * outputPath, calls writeTables twice, then streams the trace rows while reporting progress.
 * applyOffsets is a separate step: it computes a quality value for each trace of an ensemble from
 * two quadratic fits and stores it in that trace's header. Failures are passed to ExceptionMonitor
 * instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Abstract;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class ExportTask extends ProcessTask {
	/**
	 * Column names, line prefixes and placeholders used below, filled once by the static
	 * initializer at the end of the class.
	 */
	private static final String[] strings;

public ExportTask() {
		enabled = true;
		name = strings[7];
		interactive = false;
		flags = 512;
	}

	@Override
	protected void initialize() {
	}

	/**
	 * Must be set before export runs, because FileWriter opens this path and overwrites the file;
	 * a null or bad path makes export record the error and return false.
	 */
	public String outputPath;
	
	public boolean useFit = false;
	/**
	 * These three offsets are the sample points of both fits and the divisors of the three quality
	 * candidates, so a zero here gives an infinite or NaN candidate.
	 */
	public double minOffset = 3000.0;
	public double midOffset = 6000.0;
	public double maxOffset = 8000.0;
	
	/**
	 * Per trace, fit parameter 0 is a header value minus reference and parameter 1 is reference
	 * minus shift; with the defaults, parameter 1 is 0 - (-600) = 600.
	 */
	public double reference = 0.0;
	public double shift = -600.0;
	
	/**
	 * left is fed from the iDrInit header value and right from the iDr value; both share the same
	 * three sample points.
	 */
	protected PolynomialFit left = new PolynomialFit();
	protected PolynomialFit right = new PolynomialFit();

	/**
	 * For each trace it sets both fits from the header, evaluates each at 1 and 2, and writes the
	 * smallest of three candidates into the iQuantitative header field. An exception stops the
	 * loop at that trace and is only recorded, so earlier traces keep their new values and later
	 * ones keep their old values.
	 */
	protected void applyOffsets(Ensemble e) {
		try {
			// The sample points are reassigned on every call, so changes to the offset fields take
			// effect on the next run.
			left.degree = 2;
			left.points[0] = minOffset;
			left.points[1] = midOffset;
			left.points[2] = maxOffset;
			
			right.degree = 2;
			right.points[0] = minOffset;
			right.points[1] = midOffset;
			right.points[2] = maxOffset;

			e.dictionary().getEntryIndex(strings[0], strings[1]);
			int iDr = e.dictionary().getEntryIndex(strings[0], strings[2]);
			e.dictionary().getEntryIndex(strings[3], strings[1]);
			int iDrInit = e.dictionary().getEntryIndex(strings[3], strings[2]);

			int iQuantitative = e.dictionary().getEntryIndex(strings[6], strings[5]);
			int iAvo = e.dictionary().getEntryIndex(strings[6], strings[4]);

			for(int t = 0; t < e.traceCount(); ++t) {
				Column_Abstract header = e.trace(t).header();
				
				// far scales all three candidates and is narrowed to float like the other terms.
				float far = (float)header.getDouble(iAvo);
				
				left.parameters[0] = header.getDouble(iDrInit) - reference;
				left.parameters[1] = reference - shift;
				
				float la0 = (float)left.evaluate(1);
				float la1 = (float)left.evaluate(2);
				
				right.parameters[0] = header.getDouble(iDr) - reference;
				right.parameters[1] = reference - shift;
				
				float ra0 = (float)right.evaluate(1);
				float ra1 = (float)right.evaluate(2);
				
				// Example with far = 3 and the default offsets: the first candidate is 1000*3/3000
				// = 1.0, the second is 0.5 + la0 + ra0 and the third is 0.375 + la1 + ra1; the
				// smallest is stored.
				float quality = Math.min(1000.0f*far/(float)minOffset, 
								1000.0f*far/(float)midOffset + la0 + ra0);
				quality = Math.min(quality, 1000.0f*far/(float)maxOffset + la1 + ra1);
				
				header.putFloat(iQuantitative, quality);
			}
		} catch(Exception e1) {
			ExceptionMonitor.add(e1);
		}
	}
	
	/**
	 * Each row becomes one line: firstField, then the packed field, three integer columns, three
	 * string columns and two optional columns, each value followed by a space. An exception ends
	 * the section early and is only recorded, so a partial section can stay in the file and export
	 * still goes on.
	 */
	protected void writeTables(BufferedWriter bw, Table_Abstract table, String firstField, String packedField) {
		try {
			int iPackedField = table.column_indexOfColumn(packedField);

			table.column_indexOfColumn(strings[1]);

			int iX = table.column_indexOfColumn(strings[13]);
			int iY = table.column_indexOfColumn(strings[8]);
			int iZ = table.column_indexOfColumn(strings[2]);

			int iPp = table.column_indexOfColumn(strings[11]);
			int iQp = table.column_indexOfColumn(strings[12]);
			int iOe = table.column_indexOfColumn(strings[10]);

			// A negative value marks an optional column as absent, because the row loop tests for
			// >= 0.
			int iQc = -9999;
			int iTs = -9999;

			// The optional columns are looked up only if they exist; when absent, each row gets
			// strings[9] in their place.
			if(table.column_exists(strings[15])) {
				iQc = table.column_indexOfColumn(strings[15]);
			}
			if(table.column_exists(strings[14])) {
				iTs = table.column_indexOfColumn(strings[14]);
			}

			for(int r = 0; r < table.row_count(); ++r) {
				int tfn = table.getInt(r, iPackedField);

				int pp = table.getInt(r, iPp);
				int qp = table.getInt(r, iQp);
				int oe = table.getInt(r, iOe);

				bw.write(firstField);
				// Integers are written without padding; for example, a tfn of 42 produces "42 ".
				bw.write(Integer.toString(tfn) + " ");

				bw.write(Integer.toString(pp) + " ");
				bw.write(Integer.toString(qp) + " ");
				bw.write(Integer.toString(oe) + " ");

				bw.write(table.getString(r, iX) + " ");
				bw.write(table.getString(r, iY) + " ");

				bw.write(table.getString(r, iZ) + " ");

				if(iQc >= 0) {
				  bw.write(table.getString(r, iQc) + " ");
				} else {
				  bw.write(strings[9]);
				}

				if(iTs >= 0) {
					bw.write(table.getString(r, iTs) + " ");
				} else {
					bw.write(strings[9]);
				}

				bw.newLine();
			}
		} catch(Exception e1) {
			ExceptionMonitor.add(e1);
		}	

	}

	/**
	 * Returns true only after every section is written and the writer is closed. On any exception
	 * it records the error, copies its message to errorMessage, sets failed and returns false.
	 */
	@Override
	public boolean export(IProgressMonitor progressMonitor) {
		try {
			AppContext c = AppContext.instance();
			BufferedWriter bw = new BufferedWriter(new FileWriter(outputPath));
			
			// The packed column names passed here are reused below to read the shot and receiver
			// numbers from the trace table.
			writeTables(bw, c.shotTable(), strings[20], strings[19]);
			writeTables(bw, c.receiverTable(), strings[17], strings[18]);

			ITraceTable tt = c.traceSource().traceTable();
			int iStfn = tt.column_indexOfColumn(strings[19]);
			int iRtfn = tt.column_indexOfColumn(strings[18]);
			int iQity = tt.column_indexOfColumn(strings[5]);
			
			for(long r = 0; r < tt.rowCount(); ++r) {
				int stfn = tt.getInt(r, iStfn);
				int rtfn = tt.getInt(r, iRtfn);
				float quality = tt.getFloat(r, iQity);
				
				// Zero, negative and NaN qualities are skipped, since NaN > 0 is false.
				if(quality > 0) {
					bw.write(strings[16]);
					bw.write(Integer.toString(stfn) + " ");
					bw.write(Integer.toString(rtfn) + " ");
					bw.write(Float.toString(quality));
					bw.newLine();
				}
				
				// Progress is set every 20000 rows, starting at row 0; with 100000 rows it reports
				// 0, 20, 40, 60 and 80 percent, and this loop never reports 100.
				if(r % 20000L == 0) {
					double prc = 100.0*(double)r/(double)tt.rowCount();
					progressMonitor.setPercentDone(prc);
				}
			}

			// Closing flushes the buffer; without it, the last lines could remain unwritten.
			bw.close();
		} catch(Exception e) {
			ExceptionMonitor.add(e);
			
			errorMessage = e.getMessage();
			failed = true;
			
			return false;
		}
		
		
		return true;
	}

	// Decodes the string table
	static {
		// Fills the array in index order 0 to 20: the default case (starting state -1) stores
		// index 0, each numbered state stores the next index and moves to the next state, and
		// state 19 stores index 20, publishes the array to strings and leaves the loop.
		String[] __strings = new String[21];
		int __index = 0;
		String __value = "";
		int __state = -1;

		decode:
		while (true) {
			int __length = 0;
			char[] __bytes = __value.toCharArray();
			char[] __keys = new char[] {
			100, 53, 29, 78, 33,
			};

			while (__length < __bytes.length) {
				// Each character is XORed with the five-value key, cycling by position modulo 5.
				__bytes[__length] ^= __keys[__length % 5];
				++__length;
			}

			__value = new String(__bytes);

			switch(__state) {
			case 0 :
				__strings[__index] = __value.intern();
				__index = 2;
				__value = "";
				__state = 1;
				break;
			case 1 :
				__strings[__index] = __value.intern();
				__index = 3;
				__value = "";
				__state = 2;
				break;
			case 2 :
				__strings[__index] = __value.intern();
				__index = 4;
				__value = "";
				__state = 3;
				break;
			case 3 :
				__strings[__index] = __value.intern();
				__index = 5;
				__value = "";
				__state = 4;
				break;
			case 4 :
				__strings[__index] = __value.intern();
				__index = 6;
				__value = "";
				__state = 5;
				break;
			case 5 :
				__strings[__index] = __value.intern();
				__index = 7;
				__value = "";
				__state = 6;
				break;
			case 6 :
				__strings[__index] = __value.intern();
				__index = 8;
				__value = "";
				__state = 7;
				break;
			case 7 :
				__strings[__index] = __value.intern();
				__index = 9;
				__value = "";
				__state = 8;
				break;
			case 8 :
				__strings[__index] = __value.intern();
				__index = 10;
				__value = "";
				__state = 9;
				break;
			case 9 :
				__strings[__index] = __value.intern();
				__index = 11;
				__value = "";
				__state = 10;
				break;
			case 10 :
				__strings[__index] = __value.intern();
				__index = 12;
				__value = "";
				__state = 11;
				break;
			case 11 :
				__strings[__index] = __value.intern();
				__index = 13;
				__value = "";
				__state = 12;
				break;
			case 12 :
				__strings[__index] = __value.intern();
				__index = 14;
				__value = "";
				__state = 13;
				break;
			case 13 :
				__strings[__index] = __value.intern();
				__index = 15;
				__value = "";
				__state = 14;
				break;
			case 14 :
				__strings[__index] = __value.intern();
				__index = 16;
				__value = "";
				__state = 15;
				break;
			case 15 :
				__strings[__index] = __value.intern();
				__index = 17;
				__value = "";
				__state = 16;
				break;
			case 16 :
				__strings[__index] = __value.intern();
				__index = 18;
				__value = "";
				__state = 17;
				break;
			case 17 :
				__strings[__index] = __value.intern();
				__index = 19;
				__value = "";
				__state = 18;
				break;
			case 18 :
				__strings[__index] = __value.intern();
				__index = 20;
				__value = "";
				__state = 19;
				break;
			case 19 :
				__strings[__index] = __value.intern();
				strings = __strings;
				break decode;
			default :
				__strings[__index] = __value.intern();
				__index = 1;
				__value = "";
				__state = 0;
				break;
			}
		}
	}

}
