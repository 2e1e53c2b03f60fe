package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * {@link ColumnWidthTable} is a {@link TableScrollPane} with its own table model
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
			table.setModel(new ColumnSizedTable2Model(this));

			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
		} catch (Exception excep) {
			ExceptionMonitor.add(excep);
		}
	}
}
