package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Its model is built with this pane passed in. Widths are set after the model is installed, so
 * columns 0 and 1 exist when they are sized.
 */
public class ColumnTable extends TableScrollPane
{
    public ColumnTable()
    {
	try
	{
	    table.setModel(new ColumnSizedTableModel(this));
	    setColumnWidth(0,400);
	    setColumnWidth(1,800);
	} catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
