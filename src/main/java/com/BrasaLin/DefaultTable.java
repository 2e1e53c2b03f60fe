/*
 * Gives the inherited table a ColumnSizedTableModel, then widens its first two columns to 400 and
 * 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DefaultTable extends TableScrollPane {
public DefaultTable() {
	try {
		table.setModel(new ColumnSizedTableModel(this));
		setColumnWidth(0, 400);
		setColumnWidth(1, 800);
	} catch (Exception e) {
		ExceptionMonitor.add(e);
	}
}
}
