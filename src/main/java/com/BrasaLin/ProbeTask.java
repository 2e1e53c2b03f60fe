/*
 * Rebuilds a shared velocity grid from trace-table rows, then hands it to two displays. It reads a
 * mask from the application parameters and keeps only rows whose line column matches it. For each
 * kept row it computes a ratio, and rows whose ratio falls inside the accepted range become grid
 * points. The grid is interpolated, smoothed and converted in place, then loaded into the primary
 * and secondary displays, and the run is logged to the project history. Any failure is reported
 * through description and visible, and the method returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;

public class ProbeTask extends PersistentRecord {

	public boolean enabled2 = true;
	public int stage = 1;

	/**
	 * strings is filled by the static initializer when the class loads, so strings[0] is ready
	 * before any instance is built.
	 */
	public ProbeTask() {
		this.locked = true;
		this.name = strings[0];
		this.hiddenFlag = true;
		this.maxLength = 512;
		this.autoSave = false;
		this.modified = true;
	}

	@Override
	public boolean isApplicable(ItemContext p_sl) {
		try {
			double dHigh = 29000.0;
			double dLow = 400.0;

			AppContext a_context = AppContext.getInstance();
			if (!a_context.units_feet()) {
				// Outside the standard scale the accepted range is narrowed by a factor of 3.1.
				dHigh = 29000.0 / 3.1;
				dLow = 400.0 / 3.1;
			}

			TraceTable pGrid = ProjectState.traceTable;

			a_context.getParameters().string_get(strings[3],
					strings[4]);

			int mask = a_context.getParameters().int_get(strings[2],
					1);

			// The accepted mask range is 1 to maxVelocityIndex, inclusive; for example, 0 fails
			// and returns false with strings[5] as the description.
			if (mask < 1 || mask > ProjectState.maxVelocityIndex) {
				description = strings[5];
				visible = true;
				return false;
			}

			// Read data from virtual grid.
			ProjectState.VelocityGrid ycurve;
			ycurve = ProjectState.binGeometry;
			// binGeometry is a shared static grid, so it is cleared first; otherwise points from
			// an earlier run would mix with this one.
			ycurve.clear();

			int    nType;
			float  fModulus;
			float  fElongation;
			int    nPoint;
			int    nPoints = 0;
			int    nEndPoint;
			double dModulus;
			for (int i=0; i<pGrid.rowCount(); ++i) {

				nType = pGrid.getInt(i, ProjectState.lineColumn);

				fModulus   = pGrid.getFloat(i, ProjectState.timeColumn);
				fElongation = pGrid.getFloat(i, ProjectState.offsetColumn);

				int nSpecimenType = pGrid.getInt(i, ProjectState.flagColumn);

				// The flag check runs before the other filters. The lower bound of 0.1 on fModulus
				// also keeps the later division away from zero.
				if (nSpecimenType != 0) {
					continue;
				} else if (nType != mask  ||
						fModulus   <   0.1f             ||
						fModulus   >= 6000.0f           ||
						fElongation <     10.0f) {
					continue;
				}

				// Example: with fElongation 20 and fModulus 10, the ratio is 2000. That lies
				// within 400 to 29000 and also within the narrowed 129.03 to 9354.84, so the row
				// is kept.
				dModulus = (1000.0 * fElongation) / fModulus;

				if (dModulus >= dLow && dModulus <= dHigh) {
					nEndPoint = pGrid.getInt(i, ProjectState.inlineColumn);
					nPoint    = pGrid.getInt(i, ProjectState.crosslineColumn);

					// Each point is placed by the row's inline and crossline column values.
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

			// nPoints counts only rows that passed the filters but fell outside the range.
			System.out.println(strings[6] + nPoints);

			// With the defaults, enabled2 is true, giving 7.0 and five passes; otherwise the call
			// uses 2.0 and stage passes, where stage defaults to 1.
			if (enabled2) {
				ycurve.interpolate(7.0, true);
				ycurve.smoothPasses(5);
			} else {
				ycurve.interpolate(2.0, true);
				ycurve.smoothPasses(stage);
			}

			// Each result entry is 1000 divided by the matching fitted value.

			float[][] resultTable = ycurve.getGrid();
			float[][] fitTable = ycurve.values;
			int nPoint2 = ycurve.numInline();
			int nPoints2 = ycurve.numCrossline();

			// Loop bounds come from the grid's inline and crossline counts, and entries are
			// written directly into the array that getGrid returned.
			for (int i=0; i<nPoint2; ++i) {
				for (int j=0; j<nPoints2; ++j) {
					resultTable[i][j] = 1000.f / fitTable[i][j];
				}
			}

			ProjectState.primaryDisplay.loadGrid(ycurve,
					mask);
			ProjectState.secondaryDisplay.loadGrid(ycurve,
					mask);

			ProjectState.primaryDisplay.refresh();
			ProjectState.secondaryDisplay.refresh();

			// The dirty flags are set after both refresh calls.
			ProjectState.primaryDisplay.dirty = true;
			ProjectState.secondaryDisplay.dirty = true;

			History logger;
			logger = ProjectHistory.get();
			// The history entry is strings[1] followed by the mask number, and it is saved
			// immediately.
			logger.addWithTime(strings[1] + Integer.toString(mask));
			logger.save();
		} catch (Exception ex) {
			// Any exception is recorded and its message becomes the description.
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
		// Each character is XORed with a key picked by its position mod 5; for example, index 7
		// gives 7 % 5 = 2 and key 38. XOR applied twice restores the input, and the result is
		// interned.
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
