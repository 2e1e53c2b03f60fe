package com.BrasaLin;

import com.SoldeBex.Data.History;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.Arrays;

/**
 * An edit of layer columns of the shot or receiver table (SettingsWidget): values further than
 * scale percent from the column's median are outliers; they are replaced by the median (optionE)
 * or clipped to the limit. name null: every kind of layer column the tables hold.
 */
public class FilterRequest {

	/** true: the shot table, false: the receiver table. */
	public boolean selected = false;
	/** The layer (1..9). */
	public int index = 1;
	/** The kind of layer column. */
	public String name = null;
	/** The limit, in percent of the median. */
	public float scale = 20.0f;
	/** The traces open while the request was made (null: none). */
	public ITraceTable_Wrapper sourceData = null;
	public boolean optionE = true;
	public boolean optionB = false;
	public boolean optionC = false;
	public boolean optionD = false;

	/** Values edited by the last run. */
	public int edited = 0;

	public boolean execute(IProgressMonitor monitor) {
		try {
			StatisticsSource source = new StatisticsSource(AppContext.getInstance());
			edited = 0;
			for (String kind : name == null ? source.getList() : Arrays.asList(name)) {
				for (int layer = 1; layer <= 9; layer++) {
					if (layer != index && !optionD && name != null) {
						continue;
					}
					if (name == null || optionB) {
						edit(source.table(true), kind + layer);
						edit(source.table(false), kind + layer);
					} else {
						edit(source.table(selected), kind + layer);
					}
				}
			}
			AppContext.getInstance().refreshViews();
			return true;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			return false;
		}
	}

	/** Edits the outliers of the column (nothing when the table lacks it). */
	protected void edit(Table_Abstract table, String column) throws Exception {
		if (table == null || !table.column_exists(column) || table.row_count() == 0) {
			return;
		}
		int c = table.column_indexOfColumn(column);
		double[] values = new double[table.row_count()];
		for (int row = 0; row < values.length; row++) {
			values[row] = table.getDouble(row, c);
		}
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		double median = sorted[sorted.length / 2];
		double limit = Math.abs(median) * scale / 100.0;
		History history = optionC ? ProjectHistory.get() : null;
		for (int row = 0; row < values.length; row++) {
			double v = values[row];
			if (Math.abs(v - median) <= limit) {
				continue;
			}
			double nv = optionE ? median : (v > median ? median + limit : median - limit);
			table.putDouble(row, c, nv);
			edited++;
			if (history != null) {
				history.add(column + " " + table.getString(row, 0) + " " + v + " " + nv);
			}
		}
		if (history != null) {
			history.save();
		}
	}
}
