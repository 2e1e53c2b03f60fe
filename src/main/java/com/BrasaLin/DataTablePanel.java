/*
 * Table scroll pane whose model is a ColumnSizedTableModel, with column 0 set 400 wide and column
 * 1 set 800 wide.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DataTablePanel extends TableScrollPane
{
	public DataTablePanel()
	{try{table.setModel(new ColumnSizedTableModel(this));
        setColumnWidth(0,400);
        setColumnWidth(1,800);
	}catch(Exception ex){ExceptionMonitor.add(ex);}}
}
