package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table scroll pane.
 */
public class TableScrollPane extends JScrollPane
{
	protected JTable table = new JTable();
	public static int columnResizeGuard;

	/**
	 * A reference to the JTable that displays the table.
	 * 
	 * @return the table
	 */
	public JTable getTable()
	{
		return table;
	}

	/**
	 * Initializes a new instance of TableScrollPane
	 */
	public TableScrollPane()
	{
		try
		{
			this.table.setGridColor(Color.LIGHT_GRAY);
			this.table.setShowGrid(true);
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			this.setViewportView(this.table);
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}

	/**
	 * Adjust the table column width.
	 * 
	 * @param column
	 *            column number
	 * @param width
	 *            column width
	 */
	public void setColumnWidth(int column,int width)
	{
		try
		{
			TableColumnModel tcm = this.table.getColumnModel();
			if(columnResizeGuard == 0 && column < 0)
				return;
			if(column >= tcm.getColumnCount())
				return;

			TableColumn tc = tcm.getColumn(column);
			tc.setPreferredWidth(width);
			tc.setMinWidth(width);
		}
		catch(Exception x)
		{
			ExceptionMonitor.add(x);
		}
	}
}
