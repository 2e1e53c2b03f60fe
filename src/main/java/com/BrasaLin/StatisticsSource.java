package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import java.util.ArrayList;

/**
 * The layer columns of the project's shot and receiver tables, for SettingsWidget: a layer
 * column is named by its kind followed by the layer number (as Pecos names them).
 */
public class StatisticsSource {

	/** Bins of the histograms. */
	public static final int BINS = 100;

	final AppContext app;

	public StatisticsSource(AppContext app) {
		this.app = app;
	}

	/** The kinds of layer column the shot and receiver tables hold. */
	public ArrayList<String> getList() {
		ArrayList<String> names = new ArrayList<String>();
		addKinds(app.shotTable(), names);
		addKinds(app.receiverTable(), names);
		return names;
	}

	protected static void addKinds(Table_Abstract table, ArrayList<String> names) {
		if (table == null) {
			return;
		}
		for (int c = 0; c < table.column_count(); c++) {
			String kind = kindOf(table.column_name(c));
			if (kind != null && !names.contains(kind)) {
				names.add(kind);
			}
		}
	}

	/** The column name without its layer number, null when it ends in none. */
	public static String kindOf(String column) {
		int end = column.length();
		while (end > 0 && Character.isDigit(column.charAt(end - 1))) {
			end--;
		}
		return (end == column.length() || end == 0) ? null : column.substring(0, end);
	}

	/** The table of the shots (shots true) or of the receivers. */
	public Table_Abstract table(boolean shots) {
		return shots ? app.shotTable() : app.receiverTable();
	}

	/** The values of the layer column of the shots (shots true) or receivers, null when there is none. */
	public float[] values(String kind, int layer, boolean shots) throws Exception {
		Table_Abstract table = table(shots);
		if (kind == null || table == null || !table.column_exists(kind + layer)) {
			return null;
		}
		int column = table.column_indexOfColumn(kind + layer);
		float[] values = new float[table.row_count()];
		for (int row = 0; row < values.length; row++) {
			values[row] = table.getFloat(row, column);
		}
		return values;
	}

	/** The histogram of the layer column, null when there is no such column. */
	public ValueHistogram lookup(String kind, int layer, boolean shots) throws Exception {
		float[] values = values(kind, layer, shots);
		return values == null ? null : new ValueHistogram(values, BINS);
	}
}
