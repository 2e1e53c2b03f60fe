package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Edits the open project's receiver table in place. */
public class EditorMainPanel extends JScrollPane
	{
	public EditorMainPanel()
		{
		super(new JTable(new EditorPanel.TableEditModel(AppContext.getInstance().receiverTable())));
		}
	}
