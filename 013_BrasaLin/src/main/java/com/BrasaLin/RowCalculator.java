package com.BrasaLin;

public class RowCalculator extends BaseSolver implements LabelSource {
	@Override
	public String getTitle() {
		return RowCalculator.labels[5];
	}

	@Override
	public String getUnit() {
		return RowCalculator.labels[4];
	}

	@Override
	public String getDescription() {
		return RowCalculator.labels[7];
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public RowCalculator() {
		super(3000);
		try {
			final AppContext c = AppContext.getInstance();
			c.putDefault(RowCalculator.labels[1], 0.0);
			c.putValue(RowCalculator.labels[1], 0.0);
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void updateRowsA() {
		final boolean cancelled = ShotMode.cancelled;
		try {
			if (this.rows.size() < 1)
				return;
			final AppContext c = AppContext.getInstance();
			c.putDefault(RowCalculator.labels[1], 0.0);
			c.putValue(RowCalculator.labels[1], 0.0);
			final int mur = this.rows.getColumns().indexOf(RowCalculator.labels[3],
					RowCalculator.labels[0]);
			final int mvr = this.rows.getColumns().indexOf(RowCalculator.labels[2],
					RowCalculator.labels[1]);
			final com.IndexMap indexMap = c.getPrimaryIndex();
			final com.DataTable table = c.getPrimaryTable();
			final int index = table.columnIndex(RowCalculator.labels[1]);
			final double factor = 0.01 * com.IntParser.parse(factorSetting, 50.0,
					5.0, 100.0);
			for (int k = 0; k < this.rows.size(); ++k) {
				final com.DataRow row = this.rows.getRow(k);
				final int rowIndex = indexMap.indexOf(row.id);
				final double ua = row.getValues().valueAt(mur);
				final double v = row.getValues().valueAt(mvr);
				if (cancelled)
					return;
				if (ua > -3000.0 && ua < 3000.0) {
					final double v2 = v + ua * factor;
					table.setValue(rowIndex, index, v2);
					getSummary().record(RowCalculator.labels[2],
							RowCalculator.labels[1], row.id, v2);
				}
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void updateRowsB() {
		final boolean cancelled = ShotMode.cancelled;
		try {
			if (this.rows.size() < 1)
				return;
			final AppContext c = AppContext.getInstance();
			c.putDefault(RowCalculator.labels[1], 0.0);
			c.putValue(RowCalculator.labels[1], 0.0);
			final int mur = this.rows.getColumns().indexOf(RowCalculator.labels[3],
					RowCalculator.labels[0]);
			final int mvr = this.rows.getColumns().indexOf(RowCalculator.labels[6],
					RowCalculator.labels[1]);
			final com.IndexMap indexMap = c.getSecondaryIndex();
			final com.DataTable table = c.getSecondaryTable();
			final int index = table.columnIndex(RowCalculator.labels[1]);
			final double factor = 0.01 * com.IntParser.parse(factorSetting, 50.0,
					5.0, 100.0);
			for (int k = 0; k < this.rows.size(); ++k) {
				final com.DataRow row = this.rows.getRow(k);
				final int rowIndex = indexMap.indexOf(row.id);
				final double ub = row.getValues().valueAt(mur);
				final double v = row.getValues().valueAt(mvr);
				if (cancelled)
					return;
				if (ub > -3000.0 && ub < 3000.0) {
					final double v2 = v + ub * factor;
					table.setValue(rowIndex, index, v2);
					getSummary().record(RowCalculator.labels[6],
							RowCalculator.labels[1], row.id, v2);
				}
			}
		} catch (Exception ex) {
			com.SoldeBex.Shared.ExceptionMonitor.add(ex);
		}
	}

	private static final String[] labels;

	static {
		labels = new String[] { decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 68;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
