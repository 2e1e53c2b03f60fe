package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

public class ShotTimeCorrector extends Debug implements Describable {

	@Override
	public String getTitle() {
		return STRINGS[4];
	}

	@Override
	public String getUnits() {
		return STRINGS[6];
	}

	@Override
	public String getLabel() {
		return STRINGS[5];
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	public ShotTimeCorrector() {

		super(3000);

		try {
			ProjectContext ctx = ProjectContext.instance();

			ctx.addColumnIfMissing(STRINGS[0], 0.0);
			ctx.addHeaderIfMissing(STRINGS[0], 0.0);

		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return;
		}
	}

	@Override
	public void correctShotTimes() {

		int mode = AppConstants.mode;

		try {

			if (configStore.traceCount() < 1)
				return;

			ProjectContext ctx = ProjectContext.instance();

			ctx.addColumnIfMissing(STRINGS[0], 0.0);
			ctx.addHeaderIfMissing(STRINGS[0], 0.0);

			// ++++Get the header indices for the dependency fields located in
			// +++the header dictionary.
			int iShotTime = configStore.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			int iDeltaTime = configStore.dictionary().getEntryIndex(STRINGS[7], STRINGS[0]);

			HashMap_Integer hm = ctx.shotRowMap();

			Table_Abstract obj = ctx.shotTable();

			int iData = obj.column_indexOfColumn(STRINGS[0]);

			double percentDelta = 0.01
					* Tools_Widget.extractDouble(valueWidget, 50.0, 5.0, 100.0);

			for (int i = 0; i < configStore.traceCount(); i++) {

				if (mode != 0)
					break;

				EnsembleTrace t = configStore.trace(i);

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

							headerWriter().write(STRINGS[7],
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

	@Override
	public void correctReceiverTimes() {

		int mode = AppConstants.mode;
		try {

			if (configStore.traceCount() < 1)
				return;

			ProjectContext ctx = ProjectContext.instance();

			ctx.addColumnIfMissing(STRINGS[0], 0.0);
			ctx.addHeaderIfMissing(STRINGS[0], 0.0);

			// ++++Get the header indices for the dependency fields located in
			// +++the header dictionary.
			int iShotTime = configStore.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			int iDeltaTime = configStore.dictionary().getEntryIndex(STRINGS[1], STRINGS[0]);

			HashMap_Integer hm = ctx.receiverRowMap();

			Table_Abstract obj = ctx.receiverTable();

			int iData = obj.column_indexOfColumn(STRINGS[0]);

			double percentDelta = 0.01
					* Tools_Widget.extractDouble(valueWidget, 50.0, 5.0, 100.0);

			for (int i = 0; i < configStore.traceCount(); i++) {

				if (mode != 0)
					break;

				EnsembleTrace t = configStore.trace(i);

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

							headerWriter().write(STRINGS[1],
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
