/*
 * Sets up a table holder whose table uses a SizedTableModel built on this holder, with columns 0
 * and 1 given widths of 400 and 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;


public class SizedTable extends TableHolder {

	public SizedTable() {
		try {
			
			this.table.setModel(new SizedTableModel(this));
			
			// Set the column widths
			this.setColumnWidth(0, 400);
			this.setColumnWidth(1, 800);
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		
	}

}
