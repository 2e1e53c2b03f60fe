/*
 * Builds a scrolling table of one point table's records, choosing the table by comparing the tab's
 * set name with the names of the project's shot and receiver tables.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** The tab of the settings view (SettingsSplitPane) for a point table (SPS) of the open project: the table's records. */
public class ParentWindow extends JPanel
	{
	protected String setName;
	protected JTable table = new JTable();

	public ParentWindow(String setName)
		{
		super(new BorderLayout());
		this.setName = setName;
		try
			{
			AppContext context = AppContext.getInstance();
			Table_Abstract source = null;
			// The shot table is checked before the receiver table; when neither name matches,
			// source stays null and is passed to tableModel as it is.
			if (context.shotTable() != null && setName.equals(context.shotTable().name()))
				source = context.shotTable();
			else if (context.receiverTable() != null && setName.equals(context.receiverTable().name()))
				source = context.receiverTable();
			table.setModel(AppContext.tableModel(source));
			add(new JScrollPane(table), BorderLayout.CENTER);
			}
		catch (Exception e) { ExceptionMonitor.add(e); }
		}
	}
