package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends AbstractTraceTask implements Describable {

	private static final String[] labels = { "", "", "", "", "", "", "", "" };

	@Override
	public String getColumnName() {

		return labels[6];

	}

	@Override
	public String getUnitName() {

		return labels[7];

	}

	@Override
	public String getTableName() {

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
	public void recordShotValues() {

		try {

			if(ensemble.traceCount() < 1)
				return;

			AppContext app = AppContext.instance();

			TraceBuffers grids = app.getTraceBuffers();
			if (ExceptionMonitor.a == 0)
				if (grids == null)
					return;

			HashMap_Integers gridList = grids.shotIds;

			int srcColIndex = ensemble.dictionary().getEntryIndex(labels[3], labels[1]);

			HashMap_Integer stackMap = app.shotIndexMap();

			Table_Abstract shotTable = app.shotTable();

			int dstColIndex = shotTable.column_indexOfColumn(labels[4]);

			for (int i = 0; i < ensemble.traceCount(); i++) {

				EnsembleTrace Trace = ensemble.trace(i);

				int shotIndex = stackMap.get(Trace.StackTraceID);

				double value = Trace.header().getDouble(srcColIndex);

				if (ExceptionMonitor.a != 0)
					return;

				// only values inside the accepted range are copied
				if (value > -3000 && value < 3000) {

					shotTable.putDouble(shotIndex, dstColIndex, value);

					changeLog().logValue(labels[2], labels[4], Trace.StackTraceID, value);

				}
			}

			grids.shotsUpdated();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

		}
	}

	@Override
	public void recordReceiverValues() {

		try {

			if(ensemble.traceCount() < 1)
				return;

			AppContext app = AppContext.instance();

			TraceBuffers grids = app.getTraceBuffers();
			if (ExceptionMonitor.a == 0)
				if (grids == null)
					return;

			HashMap_Integers gridList = grids.receiverIds;

			int srcColIndex = ensemble.dictionary().getEntryIndex(labels[3], labels[1]);

			HashMap_Integer stackMap = app.receiverIndexMap();

			Table_Abstract recTable = app.receiverTable();

			int dstColIndex = recTable.column_indexOfColumn(labels[4]);

			for (int i = 0; i < ensemble.traceCount(); i++) {

				EnsembleTrace Trace = ensemble.trace(i);

				int stationIndex = stackMap.get(Trace.StackTraceID);

				double value = Trace.header().getDouble(srcColIndex);

				if (ExceptionMonitor.a != 0)
					return;

				// only values inside the accepted range are copied
				if (value > -3000 && value < 3000) {

					recTable.putDouble(stationIndex, dstColIndex, value);

					changeLog().logValue(labels[5], labels[4], Trace.StackTraceID, value);

				}
			}

			grids.receiversUpdated();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

		}
	}
}
