/*
 * Builds a two-column table of four rows: the project's path, its data directory, and the row
 * counts of the shot table and the receiver table.
 */
package com.BrasaLin;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Shows where the open project lives and the size of its tables. */
public class ProjectDetailPanel extends JScrollPane
	{
	public ProjectDetailPanel()
		{
		AppContext c = AppContext.getInstance();
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "" }, 0);
		model.addRow(new Object[] { "", c.projectPath() });
		model.addRow(new Object[] { "", c.getDataDirectory() });
		// A table that is not loaded shows a count of 0 instead of failing on null.
		model.addRow(new Object[] { "", c.shotTable() == null ? 0 : c.shotTable().row_count() });
		model.addRow(new Object[] { "", c.receiverTable() == null ? 0 : c.receiverTable().row_count() });
		setViewportView(new JTable(model));
		}
	}
