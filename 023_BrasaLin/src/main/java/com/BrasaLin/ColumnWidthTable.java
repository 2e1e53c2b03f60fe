package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * {@link ColumnWidthTable} is a {@link TableScrollPane} with the two-column table model
 * and two preset column widths.
 */
@SuppressWarnings("serial")
public class ColumnWidthTable extends TableScrollPane {
	/**
	 * Default constructor.
	 */
	public ColumnWidthTable() {
		super();
		try {
			table.setModel(new ColumnSizedTableModel(this));

			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
		} catch (Exception excep) {
			ExceptionMonitor.add(excep);
		}
	}
}
