/*
 * Opens a non-modal dialog, owned by the application's main frame, that lists a trace table in a
 * JTable; the table model reads every cell straight from the trace table when the JTable asks for
 * it, so no rows are copied up front.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Shows the rows of a trace table. */
public class TraceViewer extends JDialog
{
	protected final ITraceTable traces;

	public TraceViewer(ITraceTable traceTable)
	{
		super(AppContext.getInstance().getMainFrame(), false);
		traces = traceTable;
		try
		{
			getContentPane().add(new JScrollPane(new JTable(new AbstractTableModel()
			{
				// The trace table counts rows as a long; past Integer.MAX_VALUE the count is
				// capped, so rows beyond that are not shown.
				@Override
				public int getRowCount() { return (int) Math.min(Integer.MAX_VALUE, traces.rowCount()); }

				@Override
				public int getColumnCount() { return traces.column_count(); }

				@Override
				public String getColumnName(int column) { return traces.column_name(column); }

				@Override
				public Object getValueAt(int row, int column) { return traces.getString(row, column); }
			})), BorderLayout.CENTER);
			setSize(600, 400);
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
