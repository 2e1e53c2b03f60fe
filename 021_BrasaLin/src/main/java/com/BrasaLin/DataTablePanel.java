package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class DataTablePanel extends BaseTable
{
	public DataTablePanel()
	{try{table.setModel(new TableModel2(this));
        setColumnWidth(0,400);
        setColumnWidth(1,800);
	}catch(Exception ex){ExceptionMonitor.add(ex);}}
}
