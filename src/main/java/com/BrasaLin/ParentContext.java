package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.ITraceTable_Wrapper;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The open project at a glance: its name and folder, and for the shot, receiver and trace tables their
 * number of rows and their columns. Refresh reads them again.
 */
public class ParentContext extends JPanel implements ActionListener
{
	// labels, empty like the rest of the program's labels
	private static final String[] LABELS = new String[] { "", "", "", "", "", "", "" };

	protected DefaultTableModel model = new DefaultTableModel(new Object[] { LABELS[0], LABELS[1], LABELS[2] }, 0);
	protected JButton refreshButton = new JButton(LABELS[3]);

	public ParentContext()
	{
		super(new BorderLayout());
		try
		{
			JPanel buttons = new JPanel();
			buttons.add(refreshButton);
			refreshButton.addActionListener(this);
			add(buttons, BorderLayout.NORTH);
			add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
			refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Reads the project's name, folder and tables into the list. */
	public void refresh() throws Exception
	{
		AppContext context = AppContext.getInstance();
		model.setRowCount(0);
		model.addRow(new Object[] { context.getDatabaseName(), context.projectPath(), "" });
		addTable(LABELS[4], context.shotTable());
		addTable(LABELS[5], context.receiverTable());
		ITraceTable_Wrapper traces = context.getData();
		if (traces != null)
			model.addRow(new Object[] { LABELS[6], traces.traceTable().rowCount(), String.join(" ", traces.traceTable().columns()) });
	}

	protected void addTable(String name, Table_Abstract table)
	{
		if (table == null)
			return;
		StringBuilder columns = new StringBuilder();
		for (int c = 0; c < table.column_count(); c++)
			columns.append(c > 0 ? " " : "").append(table.column_name(c));
		model.addRow(new Object[] { name, table.row_count(), columns.toString() });
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			refresh();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
