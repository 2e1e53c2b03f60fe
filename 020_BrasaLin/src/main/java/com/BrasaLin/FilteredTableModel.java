/*
 * Read-only Swing table model that shows a chosen subset of the rows of a Table_Abstract, in the
 * order given by rowIndices, which maps each view row to a row of the table. Column names and
 * count come straight from the table. Any exception in an accessor is passed to ExceptionMonitor
 * and replaced with 0 or fallbackText, so rendering goes on. The public fields table and
 * rowIndices must both be set before the model is shown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class FilteredTableModel extends AbstractTableModel {

	protected FilteredTableModel(ColumnSet2 columnSet2) {
		owner = columnSet2;
	}

	/**
	 * Set only by the constructor and not read anywhere in this class.
	 */
	final ColumnSet2				owner;

	public ArrayList<Integer>			rowIndices;
	public Table_Abstract				table;

	private static final String			fallbackText;

	static {
		// decode the encoded literal with a 5-value repeating XOR key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 70;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		fallbackText = new String(chars).intern();
	}

	@Override
	public String getColumnName(final int column) {
		try {
			return table.column_name(column);
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
			return fallbackText;
		}
	}

	@Override
	public int getColumnCount() {
		try {
			return table.column_count();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public int getRowCount() {
		try {
			return rowIndices.size();
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
			return 0;
		}
	}

	@Override
	public Object getValueAt(final int _row, final int _column) {
		try {
			// View rows go through the index list: with rowIndices [4, 9], view row 1 reads table
			// row 9.
			int actualRow = rowIndices.get(_row);
			return table.getString(actualRow, _column);
			
		} catch (final Exception ex) {
			ExceptionMonitor.add(ex);
			return fallbackText;
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Every cell is read-only, so no setValueAt is needed.
		return false;
	}
}
