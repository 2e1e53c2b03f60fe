package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Summary of the open project: its folder, and for the shot table, the receiver table and the
 * trace table their rows, columns and column names (one row each; a table not loaded shows no counts).
 */
public class SummaryDialog extends JDialog
{
	protected JTable table;

	public SummaryDialog()
	{
		super(AppContext.getInstance().getMainFrame(), "", false);
		try
		{
			AppContext context = AppContext.getInstance();
			getContentPane().add(new JLabel(context.projectPath()), BorderLayout.NORTH);
			table = new JTable(summaryModel(context));
			getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
			pack();
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** One row for each of the project's tables: name, rows, columns, column names. */
	public static DefaultTableModel summaryModel(AppContext context) throws Exception
	{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "", "" }, 0);
		addTable(model, context.shotTable());
		addTable(model, context.receiverTable());
		ITraceTable_Wrapper traces = context.getSurvey();
		if (traces != null && traces.traceTable() != null)
		{
			StringBuilder names = new StringBuilder();
			for (String column : traces.traceTable().columns())
				names.append(names.length() > 0 ? ", " : "").append(column);
			model.addRow(new Object[] { traces.path(), "", traces.traceTable().column_count(), names.toString() });
		}
		return model;
	}

	protected static void addTable(DefaultTableModel model, Table_Abstract data) throws Exception
	{
		if (data == null)
		{
			model.addRow(new Object[] { "", "", "", "" });
			return;
		}
		StringBuilder names = new StringBuilder();
		for (int c = 0; c < data.column_count(); c++)
			names.append(c > 0 ? ", " : "").append(data.column_name(c));
		model.addRow(new Object[] { data.name(), data.row_count(), data.column_count(), names.toString() });
	}
}
