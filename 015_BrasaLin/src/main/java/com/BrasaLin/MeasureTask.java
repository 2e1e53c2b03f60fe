package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class MeasureTask extends BaseTask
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
		needsData = true;
		name = MeasureTask.strings[0];
		changesData = true;
		typeFlags = 512;
		cancellable = false;
		refreshViews = true;
		enabled = true;
		mode = 1;
	}

	@Override
	public boolean execute(final ProgressListener2 progressListener) {
		final boolean bypass = RuntimeFlags.bypass;
		try {
			final AppContext context = AppContext.getInstance();
			double maxRatio = 29000.0;
			double minRatio = 400.0;
			if (!bypass && !context.usesDefaultUnits()) {
				maxRatio /= 3.1;
				minRatio /= 3.1;
			}
			final Table_Abstract table = Registry.dataTable;
			FileSuffixes.putString(MeasureTask.strings[2], MeasureTask.strings[4]);
			final int group = FileSuffixes.getInt(MeasureTask.strings[5], 1);
			if (bypass) {
				return (group & 1) != 0;
			}
			if (group < 1 || group > Registry.groupCount) {
				this.errorMessage = MeasureTask.strings[1];
				this.hasError = true;
				return false;
			}
			final CurveFunction curve = Registry.curve;
			curve.reset();
			// rows of the selected group whose ratio lies outside the accepted range
			int rejected = 0;
			for (int i = 0; i < table.getRowCount(); ++i) {
				final int rowGroup = table.getInt(i, Registry.groupColumn);
				final float divisor = table.getFloat(i, Registry.divisorColumn);
				final float value = table.getFloat(i, Registry.valueColumn);
				if (table.getInt(i, Registry.statusColumn) == 0 && rowGroup == group && divisor >= 0.1f && divisor < 6000.0f && value >= 10.0f) {
					final double ratio = 1000.0 * value / divisor;
					if (ratio >= minRatio && ratio <= maxRatio) {
						curve.addSample(table.getInt(i, Registry.rowIndexColumn), table.getInt(i, Registry.colIndexColumn), value, divisor, 1.0f);
					}
					else {
						++rejected;
					}
				}
			}
			System.out.println(MeasureTask.strings[3] + rejected);
			if (this.enabled) {
				curve.setSmoothing(7.0, true);
				curve.setMode(5);
			}
			else {
				curve.setSmoothing(2.0, true);
				curve.setMode(this.mode);
			}
			final float[][] values = curve.getValues();
			final float[][] rawValues = curve.rawValues;
			final int rows = curve.getRowCount();
			final int columns = curve.getColumnCount();
			for (int k = 0; k < rows; ++k) {
				for (int l = 0; l < columns; ++l) {
					values[k][l] = 1000.0f / rawValues[k][l];
				}
			}
			Registry.mainView.setCurve(curve, group);
			Registry.detailView.setCurve(curve, group);
			Registry.mainView.refresh();
			Registry.detailView.refresh();
			Registry.mainView.needsRedraw = true;
			Registry.detailView.needsRedraw = true;
			final com.Logger2 logger = context.getLogSource().openLogger();
			logger.append(MeasureTask.strings[6] + Integer.toString(group));
			logger.close();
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
