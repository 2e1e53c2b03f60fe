/*
 * A scroll pane whose JTable reads the trace table fetched once, at construction; because the
 * model keeps that reference, a table opened later is not picked up.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Shows the rows of the open project's trace table (no rows while none is open). */
public class ViewerWindow extends JScrollPane
{
	public static int debugLevel = 0;

	public ViewerWindow()
	{
		try
		{
			final ITraceTable traces = AppContext.getInstance().getTraceTable();
			setViewportView(new JTable(new AbstractTableModel()
			{
				// A null table gives 0 rows and 0 columns, so the JTable never asks for names or
				// cells; row counts above Integer.MAX_VALUE are capped.
				@Override
				public int getRowCount() { return traces == null ? 0 : (int) Math.min(Integer.MAX_VALUE, traces.rowCount()); }

				@Override
				public int getColumnCount() { return traces == null ? 0 : traces.column_count(); }

				@Override
				public String getColumnName(int column) { return traces.column_name(column); }

				@Override
				public Object getValueAt(int row, int column)
				{
					// A failed read is logged and the cell shows empty.
					try { return traces.getString(row, column); }
					catch (Exception e) { ExceptionMonitor.add(e); return null; }
				}
			}));
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}
}
