package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/** Edits the open project's shot and receiver tables, one tab each. */
public class EditorTabPanel extends JTabbedPane
	{
	public EditorTabPanel()
		{
		addTab("", new JScrollPane(new JTable(new EditorPanel.TableEditModel(AppContext.getInstance().shotTable()))));
		addTab("", new JScrollPane(new JTable(new EditorPanel.TableEditModel(AppContext.getInstance().receiverTable()))));
		}
	}
