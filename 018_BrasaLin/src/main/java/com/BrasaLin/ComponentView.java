package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** The calibration view that CalibrationMenu shows: the open project's receiver and shot tables, with the columns
the calibration computed, one tab each. */
public class ComponentView extends JTabbedPane
	{
	public ComponentView()
		{
		try
			{
			AppContext c = AppContext.getInstance();
			addTab("", new JScrollPane(new JTable(AppContext.tableModel(c.receiverTable()))));
			addTab("", new JScrollPane(new JTable(AppContext.tableModel(c.shotTable()))));
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
