/*
 * Read-only Swing model that shows chosen rows of a Table_Abstract, with rowIndices mapping each
 * view row to a table row. Both fields must be assigned before the table is queried, since any
 * failure, such as a null field, is logged and answered with 0 rows, 0 columns or empty text.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class TraceTableModel extends AbstractTableModel {

	public Table_Abstract table;

	public ArrayList<Integer> rowIndices;

	final SummaryPanel owner;

	private static final String emptyText = "".intern();

	protected TraceTableModel(SummaryPanel owner) {

		super();

		this.owner = owner;

	}

	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {

		return false;

	}

	@Override
	public String getColumnName(int colIndex) {

		try {

			return this.table.column_name(colIndex);

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return emptyText;

		}
	}

	@Override
	public int getRowCount() {

		try {

			return this.rowIndices.size();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return 0;

		}
	}

	@Override
	public int getColumnCount() {

		try {

			return this.table.column_count();

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return 0;

		}

	}

	@Override
	public Object getValueAt(int rowIndex, int colIndex) {

		try {

			// Maps the view row to a table row: with rowIndices [5, 2], view row 1 shows table row
			// 2.
			int index = this.rowIndices.get(rowIndex);

			return this.table.getString(index, colIndex);

		} catch (Exception e) {

			ExceptionMonitor.add(e);

			return emptyText;

		}

	}

}
