package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows the open project's receiver table. */
public class ProjectGridPanel extends JScrollPane
	{
	public ProjectGridPanel() throws Exception
		{
		super(new JTable(AppContext.tableModel(AppContext.getInstance().receiverTable())));
		}
	}
