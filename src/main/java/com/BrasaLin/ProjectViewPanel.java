package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/** Shows the open project's shot table (left) beside its receiver table (right). */
public class ProjectViewPanel extends JSplitPane
	{
	public ProjectViewPanel() throws Exception
		{
		super(JSplitPane.HORIZONTAL_SPLIT,
			new JScrollPane(new JTable(AppContext.tableModel(AppContext.getInstance().shotTable()))),
			new JScrollPane(new JTable(AppContext.tableModel(AppContext.getInstance().receiverTable()))));
		setResizeWeight(0.5);
		}
	}
