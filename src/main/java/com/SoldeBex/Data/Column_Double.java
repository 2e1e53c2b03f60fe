/*
 * Stores doubles in an array that starts with 100 slots and grows when a put lands past its end;
 * all other typed accessors convert through putDouble and getDouble. save and read share one
 * layout: two int markers, the name, the stored array length, then each value, so the whole array
 * goes to the file rather than a row count.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.Arrays;

// Column of double values, grown on demand; the table keeps its rows count.
public class Column_Double extends Column_Abstract {

	protected double[] m_data = new double[100];

	public Column_Double() {
	}

	public Column_Double(String name) throws Exception {
		if (name.length() < 1)
			throw new Exception("Column name is empty");
		m_name = name;
		clearModificationFlag();
	}

	@Override
	public String uniqueID() {
		return "Double";
	}

	@Override
	public DataType type() {
		return DataType.Double;
	}

	/**
	 * Grows by half or to index+1, whichever is larger: from 100, index 120 gives 150 and index
	 * 400 gives 401.
	 */
	protected void resize(int index) {
		if (index >= m_data.length)
			m_data = Arrays.copyOf(m_data, Math.max(index + 1, m_data.length + m_data.length / 2));
	}

	@Override
	public void remove(int index) {
		try {
			// Shifts every later slot left by one across the whole array, so the last slot keeps
			// its old value. An index at or past the end makes arraycopy throw, and that is
			// reported to ExceptionMonitor instead of reaching the caller.
			System.arraycopy(m_data, index + 1, m_data, index, m_data.length - index - 1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void sort(int keys) {
		try {
			Arrays.sort(m_data, 0, Math.min(keys, m_data.length));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void save(RandomAccessFile fs) throws Exception {
		fs.writeInt(92876464);
		fs.writeInt(1000);
		fs.writeUTF(m_name);
		fs.writeInt(m_data.length);
		for (int i = 0; i < m_data.length; i++)
			fs.writeDouble(m_data[i]);
	}

	@Override
	public void read(RandomAccessFile fs) throws Exception {
		if (fs.readInt() != 92876464 || fs.readInt() != 1000)
			throw new Exception("Not a column");
		m_name = fs.readUTF();
		int length = fs.readInt();
		// Compared in long arithmetic, 8 bytes per double, against the bytes left in the file, so
		// a bad length fails here before any allocation.
		if (length < 0 || 8L * length > fs.length() - fs.getFilePointer())
			throw new Exception("Column size exceeds the available data");
		m_data = new double[length];
		for (int i = 0; i < length; i++)
			m_data[i] = fs.readDouble();
		clearModificationFlag();
	}

	@Override
	public Column_Abstract createExactCopy() {
		Column_Double col = new Column_Double();
		col.m_name = m_name;
		// The array is cloned so the copy and the original change independently; the copy's
		// modified flag starts false.
		col.m_data = m_data.clone();
		return col;
	}

	@Override
	public void putBool(int index, boolean value) throws Exception {
		putDouble(index, (double) (value ? 1 : 0));
	}

	@Override
	public boolean getBool(int index) throws Exception {
		return getDouble(index) != 0;
	}

	@Override
	public void putLong(int index, long value) throws Exception {
		putDouble(index, (double) value);
	}

	@Override
	public long getLong(int index) throws Exception {
		return (long) getDouble(index);
	}

	@Override
	public void putInt(int index, int value) throws Exception {
		putDouble(index, (double) value);
	}

	@Override
	public int getInt(int index) throws Exception {
		return (int) getDouble(index);
	}

	@Override
	public void putFloat(int index, float value) throws Exception {
		putDouble(index, (double) value);
	}

	@Override
	public float getFloat(int index) throws Exception {
		return (float) getDouble(index);
	}

	public void putDouble(int index, double value) {
		resize(index);
		m_data[index] = value;
		setModified(index);
	}

	public double getDouble(int index) {
		// Reads past the end give 0 and do not grow the array; a negative index throws.
		return index < m_data.length ? m_data[index] : 0;
	}

	@Override
	public void putString(int index, String value) throws Exception {
		// Blanks around the text are trimmed; text that isn't a number throws
		// NumberFormatException to the caller.
		putDouble(index, Double.parseDouble(value.trim()));
	}

	@Override
	public String getString(int index, int precision) throws Exception {
		// For example precision 2 turns 3.14159 into "3.14".
		return String.format("%." + precision + "f", getDouble(index));
	}

	@Override
	public String getString(int index) throws Exception {
		return String.valueOf(getDouble(index));
	}

	@Override
	public void putIntArray(int rowIndex, int[] value) {
	}

	@Override
	public int[] getIntArray(int rowIndex) {
		return null;
	}

	@Override
	public void putFloatArray(int rowIndex, float[] value) {
	}

	@Override
	public float[] getFloatArray(int rowIndex) {
		return null;
	}
}
