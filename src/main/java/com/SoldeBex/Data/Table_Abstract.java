package com.SoldeBex.Data;

import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.RandomAccessFile;

// A named table of typed columns; rows are addressed by index. Subclasses keep the columns.
public abstract class Table_Abstract {

	// guard flag read by the column classes; always 0
	public static int a = 0;

	protected String m_name = "";

	public class EnsembleConnector {
		public int EnsembleIndex;
	}

	public String name() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	// ----------------------------------------------------------------- columns
	protected abstract Column_Abstract column(int columnIndex);

	/** Adds a column and returns its index; a column of that name already there is kept and its index returned. */
	public abstract int column_append(String columnName, DataType type) throws Exception;

	public abstract int column_count();

	/** Index of the column with that name (ignoring case), or -1. */
	public int column_indexOfColumn(String columnName) {
		for (int c = 0; c < column_count(); c++)
			if (column(c).name().equalsIgnoreCase(columnName))
				return c;
		return -1;
	}

	public boolean column_exists(String columnName) {
		return column_indexOfColumn(columnName) >= 0;
	}

	public String column_name(int columnIndex) {
		return column(columnIndex).name();
	}

	public DataType column_type(int columnIndex) {
		return column(columnIndex).type();
	}

	/** Widens range by every value of the named column (a column not there leaves it as it is). */
	public void column_range(String columnName, Range_Double range) throws Exception {
		int c = column_indexOfColumn(columnName);
		if (c < 0)
			return;
		for (int r = 0; r < row_count(); r++)
			range.expandRange(getDouble(r, c));
	}

	public void column_setToValue(int columnIndex, double value) throws Exception {
		Column_Abstract col = column(columnIndex);
		for (int r = 0; r < row_count(); r++)
			col.putDouble(r, value);
	}

	// -------------------------------------------------------------------- rows
	public abstract int row_count();

	/** Adds one row and returns its index. */
	public abstract int row_increment();

	/** Removes all rows; releaseMemory also drops the columns' storage. */
	public abstract void row_clear(boolean releaseMemory) throws Exception;

	public abstract void row_delete(int row);

	// ------------------------------------------------------------------ values
	public int getInt(int row, int columnIndex) throws Exception {
		return column(columnIndex).getInt(row);
	}

	public void putInt(int row, int columnIndex, int value) throws Exception {
		column(columnIndex).putInt(row, value);
	}

	public long getLong(int row, int columnIndex) throws Exception {
		return column(columnIndex).getLong(row);
	}

	public void putLong(int row, int columnIndex, long value) throws Exception {
		column(columnIndex).putLong(row, value);
	}

	public float getFloat(int row, int columnIndex) throws Exception {
		return column(columnIndex).getFloat(row);
	}

	public void putFloat(int row, int columnIndex, float value) throws Exception {
		column(columnIndex).putFloat(row, value);
	}

	public double getDouble(int row, int columnIndex) throws Exception {
		return column(columnIndex).getDouble(row);
	}

	public double getDouble(long row, int columnIndex) throws Exception {
		return getDouble((int) row, columnIndex);
	}

	public void putDouble(int row, int columnIndex, double value) throws Exception {
		column(columnIndex).putDouble(row, value);
	}

	public boolean getBool(int row, int columnIndex) throws Exception {
		return column(columnIndex).getBool(row);
	}

	public void putBool(int row, int columnIndex, boolean value) throws Exception {
		column(columnIndex).putBool(row, value);
	}

	public String getString(int row, int columnIndex) throws Exception {
		return column(columnIndex).getString(row);
	}

	public String getString(int row, int columnIndex, int precision) throws Exception {
		return column(columnIndex).getString(row, precision);
	}

	public void putString(int row, int columnIndex, String value) throws Exception {
		column(columnIndex).putString(row, value);
	}

	public boolean canConvertToDouble(int row, int columnIndex) {
		try {
			Double.parseDouble(getString(row, columnIndex).trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ------------------------------------------------------------------- whole
	/** Map from the ID (the first column's value) to the row index. */
	public HashMap_Integer createMapID() throws Exception {
		HashMap_Integer map = new HashMap_Integer();
		for (int r = 0; r < row_count(); r++)
			map.put(getInt(r, 0), r);
		return map;
	}

	/** Writes the table as text: a line of column names, then one line a row, tab separated. */
	public void exportColumn(String path) {
		try (BufferedWriter w = new BufferedWriter(new FileWriter(path))) {
			for (int c = 0; c < column_count(); c++)
				w.write((c > 0 ? "\t" : "") + column_name(c));
			w.newLine();
			for (int r = 0; r < row_count(); r++) {
				for (int c = 0; c < column_count(); c++)
					w.write((c > 0 ? "\t" : "") + getString(r, c));
				w.newLine();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	/** Writes name, row count and each column (its uniqueID, then its own save) to a binary file. */
	public void saveBinary(String path) throws Exception {
		try (RandomAccessFile fs = new RandomAccessFile(path, "rw")) {
			fs.setLength(0);
			fs.writeInt(92876464);
			fs.writeInt(1000);
			fs.writeUTF(m_name);
			fs.writeInt(row_count());
			fs.writeInt(column_count());
			for (int c = 0; c < column_count(); c++) {
				fs.writeUTF(column(c).uniqueID());
				column(c).save(fs);
			}
		}
	}

	// ------------------------------------- the same members under the names part 015 calls them (com.DataTable2)
	public String getTableName() { return name(); }
	public int getColumnIndex(String columnName) { return column_indexOfColumn(columnName); }
	public int indexOfColumn(String columnName) { return column_indexOfColumn(columnName); }
	public boolean hasColumn(String columnName) { return column_exists(columnName); }
	public int addColumn(String columnName, DataType type) throws Exception { return column_append(columnName, type); }
	public int getColumnCount() { return column_count(); }
	public String getColumnName(int columnIndex) { return column_name(columnIndex); }
	public int getRowCount() { return row_count(); }
	public double getValue(int row, int columnIndex) throws Exception { return getDouble(row, columnIndex); }
	public void setValue(int row, int columnIndex, double value) throws Exception { putDouble(row, columnIndex, value); }
	public void setValue(int row, int columnIndex, String value) throws Exception { putString(row, columnIndex, value); }
	public int addRow() throws Exception { return row_increment(); }

	// ------------------------------------- the same member under the name part 010 calls it
	public int getColumn(String columnName) { return column_indexOfColumn(columnName); }
}
