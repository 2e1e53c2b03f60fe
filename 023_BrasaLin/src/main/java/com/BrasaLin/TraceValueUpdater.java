/*
 * Copies one header value from each trace in ConfigStore into the shot table (applyPrimaryValues)
 * or the receiver table (applySecondaryValues). Both read the same dictionary entry from each
 * trace header and find the target row by looking up the trace's StackTraceID in the matching
 * index map. Each write is logged to changeLog, and the matching grid list is refreshed at the
 * end. Errors are logged to ExceptionMonitor and end the pass without being rethrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends BaseTraceUpdater implements Describable {

	private static final String[] labels = { "", "", "", "", "", "", "", "" };

	@Override
	public String getDisplayName() {

		return labels[6];

	}

	@Override
	public String getDescription() {

		return labels[7];

	}

	@Override
	public String getCategory() {

		return labels[0];

	}

	@Override
	public boolean isEnabled() {

		return true;

	}

	public TraceValueUpdater() {

		super(2000);

	}

	@Override
	public void applyPrimaryValues() {

		try {

			if(ConfigStore.traceCount() < 1)
				return;

			AppContext app = AppContext.instance();

			GridSource grids = app.gridSource();
			// With velocityMode 0, a missing grid source ends the pass before anything is read.
			if (ProjectPanel.velocityMode == 0)
				if (grids == null)
					return;

			HashMap_Integers gridList = grids.shotEntries;

			int srcColIndex = ConfigStore.dictionary().getEntryIndex(labels[3], labels[1]);

			HashMap_Integer stackMap = app.shotIndexMap();

			Table_Abstract shotTable = app.shotTable();

			int dstColIndex = shotTable.column_indexOfColumn(labels[4]);

			for (int i = 0; i < ConfigStore.traceCount(); i++) {

				EnsembleTrace Trace = ConfigStore.trace(i);

				int shotIndex = stackMap.get(Trace.StackTraceID);

				double value = Trace.header().getDouble(srcColIndex);

				// Any nonzero velocityMode ends the pass on the first trace, before any write or
				// refresh.
				if (ProjectPanel.velocityMode != 0)
					return;

				// only values inside the accepted range are copied
				if (value > -3000 && value < 3000) {

					// Both bounds are exclusive: 2999.5 is written, while 3000 and -3000 are
					// skipped.
					shotTable.putDouble(shotIndex, dstColIndex, value);

					changeLog().record(labels[2], labels[4], Trace.StackTraceID, value);

				}
			}

			grids.refreshShots();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

		}
	}

	/**
	 * Same guards and flow as applyPrimaryValues, aimed at the receiver table, the receiver index
	 * map and the receiver refresh.
	 */
	@Override
	public void applySecondaryValues() {

		try {

			if(ConfigStore.traceCount() < 1)
				return;

			AppContext app = AppContext.instance();

			GridSource grids = app.gridSource();
			if (ProjectPanel.velocityMode == 0)
				if (grids == null)
					return;

			HashMap_Integers gridList = grids.receiverEntries;

			int srcColIndex = ConfigStore.dictionary().getEntryIndex(labels[3], labels[1]);

			HashMap_Integer stackMap = app.receiverIndexMap();

			Table_Abstract recTable = app.receiverTable();

			int dstColIndex = recTable.column_indexOfColumn(labels[4]);

			for (int i = 0; i < ConfigStore.traceCount(); i++) {

				EnsembleTrace Trace = ConfigStore.trace(i);

				int stationIndex = stackMap.get(Trace.StackTraceID);

				double value = Trace.header().getDouble(srcColIndex);

				if (ProjectPanel.velocityMode != 0)
					return;

				// only values inside the accepted range are copied
				if (value > -3000 && value < 3000) {

					recTable.putDouble(stationIndex, dstColIndex, value);

					changeLog().record(labels[5], labels[4], Trace.StackTraceID, value);

				}
			}

			grids.refreshReceivers();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

		}
	}
}
