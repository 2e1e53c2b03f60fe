/*
 * Table scroll pane that installs a ColumnSizedTableModel tied to itself, then sets column 0 to
 * width 400 and column 1 to width 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Table with preset column widths
 */
public class SizedTable extends TableScrollPane {

	public SizedTable() {
		
		super();
		
		try {

			table.setModel(new ColumnSizedTableModel(this));

			setColumnWidth(0, 400);
			setColumnWidth(1, 800);

		} catch (Exception ex) {

			ExceptionMonitor.add(ex);
		}
	}

}
