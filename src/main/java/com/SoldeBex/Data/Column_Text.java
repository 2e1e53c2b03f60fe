/*
 * Keeps a column of strings in an ArrayList, one entry per row, and writes it to or reads it from
 * a RandomAccessFile. Every typed put turns its value into its Java string form before putString,
 * and every typed get parses getString's result. putString and getString both call resize first,
 * so any index at or past the end grows the list with empty strings. save writes two check ints,
 * the name, the entry count and then each string with writeUTF, and read consumes them in the same
 * order.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class Column_Text extends Column_Abstract {
	
	/**
	 * Row i of the table is entry i of this list.
	 */
	protected ArrayList<String> m_array = new ArrayList<String>();

	public Column_Text() {
	}

	@Override
	public String uniqueID() {
		return strings[0];
	}

	public Column_Text(String name) throws Exception {
		try {
			if(Table_Abstract.a == 0) {
				if (name.length() < 1)
					throw new Exception(strings[1]);

				this.m_name = name;
				clearModificationFlag();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * Pre-fills length empty strings, so length 3 gives three "" entries that putString can
	 * overwrite by index.
	 */
	public Column_Text(String name, int length) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			int cnt = name.length();
			if (tbl == 0) {
				if (cnt < 1)
					throw new Exception(strings[1]);

				m_name = name;
				cnt = 0;
			}
			for (int i = cnt; i < length; i++) {
				this.m_array.add("");
				if (tbl != 0)
					return;
			}
			clearModificationFlag();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void remove(int index) {
		try {
			// ArrayList.remove shifts later rows down by one; an out-of-range index is recorded
			// and not rethrown.
			this.m_array.remove(index);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void sort(int keys) {
		try {
			// Orders all entries by String.compareTo; the keys argument is not used.
			Collections.sort(this.m_array);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void save(RandomAccessFile fs) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			// Same check value and version as Column_IntArray, followed by the entry count and
			// then each string.
			fs.writeInt(92876464);
			fs.writeInt(1000);
			fs.writeUTF(this.m_name);
			fs.writeInt(this.m_array.size());
			for (int i = 0; i < this.m_array.size(); i++) {
				// writeUTF throws when a string encodes to more than 65535 bytes; the error is
				// recorded and rethrown.
				fs.writeUTF(this.m_array.get(i));
				if (tbl != 0)
					break;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void read(RandomAccessFile fs) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			// Cleared first so read replaces the contents instead of appending to them.
			this.m_array.clear();
			int version = fs.readInt();
			if (tbl == 0) {
				if (version != 92876464)
					throw new Exception(strings[2]);
				version = fs.readInt();
			}

			int size = version;
			if (tbl == 0) {
				if (version != 1000)
					throw new Exception(strings[3]);
				this.m_name = fs.readUTF();
				size = fs.readInt();
			}

			for (int i = 0; i < size; i++) {
				this.m_array.add(fs.readUTF());
				if (tbl != 0)
					return;
			}
			if (tbl != 0)
				throw new Exception(strings[3]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public Column_Abstract createExactCopy() {
		int tbl = Table_Abstract.a;
		try {
			// The copy is pre-filled with size empty strings, each then overwritten; putString
			// marks rows modified, so the flags are cleared afterwards.
			Column_Text col = new Column_Text(this.m_name, this.m_array.size());

			for (int i = 0; i < this.m_array.size(); i++) {
				col.putString(i, this.m_array.get(i));
				if (tbl != 0)
					return col;
			}
			col.clearModificationFlag();
			return col;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
		return null;
	}

	@Override
	public DataType type() {
		return DataType.Text;
	}

	/**
	 * Grows only when index is at or past the end, and then to index + 5 entries: a list of 3 with
	 * index 3 gets 5 empty strings and ends at 8.
	 */
	protected void resize(int index) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			int size = index;
			if (tbl == 0) {
				if (index < this.m_array.size()) {
					return;
				}
				size = index + 5;
			}
			size -= this.m_array.size();
			for (int i = 0; i < size; i++) {
				this.m_array.add("");
				if (tbl != 0)
					return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void putBool(int index, boolean value) throws Exception {
		try {
			putString(index, Boolean.toString(value));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public boolean getBool(int index) throws Exception {
		try {
			// Boolean.parseBoolean yields true only for "true" in any letter case; "" and any
			// other text give false.
			return Boolean.parseBoolean(getString(index));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void putLong(int index, long value) throws Exception {
		try {
			putString(index, Long.toString(value));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public long getLong(int index) throws Exception {
		try {
			return Long.parseLong(getString(index));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void putInt(int index, int value) throws Exception {
		try {
			putString(index, Integer.toString(value));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public int getInt(int index) throws Exception {
		try {
			// Integer.parseInt throws on "" or non-numeric text, so reading an unset row fails;
			// the error is recorded and rethrown.
			return Integer.parseInt(getString(index));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void putFloat(int index, float value) throws Exception {
		try {
			putString(index, Float.toString(value));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public float getFloat(int index) throws Exception {
		try {
			return Float.parseFloat(getString(index));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void putDouble(int index, double value) throws Exception {
		try {
			putString(index, Double.toString(value));
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public double getDouble(int index) throws Exception {
		try {
			// Unlike the other getters, the failure is not passed to ExceptionMonitor and is not
			// rethrown.
			return Double.parseDouble(getString(index));
		} catch (Exception e) {
			// unparsable values map to -9999
		}
		return -9999.0D;
	}

	@Override
	public void putString(int index, String value) throws Exception {
		try {
			// resize must run first because ArrayList.set only accepts an index that already
			// exists.
			resize(index);

			this.m_array.set(index, value);
			setModified(index);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public String getString(int index, int precision) throws Exception {
		// precision is ignored; text is returned unchanged.
		return getString(index);
	}

	@Override
	public String getString(int index) throws Exception {
		try {
			// Reading past the end also grows the list, so the call returns "" and leaves padding
			// behind.
			resize(index);
			return this.m_array.get(index);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * The array accessors store nothing and return null.
	 */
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

	public int getArrayLength() {
		return 0;
	}

	private static final String[] strings;
	// XOR-decodes the masked message strings
	static {
		String[] s = new String[4];
		int i = 0;
		String str = "";
		int cur = -1;

		for(;;) {
			char[] chrs = str.toCharArray();
			int len = chrs.length;
			int x = 0;

			for(; x < len; ++x) {
				int tmp = x % 5;
				char y = chrs[x];
				switch (tmp) {
					default:
						y = (char) (y ^ 0x0E);
						break;
					case 0:
						y = (char) (y ^ 0x6A);
						break;
					case 1:
						y = (char) (y ^ 0x2D);
						break;
					case 2:
						y = (char) (y ^ 0x07);
						break;
					case 3:
						y = (char) (y ^ 0x58);
						break;
				}
				chrs[x] = y;
			}
			str = new String(chrs).intern();
			switch(cur){
				default:
					s[i] = str;i=1;str="";cur=0;
					continue;
				case 0:
					s[i] = str;i=2;str="";cur=1;
					continue;
				case 1:
					s[i] = str;i=3;str="";cur=2;
					continue;
				case 2:
					s[i] = str;
					break;
			}
			break;
		}
		strings = s;
	}
}
