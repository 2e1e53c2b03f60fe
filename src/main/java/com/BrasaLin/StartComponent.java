/*
 * Builds the project's start page once, at construction. The project path is a label on top, and
 * below it are tabs holding the shot and receiver tables.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** The project's start page: its folder, its shot and receiver tables. */
public class StartComponent extends JPanel
{
	public StartComponent()
	{
		super(new BorderLayout());
		// A failure is logged, leaving whatever parts were already added.
		try
		{
			AppContext context = AppContext.getInstance();
			add(new JLabel(context.projectPath()), BorderLayout.NORTH);
			JTabbedPane tabs = new JTabbedPane();
			// Both tabs get empty titles; shots come first and receivers second.
			tabs.addTab("", new JScrollPane(new JTable(AppContext.tableModel(context.shotTable()))));
			tabs.addTab("", new JScrollPane(new JTable(AppContext.tableModel(context.receiverTable()))));
			add(tabs, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
