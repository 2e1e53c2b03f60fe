package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Lists the columns of the open project's shot and receiver tables with their data types. */
public class EditorListPanel extends JScrollPane
	{
	public EditorListPanel()
		{
		DefaultTableModel model = new DefaultTableModel(new Object[] { "", "", "" }, 0);
		for (Table_Abstract table : new Table_Abstract[] { AppContext.getInstance().shotTable(), AppContext.getInstance().receiverTable() })
			if (table != null)
				for (int c = 0; c < table.column_count(); c++)
					model.addRow(new Object[] { table.name(), table.column_name(c), table.column_type(c) });
		setViewportView(new JTable(model));
		}
	}
