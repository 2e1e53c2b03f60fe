package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Shows the open project's shot table. */
public class ProjectTablePanel extends JScrollPane
	{
	public ProjectTablePanel() throws Exception
		{
		super(new JTable(AppContext.tableModel(AppContext.getInstance().shotTable())));
		}
	}
