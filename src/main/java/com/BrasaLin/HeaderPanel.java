/*
 * Shows the project's trace table in a JTable whose model reads names and cells on demand through
 * the trace table, without copying the data.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The trace headers of the open project: one row a trace, one column a header field of its trace table. */
public class HeaderPanel extends JPanel
{
	/**
	 * Read once when the panel is built; a trace table opened later is not shown here.
	 */
	protected final ITraceTable traces = AppContext.getInstance().getTraceTable();

	public HeaderPanel()
	{
		super(new BorderLayout());
		try
		{
			add(new JScrollPane(new JTable(new AbstractTableModel()
			{
				@Override
				public int getRowCount() { return traces == null ? 0 : (int) Math.min(Integer.MAX_VALUE, traces.rowCount()); }
				@Override
				public int getColumnCount() { return traces == null ? 0 : traces.column_count(); }
				@Override
				public String getColumnName(int column) { return traces.column_name(column); }
				@Override
				public Object getValueAt(int row, int column) { return traces.getString(row, column); }
			})), BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
