/*
 * Presents a read-only Swing table view of selected rows of a Table_Abstract: rowIndices maps each
 * view row to a row of table, and column names and count come straight from table. Both fields
 * must be set before a JTable queries the model. Any exception in a getter goes to
 * ExceptionMonitor, and the getter returns 0 or fallbackText instead.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ResultsTableModel extends AbstractTableModel {  

	public ArrayList<Integer> rowIndices;
	public Table_Abstract table;
	
	protected ResultsTableModel(SummaryTab owner) {
		parent = owner;
	}
	
	final SummaryTab parent;

	private static final String fallbackText;
	// decode the fallback text
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 54; break;
				case 1: mask = 29; break;
				case 2: mask = 84; break;
				case 3: mask = 5; break;
				default: mask = 60; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		fallbackText = new String(chars).intern();
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		try {
			return table.column_name(columnIndex);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return fallbackText;
		}
	}


	@Override
	public int getRowCount() {
		try {
			return rowIndices.size();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public int getColumnCount() {
		try {
			return table.column_count();
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			// With rowIndices [7, 3, 9], view row 2 reads table row 9, so the list sets both which
			// rows appear and their order.
			int row = rowIndices.get(rowIndex).intValue();
			return table.getString(row, columnIndex);
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
			return fallbackText;
		}
	}
}
