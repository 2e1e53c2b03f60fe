/*
 * Writes a corrected time for each trace of the current ensemble into either the shot table or the
 * receiver table of the application context. Each value is a delta-time header plus the shot-time
 * header scaled by a fraction read from factorWidget, and each write is also recorded in the
 * change log. The shot and receiver methods follow the same steps. They differ in the header group
 * read for the delta time, the index map and table used, and the group given to the log. Both
 * first make sure the STRINGS[0] column exists in both tables.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class ShotTimeCorrector extends AbstractTraceTask implements Describable {

	@Override
	public String getTableName() {
		return STRINGS[4];
	}

	@Override
	public String getColumnName() {
		return STRINGS[6];
	}

	@Override
	public String getUnitName() {
		return STRINGS[5];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public ShotTimeCorrector() {

		super(3000);

		try {
			AppContext ctx = AppContext.getInstance();

			// Creates the STRINGS[0] column with default 0.0 in both tables so that the later
			// column index lookup finds it; each record method repeats these two calls before it
			// runs.
			ctx.ensureShotColumn(STRINGS[0], 0.0);
			ctx.ensureReceiverColumn(STRINGS[0], 0.0);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}

	@Override
	public void recordShotValues() {

		int mode = AppConstants.mode;

		try {

			// An ensemble with no traces returns before the context or any table is touched.
			if (ensemble.traceCount() < 1)
				return;

			AppContext ctx = AppContext.getInstance();

			ctx.ensureShotColumn(STRINGS[0], 0.0);
			ctx.ensureReceiverColumn(STRINGS[0], 0.0);

			// ++++Get the header indices for the dependency fields located in
			// +++the header dictionary.
			int iShotTime = ensemble.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			// The delta time is read from the STRINGS[7] group, which is the same group the change
			// log names below.
			int iDeltaTime = ensemble.dictionary().getEntryIndex(STRINGS[7], STRINGS[0]);

			HashMap_Integer hm = ctx.shotIndexMap();

			Table_Abstract obj = ctx.shotTable();

			int iData = obj.column_indexOfColumn(STRINGS[0]);

			// The widget value becomes a fraction, e.g. 50 gives 0.5.
			double percentDelta = 0.01
					* Tools_Widget.extractDouble(factorWidget, 50.0, 5.0, 100.0);

			for (int i = 0; i < ensemble.traceCount(); i++) {

				// Rows are written only when AppConstants.mode was 0 at the start of the call; any
				// other mode leaves the tables unchanged.
				if (mode != 0)
					break;

				EnsembleTrace t = ensemble.trace(i);

				// Maps the trace's StackTraceID to its row in the shot table.
				int r = hm.get(t.StackTraceID);

				double shotTime = t.header().getDouble(iShotTime);
				double deltaTime = t.header().getDouble(iDeltaTime);

				// Shot times must lie strictly between -3000 and 3000. E.g. with delta 10, shot
				// time 200 and fraction 0.5, the written value is 110, while a shot time of
				// exactly 3000 skips the trace.
				if ((mode == 0) && (shotTime > -3000.0)) {
					if ((mode == 0) && (shotTime < 3000.0)) {

						if (mode == 0) {

							// delta time plus the shot time scaled by the percentage
							double correctedTime = deltaTime + shotTime * percentDelta;

							// change headers
							obj.putDouble(r, iData, correctedTime);

							// Each write is logged under the group and column it came from, keyed
							// by StackTraceID.
							changeLog().logValue(STRINGS[7],
									STRINGS[0], t.StackTraceID,
									correctedTime);

						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception is logged and ends the pass; rows already written stay written.
			ExceptionMonitor.add(e);
			return;
		}

		return;
	}

	@Override
	public void recordReceiverValues() {

		int mode = AppConstants.mode;
		try {

			if (ensemble.traceCount() < 1)
				return;

			AppContext ctx = AppContext.getInstance();

			ctx.ensureShotColumn(STRINGS[0], 0.0);
			ctx.ensureReceiverColumn(STRINGS[0], 0.0);

			// ++++Get the header indices for the dependency fields located in
			// +++the header dictionary.
			int iShotTime = ensemble.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			// The receiver method differs from the shot method here, in the map and table below,
			// and in the log group: the delta time comes from the STRINGS[1] group.
			int iDeltaTime = ensemble.dictionary().getEntryIndex(STRINGS[1], STRINGS[0]);

			HashMap_Integer hm = ctx.receiverIndexMap();

			Table_Abstract obj = ctx.receiverTable();

			int iData = obj.column_indexOfColumn(STRINGS[0]);

			double percentDelta = 0.01
					* Tools_Widget.extractDouble(factorWidget, 50.0, 5.0, 100.0);

			for (int i = 0; i < ensemble.traceCount(); i++) {

				if (mode != 0)
					break;

				EnsembleTrace t = ensemble.trace(i);

				// Maps the trace's StackTraceID to its row in the receiver table.
				int r = hm.get(t.StackTraceID);

				double shotTime = t.header().getDouble(iShotTime);
				double deltaTime = t.header().getDouble(iDeltaTime);

				if ((mode == 0) && (shotTime > -3000.0)) {
					if ((mode == 0) && (shotTime < 3000.0)) {

						if (mode == 0) {

							// delta time plus the shot time scaled by the percentage
							double correctedTime = deltaTime + shotTime * percentDelta;

							// change headers
							obj.putDouble(r, iData, correctedTime);

							// Each receiver write is logged under the STRINGS[1] group, matching
							// the header group it was read from.
							changeLog().logValue(STRINGS[1],
									STRINGS[0], t.StackTraceID,
									correctedTime);

						}
					}
				}
			}

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}

		return;
	}

	private static final String[] STRINGS = new String[8];

	static {
		for (int n = 0; n < STRINGS.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ "l\u001a^g\"".charAt(i % 5));
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
