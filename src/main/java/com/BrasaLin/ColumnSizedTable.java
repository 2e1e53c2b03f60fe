package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnSizedTable extends TableScrollPane
//table with two sized columns
{
    public ColumnSizedTable()
    {
        try {
            //define the table columns
            table.setModel(new ColumnSizedTableModel(this));
            setColumnWidth(0, 400);
            setColumnWidth(1, 800);
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
