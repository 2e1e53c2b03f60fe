/*
 * Gives the inherited table a ColumnSizedTableModel tied to this pane and sets columns 0 and 1 to
 * widths 400 and 800.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class TableColumnWidget extends TableScrollPane
{
	public TableColumnWidget()
	{
		try
		{
			super.table.setModel(new ColumnSizedTableModel(this));
			super.setColumnWidth(0, 400);
			super.setColumnWidth(1, 800);
		}
		catch(Exception ex){
			ExceptionMonitor.add(ex);
		}
	}
}
