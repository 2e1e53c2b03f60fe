package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Table with preset column widths
 */
public class SizedTable extends BuildFlags {

	public SizedTable() {
		
		super();
		
		try {

			table.setModel(new ColumnTableModel(this));

			setColumnWidth(0, 400);
			setColumnWidth(1, 800);

		} catch (Exception ex) {

			ExceptionMonitor.add(ex);
		}
	}

}
