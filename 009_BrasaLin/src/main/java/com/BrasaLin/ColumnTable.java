package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnTable extends BaseTable
{
    public ColumnTable()
    {
	try
	{
	    table.setModel(new ColumnModel(this));
	    setColumnWidth(0,400);
	    setColumnWidth(1,800);
	} catch (Exception e) { ExceptionMonitor.add(e); }
    }
}
