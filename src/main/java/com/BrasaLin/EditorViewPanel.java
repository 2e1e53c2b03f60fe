package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** Shows, read only, the open project's shot and receiver tables, one tab each. */
public class EditorViewPanel extends JTabbedPane
	{
	public EditorViewPanel() throws Exception
		{
		addTab("", new JScrollPane(new JTable(AppContext.tableModel(AppContext.getInstance().shotTable()))));
		addTab("", new JScrollPane(new JTable(AppContext.tableModel(AppContext.getInstance().receiverTable()))));
		}
	}
