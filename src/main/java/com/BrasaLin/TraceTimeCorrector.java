/*
 * Corrects a per-trace time value in the shot and receiver tables by an offset proportional to
 * another header value. recordShotValues and recordReceiverValues walk every trace of the current
 * ensemble and read two header entries. When the first entry lies strictly between -3000 and 3000,
 * its product with a velocity derived from factorWidget is added to the second entry. The result
 * is written into the table row mapped from the trace's StackTraceID and logged in changeLog. The
 * two methods differ only in the header group they read the time from and log under, and in the
 * index map and table they write to.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceTimeCorrector extends AbstractTraceTask implements Describable {


	@Override
	public String getTableName() {
		return strings[5];
	}

	@Override
	public String getUnitName() {
		return strings[7];
	}

	@Override
	public String getColumnName() {
		return strings[0];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public TraceTimeCorrector() {

		super(PROCESS_ID);

		try {

			AppContext context = AppContext.getInstance();

			// Both tables are asked for a strings[2] column with default 0.0; the record methods
			// repeat this just before they look the column up.
			context.ensureShotColumn(strings[2], 0.0);
			context.ensureReceiverColumn(strings[2], 0.0);

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

		}
	}

	@Override
	public void recordShotValues() {

		try {

			// An empty ensemble leaves both tables and the change log untouched.
			if (ensemble.traceCount() < 1) return;

			AppContext context = AppContext.getInstance();

			context.ensureShotColumn(strings[2], 0.0);
			context.ensureReceiverColumn(strings[2], 0.0);

			int hcTimeIndex = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);

			int properTimeIndex = ensemble.dictionary().getEntryIndex(strings[6], strings[2]);

			HashMap_Integer traceTableRowMap = context.shotIndexMap();

			Table_Abstract t = context.shotTable();

			int properTimeColumn = t.column_indexOfColumn(strings[2]);


			// The widget reading is scaled by 0.01, so a reading of 50 gives a velocity of 0.5.
			double velocity = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0, 5.0, 100.0);

			double xDistance;

			for(int m = 0; m < ensemble.traceCount(); m++) {

				EnsembleTrace trace = ensemble.trace(m);

				final int rowNo = traceTableRowMap.get(trace.StackTraceID);

				double hcTime = trace.header().getDouble(hcTimeIndex);

				double properTime = trace.header().getDouble(properTimeIndex);

				// Values at or beyond plus or minus 3000 leave the row unchanged and unlogged.
				// With velocity 0.5, an hcTime of 40 gives an xDistance of 20, so a time of 100
				// becomes 120.
				if(hcTime > -3000 && hcTime < 3000) {

					xDistance = hcTime * velocity;

					// The new value is built from the header value read above, not from the table
					// cell being overwritten.
					double newTime = properTime + xDistance;

					t.putDouble(rowNo, properTimeColumn, newTime);

					changeLog().logValue(strings[6], strings[2], trace.StackTraceID, newTime);

				}
			}

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

		}
	}

	@Override
	public void recordReceiverValues() {

		try {

			if (ensemble.traceCount() < 1) return;

			AppContext context = AppContext.getInstance();

			context.ensureShotColumn(strings[2], 0.0);
			context.ensureReceiverColumn(strings[2], 0.0);

			int hcTimeIndex = ensemble.dictionary().getEntryIndex(strings[1], strings[3]);

			// Receiver times come from the strings[4] group instead of the strings[6] group used
			// for shots, and the same group name goes into the log entry.
			int properTimeIndex = ensemble.dictionary().getEntryIndex(strings[4], strings[2]);

			HashMap_Integer traceTableRowMap = context.receiverIndexMap();

			Table_Abstract t = context.receiverTable();

			int properTimeColumn = t.column_indexOfColumn(strings[2]);


			double velocity = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0, 5.0, 100.0);

			double xDistance;

			for(int m = 0; m < ensemble.traceCount(); m++) {

				EnsembleTrace trace = ensemble.trace(m);

				final int rowNo = traceTableRowMap.get(trace.StackTraceID);

				double hcTime = trace.header().getDouble(hcTimeIndex);

				double properTime = trace.header().getDouble(properTimeIndex);

				if(hcTime > -3000 && hcTime < 3000) {

					xDistance = hcTime * velocity;

					double newTime = properTime + xDistance;

					t.putDouble(rowNo, properTimeColumn, newTime);

					changeLog().logValue(strings[4], strings[2], trace.StackTraceID, newTime);

				}
			}

		} catch (Exception ee) {

			ExceptionMonitor.add(ee);

		}
	}

	private static final String[] strings;

	// Decodes the string table with a rotating XOR key.
	static {

		String[] encoded = {"", "", "", "", "", "", "", ""};

		strings = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++) {

			char[] chars = encoded[index].toCharArray();

			// Each character is XORed with one of five keys picked by its position modulo 5, and
			// the result is interned.
			for (int pos = 0; pos < chars.length; pos++) {

				int key;

				switch (pos % 5) {
					case 0:
						key = 107;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 78;
						break;
					case 3:
						key = 75;
						break;
					default:
						key = 35;
						break;
				}

				chars[pos] = (char) (chars[pos] ^ key);

			}

			strings[index] = new String(chars).intern();

		}
	}

	private static final int PROCESS_ID = 3000;


}
