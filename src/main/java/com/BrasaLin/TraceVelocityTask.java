/*
 * Builds a velocity grid for one selected line from trace-table picks and loads it into two
 * displays. execute reads a line index from params and checks it against
 * ProjectState.maxVelocityIndex. It clears the shared ProjectState.binGeometry and adds a point
 * for each accepted trace row. The grid is then interpolated and smoothed, and each cell is turned
 * into 1000 divided by its value. The result goes to the primary and secondary displays and is
 * logged to project history. Any failure sets errorMessage and failed and returns false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class TraceVelocityTask extends ProgressTask {
	/**
	 * When true, execute uses a fixed interpolation of 7.0 with 5 smoothing passes and ignores
	 * passCount.
	 */
	public boolean applyFilter = true;
	/**
	 * Smoothing passes, used only when applyFilter is false.
	 */
	public int passCount = 1;
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
	}

	// XOR decoding of the stored strings with a repeating 5-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 111;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TraceVelocityTask() {
		super();

		this.active = true;
		this.title = STRINGS[0];
		this.modal = true;
		this.categoryMask = 512;
		this.repeatable = false;
		this.logged = true;
	}

	@Override
	public boolean execute(IProgressMonitor monitor) {
		try {
			AppContext appContext = AppContext.getInstance();
			boolean feet = appContext.units_feet();
			// Limits are 400 and 29000 in feet mode; otherwise each is divided by 3.1, so the
			// minimum becomes about 129.03.
			double minVelocity = feet ? 400.0 : 400.0 / 3.1;
			double maxVelocity = feet ? 29000.0 : 29000.0 / 3.1;

			TraceTable traces = ProjectState.traceTable;

			params.string_get(STRINGS[5], STRINGS[4]);

			int velocityIndex = params.int_get(STRINGS[1], 1);

			if (velocityIndex >= 1 && velocityIndex <= ProjectState.maxVelocityIndex) {

				ProjectState.VelocityGrid geometry = ProjectState.binGeometry;
				geometry.clear();

				int rejectedCount = 0;
				for (int i = 0; i < traces.rowCount(); i++) {
					int lineNum = traces.getInt(i, ProjectState.lineColumn);
					float time = traces.getFloat(i, ProjectState.timeColumn);
					float offset = traces.getFloat(i, ProjectState.offsetColumn);
					int flag = traces.getInt(i, ProjectState.flagColumn);

					// only flagged-zero traces of the selected line with a usable time are used
					if (flag != 0 || velocityIndex != lineNum || !(time >= 0.1f)) {
						continue;
					}

					// Rows outside these bounds are dropped without adding to rejectedCount, which
					// counts only velocities outside the limits.
					if (time < 6000.0f && offset >= 10.0f) {
						// For example, offset 1000 and time 500 give 2000, which lies inside both
						// unit ranges.
						double velocity = 1000.0 * offset / time;

						if (velocity >= minVelocity && velocity <= maxVelocity) {
							int inline = traces.getInt(i, ProjectState.inlineColumn);
							int crossline = traces.getInt(i, ProjectState.crosslineColumn);

							geometry.addPoint(inline, crossline, offset, time, 1.0f);
						} else {
							rejectedCount++;
						}
					}
				}

				System.out.println(STRINGS[3] + rejectedCount);

				if (applyFilter) {
					geometry.interpolate(7.0, true);
					geometry.smoothPasses(5);
				} else {
					geometry.interpolate(2.0, true);
					geometry.smoothPasses(passCount);
				}

				float[][] velocityFunction = geometry.getGrid();
				float[][] timeFunction = geometry.values;

				int inlineCount = geometry.numInline();
				int crosslineCount = geometry.numCrossline();

				for (int row = 0; row < inlineCount; row++) {
					for (int col = 0; col < crosslineCount; col++) {
						// This is float division, so a zero cell yields infinity instead of
						// throwing.
						velocityFunction[row][col] = 1000.0f / timeFunction[row][col];
					}
				}

				// Both displays receive the same geometry object.
				ProjectState.primaryDisplay.loadGrid(geometry, velocityIndex);
				ProjectState.secondaryDisplay.loadGrid(geometry, velocityIndex);

				ProjectState.primaryDisplay.refresh();
				ProjectState.secondaryDisplay.refresh();

				ProjectState.primaryDisplay.dirty = true;
				ProjectState.secondaryDisplay.dirty = true;

				History history = ProjectHistory.get();
				history.addWithTime(STRINGS[2] + Integer.toString(velocityIndex));
				history.save();

				return true;
			} else {
				this.errorMessage = STRINGS[6];
				this.failed = true;
				return false;
			}
		} catch (Exception ex) {
			// Any exception is recorded, its message becomes errorMessage, and the task reports
			// failure.
			ExceptionMonitor.add(ex);
			this.errorMessage = ex.getMessage();
			this.failed = true;
			return false;
		}
	}

}
