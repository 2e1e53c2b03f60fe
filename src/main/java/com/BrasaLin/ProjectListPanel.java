/*
 * Builds a list with one entry per loaded shot or receiver table, each entry showing the table's
 * name and its row count.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/** Lists the open project's tables (shots, receivers) with their row counts. */
public class ProjectListPanel extends JScrollPane
	{
	public ProjectListPanel()
		{
		DefaultListModel<String> model = new DefaultListModel<String>();
		// A table that is null is skipped, so the list can hold fewer than two entries.
		for (Table_Abstract table : new Table_Abstract[] { AppContext.getInstance().shotTable(), AppContext.getInstance().receiverTable() })
			if (table != null)
				model.addElement(table.name() + " (" + table.row_count() + ")");
		setViewportView(new JList<String>(model));
		}
	}
