/*
 * Base for typed columns: each subclass keeps values by row index and answers every typed put and
 * get by converting to or from its own storage type, so a caller may read an int column as a
 * double or as text. The modified flag records that a put happened since the last
 * clearModificationFlag.
 */
package com.SoldeBex.Data;

import java.io.RandomAccessFile;

// One named column of a table (or the header values of one trace): values by row index.
public abstract class Column_Abstract {

	protected String m_name = "";
	protected boolean m_modified = false;

	public String name() {
		return m_name;
	}

	public void clearModificationFlag() {
		m_modified = false;
	}

	/**
	 * The index is not used here; any single write marks the whole column modified.
	 */
	protected void setModified(int index) {
		m_modified = true;
	}

	/** True when the index holds a value; a plain column holds one at every index. */
	public boolean has(int index) {
		return index >= 0;
	}

	public abstract String uniqueID();
	public abstract DataType type();
	public abstract void remove(int index);
	/**
	 * In the subclasses, keys bounds how many leading entries are sorted, capped at the storage
	 * length.
	 */
	public abstract void sort(int keys);
	public abstract void save(RandomAccessFile fs) throws Exception;
	public abstract void read(RandomAccessFile fs) throws Exception;
	public abstract Column_Abstract createExactCopy();

	public abstract void putBool(int index, boolean value) throws Exception;
	public abstract boolean getBool(int index) throws Exception;
	public abstract void putLong(int index, long value) throws Exception;
	public abstract long getLong(int index) throws Exception;
	public abstract void putInt(int index, int value) throws Exception;
	public abstract int getInt(int index) throws Exception;
	public abstract void putFloat(int index, float value) throws Exception;
	public abstract float getFloat(int index) throws Exception;
	public abstract void putDouble(int index, double value) throws Exception;
	public abstract double getDouble(int index) throws Exception;
	public abstract void putString(int index, String value) throws Exception;
	/**
	 * Precision is the number of decimals for floating columns; integer columns ignore it.
	 */
	public abstract String getString(int index, int precision) throws Exception;
	public abstract String getString(int index) throws Exception;
	public abstract void putIntArray(int rowIndex, int[] value);
	public abstract int[] getIntArray(int rowIndex);
	public abstract void putFloatArray(int rowIndex, float[] value);
	public abstract float[] getFloatArray(int rowIndex);
}
