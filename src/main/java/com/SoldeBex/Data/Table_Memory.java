/*
 * Keeps a memory table as a list of column objects and a separate row count. column_append and
 * readBinary build the list, and the Table_Abstract accessors reach each column through
 * column(index). The row methods change the count and the columns together.
 */
package com.SoldeBex.Data;

import java.io.RandomAccessFile;
import java.util.ArrayList;

// Table held in memory: one Column_* object a column.
public class Table_Memory extends Table_Abstract {

	/**
	 * A position in this list is the column index that Table_Abstract uses.
	 */
	protected ArrayList<Column_Abstract> m_columns = new ArrayList<Column_Abstract>();
	/**
	 * row_increment only raises this count and does not touch the columns.
	 */
	protected int m_rowCount = 0;

	public Table_Memory() {
	}

	/**
	 * Float and FloatIBM share Column_Float, which keeps the type given; every other type not
	 * listed, such as Int, Short or Bool, gets Column_Int with its type kept.
	 */
	protected static Column_Abstract createColumn(String name, DataType type) throws Exception {
		switch (type) {
			case Text:
				return new Column_Text(name);
			case Double:
				return new Column_Double(name);
			case Long:
				return new Column_Long(name);
			case Float:
			case FloatIBM:
				return new Column_Float(name, type);
			default:
				return new Column_Int(name, type);
		}
	}

	/** Reads what saveBinary wrote: the name, the row count, and each column by its uniqueID, read by its own read. */
	public void readBinary(String path) throws Exception {
		try (RandomAccessFile fs = new RandomAccessFile(path, "r")) {
			// The magic number and version must match what saveBinary writes; the version is read
			// only when the magic matches.
			if (fs.readInt() != 92876464 || fs.readInt() != 1000)
				throw new Exception("Not a table");
			String name = fs.readUTF();
			int rowCount = fs.readInt();
			int columnCount = fs.readInt();
			ArrayList<Column_Abstract> columns = new ArrayList<Column_Abstract>();
			for (int c = 0; c < columnCount; c++) {
				String id = fs.readUTF();
				Column_Abstract column = null;
				// the column classes createColumn makes
				for (Column_Abstract kind : new Column_Abstract[] { new Column_Double(), new Column_Long(), new Column_Float(), new Column_Int(), new Column_Text() })
					if (column == null && kind.uniqueID().equals(id))
						column = kind;
				// An unknown ID throws before any field is assigned.
				if (column == null)
					throw new Exception("Unknown column kind");
				column.read(fs);
				columns.add(column);
			}
			// Fields are set only after every column has been read, so a failed read leaves the
			// table unchanged.
			m_name = name;
			m_columns = columns;
			m_rowCount = rowCount;
		}
	}

	@Override
	protected Column_Abstract column(int columnIndex) {
		return m_columns.get(columnIndex);
	}

	@Override
	public int column_append(String columnName, DataType type) throws Exception {
		// A column that already has the name, ignoring case, keeps its own type, even when a
		// different type is asked for.
		int index = column_indexOfColumn(columnName);
		if (index >= 0)
			return index;
		m_columns.add(createColumn(columnName, type));
		return m_columns.size() - 1;
	}

	@Override
	public int column_count() {
		return m_columns.size();
	}

	@Override
	public int row_count() {
		return m_rowCount;
	}

	@Override
	public int row_increment() {
		// Post-increment returns the old count, which is the new row's index: with 3 rows it
		// returns 3 and the count becomes 4.
		return m_rowCount++;
	}

	@Override
	public void row_clear(boolean releaseMemory) throws Exception {
		// a memory table always drops the values (fresh columns of the same names and types)
		m_rowCount = 0;
		// Each column is replaced in place by a fresh one, so column indices held elsewhere stay
		// valid.
		for (int c = 0; c < m_columns.size(); c++)
				m_columns.set(c, createColumn(m_columns.get(c).name(), m_columns.get(c).type()));
	}

	@Override
	public void row_delete(int row) {
		// An out-of-range row is ignored without an error.
		if (row < 0 || row >= m_rowCount)
			return;
		for (Column_Abstract col : m_columns)
			col.remove(row);
		// The count drops only after every column has removed the row.
		m_rowCount--;
	}
}
