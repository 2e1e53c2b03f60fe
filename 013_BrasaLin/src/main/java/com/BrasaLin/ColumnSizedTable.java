/*
 * A TableScrollPane whose table gets a TableDataModel built over this pane, with column 0 sized
 * 400 and column 1 sized 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnSizedTable extends TableScrollPane {
	public ColumnSizedTable() {
		try {
			table.setModel(new TableDataModel(this));
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
