package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** The tab of a conflict view (ConflictTabbedPane) that lists the headers of the open project's traces, a row a trace. */
public class TraceTab extends JPanel
	{
	protected DataSource2 workspace;
	protected String name;
	protected DataKind kind;
	protected JTable table = new JTable();

	public TraceTab(DataSource2 workspace, String name, DataKind kind)
		{
		super(new BorderLayout());
		this.workspace = workspace;
		this.name = name;
		this.kind = kind;
		try
			{
			ITraceTable_Wrapper survey = AppContext.getInstance().getSurvey();
			if (survey != null)
				table.setModel(new TraceModel(survey.traceTable()));
			add(new JScrollPane(table), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}

	/** The trace headers as rows of a JTable, read from the trace table as they show. */
	public static class TraceModel extends AbstractTableModel
		{
		protected final ITraceTable traces;

		public TraceModel(ITraceTable traces) { this.traces = traces; }

		@Override public int getRowCount() { return (int)Math.min(Integer.MAX_VALUE, traces.rowCount()); }
		@Override public int getColumnCount() { return traces.column_count(); }
		@Override public String getColumnName(int column) { return traces.column_name(column); }
		@Override public Object getValueAt(int row, int column) { return traces.getString(row, column); }
		}
	}
