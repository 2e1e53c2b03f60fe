/*
 * Opens a dialog whose table shows trace-table columns, all of them for PickType.Traces and only
 * the Float columns for any other type. The inner model reads cell values directly from the
 * survey's trace table as text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Lists the traces of the open survey: every header (Traces) or the pick times, its float columns (Picks). */
public class PickDialog extends JDialog
{
	protected final PickType type;
	protected final ArrayList<Integer> columns = new ArrayList<Integer>();
	protected ITraceTable traces;

	public PickDialog(PickType type, boolean modal)
	{
		super(AppContext.getInstance().getMainFrame(), modal);
		this.type = type;
		try
		{
			if (AppContext.getInstance().getSurvey() != null)
				traces = AppContext.getInstance().getSurvey().traceTable();
			// Fills columns with trace-table indices; for example, Float columns at 2 and 5 give
			// [2, 5], so JTable column 1 reads trace column 5. With no survey, traces is null and
			// the list stays empty.
			for (int c = 0; traces != null && c < traces.column_count(); c++)
				if (type == PickType.Traces || traces.column_type(c) == DataType.Float)
					columns.add(c);
			getContentPane().add(new JScrollPane(new JTable(new TraceModel())), BorderLayout.CENTER);
			setSize(600, 400);
			setLocationRelativeTo(getOwner());
			// This call comes last so that size and position are set first; for a modal dialog it
			// blocks until the dialog closes.
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	protected class TraceModel extends AbstractTableModel
	{
		@Override
		public int getRowCount() { return traces == null ? 0 : (int) Math.min(Integer.MAX_VALUE, traces.rowCount()); }

		@Override
		public int getColumnCount() { return columns.size(); }

		@Override
		public String getColumnName(int column) { return traces.column_name(columns.get(column)); }

		@Override
		public Object getValueAt(int row, int column) { return traces.getString(row, columns.get(column)); }
	}
}
