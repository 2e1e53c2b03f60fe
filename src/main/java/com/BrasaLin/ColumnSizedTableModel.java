/*
 * Builds a two-column table of names and values once, in the constructor: eight fixed Environment
 * entries in a set order, then each start argument from XT_ARGS. A failure while reading them goes
 * to ExceptionMonitor and keeps the rows gathered so far. Nothing here changes the rows after
 * construction, so the row count and cells always read the same list.
 */
package com.BrasaLin;

import java.util.ArrayList;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Application.Environment;
import com.SoldeBex.Shared.ExceptionMonitor;

/** The rows of the about table (ColumnSizedTable, and 009's twin ColumnTable): each value of the environment the program runs in (name, value), then the start arguments. */
public class ColumnSizedTableModel extends AbstractTableModel
{
	protected final TableScrollPane owner;
	protected final ArrayList<String[]> rows = new ArrayList<String[]>();

	public ColumnSizedTableModel(TableScrollPane owner)
	{
		this.owner = owner;
		try
		{
			add("XT_VERSION", Environment.XT_VERSION);
			add("OS_TYPE", String.valueOf(Environment.OS_TYPE));
			add("XT_EXECUTING_DIR", Environment.XT_EXECUTING_DIR);
			add("XT_LIB_DIR", Environment.XT_LIB_DIR);
			add("LOCAL_USER_NAME", Environment.LOCAL_USER_NAME);
			add("LOCAL_HOST_NAME", Environment.LOCAL_HOST_NAME);
			add("LOCAL_IP_ADDRESS", Environment.LOCAL_IP_ADDRESS);
			add("LOCAL_MAC_ADDRESS", Environment.LOCAL_MAC_ADDRESS);
			if (Environment.XT_ARGS != null)
				for (Map.Entry<String, String> arg : Environment.XT_ARGS.entrySet())
					add(arg.getKey(), arg.getValue());
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	protected void add(String name, String value)
	{
		// A null value is stored as an empty string, so getValueAt returns "" instead of null for
		// an unset entry.
		rows.add(new String[] { name, value == null ? "" : value });
	}

	@Override
	public int getRowCount() { return rows.size(); }

	@Override
	public int getColumnCount() { return 2; }

	@Override
	public Object getValueAt(int row, int column) { return rows.get(row)[column]; }
}
