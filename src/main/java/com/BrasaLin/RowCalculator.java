/*
 * Adjusts one column of the shot and receiver tables from trace headers. For each trace, it adds
 * one header value, scaled by a percentage from a widget, to another header value, stores the sum
 * at the trace's row, and logs the write. The two record methods follow the same steps and differ
 * only in the index map, the table and the base header entry they use. Table, unit, column and
 * header names come from strings decoded once when the class loads.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Tools.Tools_Widget;

public class RowCalculator extends AbstractTraceTask {
	@Override
	public String getTableName() {
		return RowCalculator.labels[5];
	}

	@Override
	public String getUnitName() {
		return RowCalculator.labels[4];
	}

	@Override
	public String getColumnName() {
		return RowCalculator.labels[7];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public RowCalculator() {
		super(3000);
		try {
			// Requests the target column in both tables with 0.0 before any trace is processed,
			// and each record method repeats this request.
			final AppContext c = AppContext.getInstance();
			c.ensureShotColumn(RowCalculator.labels[1], 0.0);
			c.ensureReceiverColumn(RowCalculator.labels[1], 0.0);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void recordShotValues() {
		// The halt flag is read once on entry, so a halt set later goes unseen. If the flag is
		// already set, the loop returns at the first trace before any write.
		final boolean cancelled = RuntimeFlags.halted;
		try {
			if (ensemble.traceCount() < 1)
				return;
			final AppContext c = AppContext.getInstance();
			c.ensureShotColumn(RowCalculator.labels[1], 0.0);
			c.ensureReceiverColumn(RowCalculator.labels[1], 0.0);
			final int mur = ensemble.dictionary().getEntryIndex(RowCalculator.labels[3],
					RowCalculator.labels[0]);
			final int mvr = ensemble.dictionary().getEntryIndex(RowCalculator.labels[2],
					RowCalculator.labels[1]);
			final HashMap_Integer indexMap = c.shotIndexMap();
			final Table_Abstract table = c.shotTable();
			final int index = table.column_indexOfColumn(RowCalculator.labels[1]);
			// The widget value is read with 50, 5 and 100 as arguments and turned into a fraction,
			// so 50 gives 0.5.
			final double factor = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0,
					5.0, 100.0);
			for (int k = 0; k < ensemble.traceCount(); ++k) {
				final EnsembleTrace row = ensemble.trace(k);
				final int rowIndex = indexMap.get(row.StackTraceID);
				final double ua = row.header().getDouble(mur);
				final double v = row.header().getDouble(mvr);
				if (cancelled)
					return;
				// Only header values strictly between -3000 and 3000 are applied. For example, ua
				// 20, v 100 and factor 0.5 write 110, while ua 3000 leaves the row unchanged.
				if (ua > -3000.0 && ua < 3000.0) {
					final double v2 = v + ua * factor;
					table.putDouble(rowIndex, index, v2);
					changeLog().logValue(RowCalculator.labels[2],
							RowCalculator.labels[1], row.StackTraceID, v2);
				}
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void recordReceiverValues() {
		final boolean cancelled = RuntimeFlags.halted;
		try {
			if (ensemble.traceCount() < 1)
				return;
			final AppContext c = AppContext.getInstance();
			c.ensureShotColumn(RowCalculator.labels[1], 0.0);
			c.ensureReceiverColumn(RowCalculator.labels[1], 0.0);
			final int mur = ensemble.dictionary().getEntryIndex(RowCalculator.labels[3],
					RowCalculator.labels[0]);
			// Reads the same scaled entry as recordShotValues, but the base value comes from
			// labels[6] instead of labels[2].
			final int mvr = ensemble.dictionary().getEntryIndex(RowCalculator.labels[6],
					RowCalculator.labels[1]);
			final HashMap_Integer indexMap = c.receiverIndexMap();
			final Table_Abstract table = c.receiverTable();
			final int index = table.column_indexOfColumn(RowCalculator.labels[1]);
			final double factor = 0.01 * Tools_Widget.extractDouble(factorWidget, 50.0,
					5.0, 100.0);
			for (int k = 0; k < ensemble.traceCount(); ++k) {
				final EnsembleTrace row = ensemble.trace(k);
				final int rowIndex = indexMap.get(row.StackTraceID);
				final double ub = row.header().getDouble(mur);
				final double v = row.header().getDouble(mvr);
				if (cancelled)
					return;
				if (ub > -3000.0 && ub < 3000.0) {
					final double v2 = v + ub * factor;
					table.putDouble(rowIndex, index, v2);
					changeLog().logValue(RowCalculator.labels[6],
							RowCalculator.labels[1], row.StackTraceID, v2);
				}
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	private static final String[] labels;

	static {
		labels = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * XORs each character with a key that cycles 121, 100, 113, 69, 68 by position modulo 5, then
	 * interns the result.
	 */
	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
