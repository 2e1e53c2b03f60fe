package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * {@link ColumnWidthTable} is a {@link DebugFlags3} with its own table model
 * and two preset column widths.
 */
@SuppressWarnings("serial")
public class ColumnWidthTable extends DebugFlags3 {
	/**
	 * Default constructor.
	 */
	public ColumnWidthTable() {
		super();
		try {
			table.setModel(new ColumnWidthTableModel(this));

			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
		} catch (Exception excep) {
			ExceptionMonitor.add(excep);
		}
	}
}
