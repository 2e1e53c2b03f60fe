/*
 * A modal-or-not dialog owned by the main frame, with two untitled tabs, each a scrolled JTable,
 * for the project's shot and receiver tables; display() fills both tables with models from the
 * current project before showing it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** Shows the results the tasks wrote into the project's shot and receiver tables. */
public class ResultDialog extends JDialog
{
	protected JTable shotTable = new JTable();
	protected JTable receiverTable = new JTable();

	public ResultDialog(boolean modal)
	{
		super(AppContext.getInstance().getMainFrame(), modal);
		try
		{
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("", new JScrollPane(shotTable));
			tabs.addTab("", new JScrollPane(receiverTable));
			getContentPane().add(tabs, BorderLayout.CENTER);
			setSize(600, 400);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void showDialog()
	{
		display();
	}

	/** Reads the tables again and shows the dialog. */
	public void display()
	{
		try
		{
			AppContext context = AppContext.getInstance();
			// Models are built anew on every call, so reopening the dialog shows the tables as
			// they are now.
			shotTable.setModel(AppContext.tableModel(context.shotTable()));
			receiverTable.setModel(AppContext.tableModel(context.receiverTable()));
			setLocationRelativeTo(getOwner());
			setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
