package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Edits the open project's shot table in place: a changed cell is written back to the table. */
public class EditorPanel extends JScrollPane
	{
	public EditorPanel()
		{
		super(new JTable(new TableEditModel(AppContext.getInstance().shotTable())));
		}

	/** A JTable model over a project table whose edits go back to the table. */
	static class TableEditModel extends AbstractTableModel
		{
		final Table_Abstract table;

		TableEditModel(Table_Abstract table) { this.table = table; }

		public int getRowCount() { return table == null ? 0 : table.row_count(); }
		public int getColumnCount() { return table == null ? 0 : table.column_count(); }
		public String getColumnName(int column) { return table.column_name(column); }
		public boolean isCellEditable(int row, int column) { return true; }

		public Object getValueAt(int row, int column)
			{
			try { return table.getString(row, column); }
			catch (Exception e) { ExceptionMonitor.add(e); return ""; }
			}

		public void setValueAt(Object value, int row, int column)
			{
			try { table.putString(row, column, String.valueOf(value)); fireTableCellUpdated(row, column); }
			catch (Exception e) { ExceptionMonitor.add(e); }
			}
		}
	}
