package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Table panel with preset column widths
 */
public class ColumnWidthTable extends TableScrollPane
	{
	public ColumnWidthTable()
		{
		try
			{
			// Install table model
			table.setModel(new ColumnWidthModel(this));

			// Set table column widths
			setColumnWidth(0, 400);
			setColumnWidth(1, 800);
			}
		catch (Exception ex) { ExceptionMonitor.add(ex); }
		}
	}
