/*
 * A table scroll pane whose table uses a WidthTableModel bound to this pane, with columns 400 and
 * 800 wide.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnWidthTable extends TableScrollPane {

	public ColumnWidthTable() {

		try {       
		
		table.setModel(new WidthTableModel(this));

		setColumnWidth(0, 400);
		setColumnWidth(1, 800);
		
		
	} catch (Exception ex) {
		ExceptionMonitor.add(ex);
	} 
	}

}
