package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.LinearLayoutWidget;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The data tab of MainTabsPanel (written from that panel, its one caller): the tables of the
 * session's database, a row a table with the number of its columns.
 */
public class DataPanel extends LinearLayoutWidget
{
	protected SurveySession session;
	protected ArrayList<String> names = new ArrayList<String>();
	protected ArrayList<Integer> counts = new ArrayList<Integer>();
	protected JTable table = new JTable();

	public DataPanel(SurveySession session)
	{
		super(LinearLayoutWidget.Direction.Vertical, 3, null);
		try
		{
			this.session = session;
			addComponent(new JScrollPane(table), 10);
			load();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Reads the names of the database's tables and the columns each holds */
	protected void load() throws Exception
	{
		names.clear();
		counts.clear();
		DataSource2 database = session.getColumnManager();
		DatabaseMetaData meta = database.connection().getMetaData();
		ResultSet tables = meta.getTables(null, null, "%", new String[] { "TABLE" });
		while(tables.next())
			names.add(tables.getString(3));
		tables.close();
		for(String name : names)
		{
			ResultSet columns = meta.getColumns(null, null, name, "%");
			int count = 0;
			while(columns.next())
				count++;
			columns.close();
			counts.add(count);
		}
		table.setModel(new AbstractTableModel()
		{
			public int getRowCount() { return names.size(); }
			public int getColumnCount() { return 2; }
			public Object getValueAt(int row, int column) { return column == 0 ? names.get(row) : counts.get(row); }
		});
	}
}
