package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.Grid2;

public class ProbeTask extends PersistentRecord {

	public boolean enabled2 = true;
	public int stage = 1;

	public ProbeTask() {
		this.locked = true;
		this.name = strings[0];
		this.hiddenFlag = true;
		this.maxLength = 512;
		this.autoSave = false;
		this.modified = true;
	}

	@Override
	public boolean isApplicable(StatusListener p_sl) {
		try {
			double dHigh = 29000.0;
			double dLow = 400.0;

			AppContext a_context = AppContext.getInstance();
			if (!a_context.isStandardScale()) {
				// Outside the standard scale the accepted range is narrowed by a factor of 3.1.
				dHigh = 29000.0 / 3.1;
				dLow = 400.0 / 3.1;
			}

			Grid2 pGrid = Context.grid;

			Settings.getString(strings[3],
					strings[4]);

			int mask = Settings.getInt(strings[2],
					1);

			if (mask < 1 || mask > Context.maxMask) {
				description = strings[5];
				visible = true;
				return false;
			}

			// Read data from virtual grid.
			Curve ycurve;
			ycurve = Context.curve;
			ycurve.clear();

			int    nType;
			float  fModulus;
			float  fElongation;
			int    nPoint;
			int    nPoints = 0;
			int    nEndPoint;
			double dModulus;
			for (int i=0; i<pGrid.getRowCount(); ++i) {

				nType = pGrid.getInt(i, Context.typeColumn);

				fModulus   = pGrid.getFloat(i, Context.modulusColumn);
				fElongation = pGrid.getFloat(i, Context.elongationColumn);

				int nSpecimenType = pGrid.getInt(i, Context.specimenTypeColumn);

				if (nSpecimenType != 0) {
					continue;
				} else if (nType != mask  ||
						fModulus   <   0.1f             ||
						fModulus   >= 6000.0f           ||
						fElongation <     10.0f) {
					continue;
				}

				dModulus = (1000.0 * fElongation) / fModulus;

				if (dModulus >= dLow && dModulus <= dHigh) {
					nEndPoint = pGrid.getInt(i, Context.endPointColumn);
					nPoint    = pGrid.getInt(i, Context.pointColumn);

					ycurve.addPoint(nEndPoint,
							nPoint,
							fElongation,
							fModulus,
							1.0f);
				} else {
					// Rows outside the accepted range are counted.
					++nPoints;
				}
			}

			System.out.println(strings[6] + nPoints);

			if (enabled2) {
				ycurve.smooth(7.0, true);
				ycurve.fit(5);
			} else {
				ycurve.smooth(2.0, true);
				ycurve.fit(stage);
			}

			// Each result entry is 1000 divided by the matching fitted value.

			float[][] resultTable = ycurve.getResultTable();
			float[][] fitTable = ycurve.fitTable;
			int nPoint2 = ycurve.getRowCount();
			int nPoints2 = ycurve.getColumnCount();

			for (int i=0; i<nPoint2; ++i) {
				for (int j=0; j<nPoints2; ++j) {
					resultTable[i][j] = 1000.f / fitTable[i][j];
				}
			}

			Context.primaryPlot.setCurve(ycurve,
					mask);
			Context.secondaryPlot.setCurve(ycurve,
					mask);

			Context.primaryPlot.refresh();
			Context.secondaryPlot.refresh();

			Context.primaryPlot.updated = true;
			Context.secondaryPlot.updated = true;

			com.Logger2 logger;
			logger = a_context.getLogManager().createLogger();
			logger.write(strings[1] + Integer.toString(mask));
			logger.flush();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			description = ex.getMessage();
			visible = true;
			return false;
		}

		return true;
	}

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			strings[n] = decode(encoded[n]);
		}
	}

	// Undoes the rotating XOR applied to the string table entries.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; ++n) {
			int key;
			switch (n % 5) {
				case 0:
					key = 103;
					break;
				case 1:
					key = 31;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 99;
					break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
