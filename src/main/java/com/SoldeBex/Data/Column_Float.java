/*
 * Keeps floats in an array that starts with 100 slots and grows on a put past its end; the other
 * typed accessors convert through putFloat and getFloat, so doubles are narrowed to float
 * precision. The DataType given to the constructor is only reported back by type() and carried by
 * copies; Float and FloatIBM share the same storage. Files hold two int markers, the name, the
 * array length and each float.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.Arrays;

// Column of float values, grown on demand; it also holds the FloatIBM type (reported by type()).
public class Column_Float extends Column_Abstract {

	protected float[] m_data = new float[100];
	protected DataType m_type = DataType.Float;

	public Column_Float() {
	}

	public Column_Float(String name, DataType type) throws Exception {
		if (name.length() < 1)
			throw new Exception("Column name is empty");
		m_name = name;
		m_type = type;
		clearModificationFlag();
	}

	@Override
	public String uniqueID() {
		return "Float";
	}

	@Override
	public DataType type() {
		return m_type;
	}

	/**
	 * Capacity becomes the larger of index+1 and 1.5 times the current length, e.g. 100 grows to
	 * 150 for index 101.
	 */
	protected void resize(int index) {
		if (index >= m_data.length)
			m_data = Arrays.copyOf(m_data, Math.max(index + 1, m_data.length + m_data.length / 2));
	}

	@Override
	public void remove(int index) {
		try {
			// Moves later values one slot left over the full array; an index past the end throws
			// inside the try and is only reported.
			System.arraycopy(m_data, index + 1, m_data, index, m_data.length - index - 1);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void sort(int keys) {
		try {
			// Sorts ascending just the first keys values; keys above the capacity is capped, and a
			// negative keys throws and is reported.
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
			fs.writeFloat(m_data[i]);
	}

	@Override
	public void read(RandomAccessFile fs) throws Exception {
		if (fs.readInt() != 92876464 || fs.readInt() != 1000)
			throw new Exception("Not a column");
		m_name = fs.readUTF();
		int length = fs.readInt();
		// Four bytes per float, checked against what remains in the file before allocating.
		if (length < 0 || 4L * length > fs.length() - fs.getFilePointer())
			throw new Exception("Column size exceeds the available data");
		m_data = new float[length];
		for (int i = 0; i < length; i++)
			m_data[i] = fs.readFloat();
		clearModificationFlag();
	}

	@Override
	public Column_Abstract createExactCopy() {
		Column_Float col = new Column_Float();
		col.m_name = m_name;
		col.m_type = m_type;
		col.m_data = m_data.clone();
		return col;
	}

	@Override
	public void putBool(int index, boolean value) throws Exception {
		putFloat(index, (float) (value ? 1 : 0));
	}

	@Override
	public boolean getBool(int index) throws Exception {
		return getFloat(index) != 0;
	}

	@Override
	public void putLong(int index, long value) throws Exception {
		putFloat(index, (float) value);
	}

	@Override
	public long getLong(int index) throws Exception {
		return (long) getFloat(index);
	}

	@Override
	public void putInt(int index, int value) throws Exception {
		putFloat(index, (float) value);
	}

	@Override
	public int getInt(int index) throws Exception {
		return (int) getFloat(index);
	}

	@Override
	public void putDouble(int index, double value) throws Exception {
		// Narrowing loses precision: 0.1 stored here reads back as about 0.10000000149.
		putFloat(index, (float) value);
	}

	@Override
	public double getDouble(int index) throws Exception {
		return (double) getFloat(index);
	}

	public void putFloat(int index, float value) {
		resize(index);
		m_data[index] = value;
		setModified(index);
	}

	public float getFloat(int index) {
		// Indices past the end read as 0 without growing the array.
		return index < m_data.length ? m_data[index] : 0;
	}

	@Override
	public void putString(int index, String value) throws Exception {
		putFloat(index, Float.parseFloat(value.trim()));
	}

	@Override
	public String getString(int index, int precision) throws Exception {
		return String.format("%." + precision + "f", getFloat(index));
	}

	@Override
	public String getString(int index) throws Exception {
		return String.valueOf(getFloat(index));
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
