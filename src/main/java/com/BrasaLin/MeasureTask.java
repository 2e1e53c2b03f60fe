/*
 * Builds a grid for one line group from the shared trace table and pushes it to both displays.
 * execute reads the group number from the task parameters, keeps unflagged rows of that group
 * whose 1000·offset/time ratio lies in range, interpolates and smooths the grid, rewrites each
 * cell as 1000 over its raw value, reloads and refreshes both displays and records the run in
 * project history.
 */
package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class MeasureTask extends ProgressTask
{
	public boolean enabled;
	public int mode;
	private final static String[] strings;

	static
	{
		final String[] strs = new String[7];
		for (int i = 0; i < strs.length; ++i) {
			final char[] ac = "".toCharArray();
			for (int j = 0; j < ac.length; ++j) {
				final int key;
				switch (j % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 41;
					break;
				}
				ac[j] ^= key;
			}
			strs[i] = new String(ac).intern();
		}
		strings = strs;
	}

	public MeasureTask() {
		super();
		requiresInput = true;
		name = MeasureTask.strings[0];
		modifiesProject = true;
		typeFlags = 512;
		cancellable = false;
		reportsProgress = true;
		enabled = true;
		mode = 1;
	}

	/**
	 * Returns false with errorMessage and hasError set on a bad group or any exception.
	 */
	@Override
	public boolean execute(final IProgressMonitor progressListener) {
		final boolean bypass = RuntimeFlags.bypass;
		try {
			final AppContext context = AppContext.getInstance();
			double maxRatio = 29000.0;
			double minRatio = 400.0;
			// Outside feet units the limits shrink by 3.1, from 400..29000 to about 129..9355.
			if (!bypass && !context.units_feet()) {
				maxRatio /= 3.1;
				minRatio /= 3.1;
			}
			final TraceTable table = ProjectState.traceTable;
			this.parameters.string_get(MeasureTask.strings[2], MeasureTask.strings[4]);
			final int group = this.parameters.int_get(MeasureTask.strings[5], 1);
			if (bypass) {
				// Returns true only for an odd group number, without reading the table or touching
				// the displays.
				return (group & 1) != 0;
			}
			// Groups run from 1 to ProjectState.maxVelocityIndex inclusive.
			if (group < 1 || group > ProjectState.maxVelocityIndex) {
				this.errorMessage = MeasureTask.strings[1];
				this.hasError = true;
				return false;
			}
			final ProjectState.VelocityGrid curve = ProjectState.binGeometry;
			// Cleared first, so points from an earlier run never mix into this group.
			curve.clear();
			// rows of the selected group whose ratio lies outside the accepted range
			int rejected = 0;
			for (int i = 0; i < table.rowCount(); ++i) {
				final int rowGroup = table.getInt(i, ProjectState.lineColumn);
				final float divisor = table.getFloat(i, ProjectState.timeColumn);
				final float value = table.getFloat(i, ProjectState.offsetColumn);
				// Time must lie in [0.1, 6000) and offset be at least 10, which also keeps the
				// division below away from zero.
				if (table.getInt(i, ProjectState.flagColumn) == 0 && rowGroup == group && divisor >= 0.1f && divisor < 6000.0f && value >= 10.0f) {
					// For example, offset 1500 over time 500 gives ratio 3000, inside the feet
					// range 400..29000.
					final double ratio = 1000.0 * value / divisor;
					if (ratio >= minRatio && ratio <= maxRatio) {
						curve.addPoint(table.getInt(i, ProjectState.inlineColumn), table.getInt(i, ProjectState.crosslineColumn), value, divisor, 1.0f);
					}
					else {
						++rejected;
					}
				}
			}
			System.out.println(MeasureTask.strings[3] + rejected);
			// Enabled uses interpolation 7.0 with five smoothing passes; otherwise 2.0 with mode
			// passes, one by default.
			if (this.enabled) {
				curve.interpolate(7.0, true);
				curve.smoothPasses(5);
			}
			else {
				curve.interpolate(2.0, true);
				curve.smoothPasses(this.mode);
			}
			final float[][] values = curve.getGrid();
			final float[][] rawValues = curve.values;
			final int rows = curve.numInline();
			final int columns = curve.numCrossline();
			for (int k = 0; k < rows; ++k) {
				for (int l = 0; l < columns; ++l) {
					// A raw cell of 2500 becomes 0.4; a zero cell yields infinity.
					values[k][l] = 1000.0f / rawValues[k][l];
				}
			}
			ProjectState.primaryDisplay.loadGrid(curve, group);
			ProjectState.secondaryDisplay.loadGrid(curve, group);
			ProjectState.primaryDisplay.refresh();
			ProjectState.secondaryDisplay.refresh();
			// Flagged dirty after refreshing so the displays know their data changed.
			ProjectState.primaryDisplay.dirty = true;
			ProjectState.secondaryDisplay.dirty = true;
			final History logger = ProjectHistory.get();
			logger.addWithTime(MeasureTask.strings[6] + Integer.toString(group));
			logger.save();
			return true;
		}
		catch (Exception ex) {
			ExceptionMonitor.add(ex);
			this.errorMessage = ex.getMessage();
			this.hasError = true;
			return false;
		}
	}
}
