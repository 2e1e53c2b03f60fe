/*
 * Adjusts offset values in the shot and receiver tables by an amount scaled from the SOU_DEPTH
 * header field. recordShotValues and recordReceiverValues follow one path: ensure the column
 * exists, resolve the header fields and table column, then for each trace find its row by
 * StackTraceID, add DF times SOU_DEPTH to the header offset, store the result, and log it to the
 * change log. Only traces whose SOU_DEPTH lies strictly between -3000 and 3000 are written; others
 * keep their table value. A stop request ends the loop, leaving rows already written in place.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class OffsetCorrectionWorker extends AbstractTraceTask implements Describable {

	@Override
	public String getTableName() {
		return strings[7];
	}

	@Override
	public String getColumnName() {
		return strings[0];
	}

	@Override
	public String getUnitName() {
		return strings[5];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public OffsetCorrectionWorker() {
		super(3000);
		try {
			AppContext c = AppContext.getInstance();
			// Creates the column with default 0.0 in both tables; each record method repeats this
			// before looking the column up.
			c.ensureShotColumn(strings[1], 0.0);
			c.ensureReceiverColumn(strings[1], 0.0);
		
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void recordShotValues() {
		try {
			// An empty ensemble returns before any table work or column creation.
			if (ensemble.traceCount() < 1)
				return;

			AppContext c = AppContext.getInstance();
			c.ensureShotColumn(strings[1], 0.0);
			c.ensureReceiverColumn(strings[1], 0.0);

			int SOU_DEPTH_field = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
			int OFFSET_field = ensemble.dictionary().getEntryIndex(strings[4], strings[1]);
			
			HashMap_Integer M  = c.shotIndexMap();
			Table_Abstract T = c.shotTable();
			
			int OFFSET_column = T.column_indexOfColumn(strings[1]);
			
			double low_depth = 3000;

			// DF is one hundredth of the widget value; a value of 50 gives DF = 0.5.
			double DF = 0.01 * Tools_Widget.extractDouble(factorWidget, 50, 5, 100);  //  50
			
			for (int n = 0; n < ensemble.traceCount(); n++) {
				EnsembleTrace trace = ensemble.trace(n);
				
				// The trace's StackTraceID selects its row through the shot index map.
				int ROW = M.get(trace.StackTraceID);
				
				double SOU_DEPTH = trace.header().getDouble(SOU_DEPTH_field);
				double OFFSET = trace.header().getDouble(OFFSET_field);
				
				// Tested after the header reads but before any write, so the current trace is
				// either fully written and logged or not touched.
				if (AppContext.stopRequested)
					return;
				
				if (SOU_DEPTH > -low_depth && SOU_DEPTH < low_depth) {
					// With DF 0.5, OFFSET 1200 and SOU_DEPTH 40, new_offset = 1200 + 0.5 * 40 =
					// 1220; SOU_DEPTH of exactly 3000 or -3000 is skipped.
					double new_offset = OFFSET + DF * SOU_DEPTH;
			
					T.putDouble(ROW, OFFSET_column, new_offset);
				
					// Logs under the same header entry the offset was read from, keyed by the
					// trace's ID.
					changeLog().logValue(strings[4], strings[1], trace.StackTraceID, new_offset);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}


	@Override
	public void recordReceiverValues() {
		try {
			if (ensemble.traceCount() < 1)
				return;

			AppContext c = AppContext.getInstance();
			c.ensureShotColumn(strings[1], 0.0);
			c.ensureReceiverColumn(strings[1], 0.0);

			int SOU_DEPTH_field = ensemble.dictionary().getEntryIndex(strings[3], strings[2]);
			// Same as the shot path except the offset is read from the header group strings[6],
			// and the receiver map and table are used.
			int OFFSET_field = ensemble.dictionary().getEntryIndex(strings[6], strings[1]);
			
			HashMap_Integer M  = c.receiverIndexMap();
			Table_Abstract T = c.receiverTable();
			
			int OFFSET_column = T.column_indexOfColumn(strings[1]);

			double low_depth = 3000;

			double DF = 0.01 * Tools_Widget.extractDouble(factorWidget, 50, 5, 100);  //  50
			
			for (int n = 0; n < ensemble.traceCount(); n++) {
				EnsembleTrace trace = ensemble.trace(n);
				
				int ROW = M.get(trace.StackTraceID);
				
				double SOU_DEPTH = trace.header().getDouble(SOU_DEPTH_field);
				double OFFSET = trace.header().getDouble(OFFSET_field);
				
				if (AppContext.stopRequested)
					return;
				
				if (SOU_DEPTH > -low_depth && SOU_DEPTH < low_depth) {
					double new_offset = OFFSET + DF * SOU_DEPTH;
			
					T.putDouble(ROW, OFFSET_column, new_offset);
				
					changeLog().logValue(strings[6], strings[1], trace.StackTraceID, new_offset);
				}
			}
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	private static final String [] strings;
	// decode the string table
	static {
		// Each character is XORed with a mask chosen by its position modulo 5, then interned.
		String [] encoded = {"", "", "", "", "", "", "", ""};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0: mask = 117; break;
					case 1: mask = 37; break;
					case 2: mask = 22; break;
					case 3: mask = 59; break;
					default: mask = 81; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}

}
