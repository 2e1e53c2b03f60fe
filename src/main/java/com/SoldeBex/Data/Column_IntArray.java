/*
 * Stores a column of fixed-width int rows in an int[][] matrix, one row per table index, and
 * writes it to or reads it from a RandomAccessFile. The constructors allocate the matrix;
 * putIntArray copies a row in and getIntArray hands a row out; resize grows the matrix by half its
 * length. save writes a header of two check ints, the name, the row count and the row width, then
 * every value through a buffer from ByteBuffer_Shared, and read expects that same layout in that
 * order. The scalar and float accessors are empty.
 */
package com.SoldeBex.Data;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Column_IntArray extends Column_Abstract {
	
	/**
	 * The no-argument constructor keeps these 100 null rows, so getIntArray returns null for them
	 * until read replaces the matrix.
	 */
	protected int[][] m_data = new int[100][];
	/**
	 * Width of every row; save, read, resize and putIntArray all assume each row has exactly this
	 * many ints.
	 */
	int m_arrayLength;

	public Column_IntArray() {
	}

	@Override
	public String uniqueID() {
		return strings[0];
	}

	/**
	 * With Table_Abstract.a at zero, an empty name is rejected and 100 rows of arrayLength zeros
	 * are allocated.
	 */
	public Column_IntArray(String name, int arrayLength) throws Exception {
		try {
			m_arrayLength = arrayLength;
			if(Table_Abstract.a == 0) {
				if (name.length() < 1)
					throw new Exception(strings[1]);

				m_name = name;
				m_data = new int[100][arrayLength];
				clearModificationFlag();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * With Table_Abstract.a at zero, the row count is max(100, length + 100); for length 250 and
	 * arrayLength 3 that gives 350 rows of 3 ints, leaving spare rows before resize is needed.
	 */
	public Column_IntArray(String name, int length, int arrayLength)
			throws Exception {
		try {
			m_arrayLength = arrayLength;
			int cnt = name.length();
			int mlen = 1;
			if (Table_Abstract.a == 0) {
				if (cnt < 1)
					throw new Exception(strings[1]);

				m_name = name;
				cnt = 100;
				mlen = length + 100;
			}
			m_data = new int[Math.max(cnt, mlen)][arrayLength];
			clearModificationFlag();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void remove(int idx) {
		int tbl = Table_Abstract.a;
		try {
			// Each row after idx moves down one slot; the matrix keeps its length, so the last
			// slot still holds its old reference.
			for (int i = idx; i < m_data.length - 1; i++) {
				m_data[i] = m_data[(i + 1)];
				if((tbl != 0) || (tbl != 0))
					break;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void sort(int keys) {
		int tbl = Table_Abstract.a;
		try {
			// total caps the pass at the first keys rows and never goes past the end of the
			// matrix.
			int total = Math.min(m_data.length, keys);

			boolean sorted = false;
			while (!sorted) {
				sorted = true;

				if (tbl != 0)
					return;

				for (int i = 0; i < total - 1; i++) {
					int[] s1 = this.m_data[i];
					int[] s2 = this.m_data[(i + 1)];

					if (tbl != 0)
						break;
				}
				if (tbl != 0)
					return;
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}

	@Override
	public void save(RandomAccessFile fs) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			// Header order is the 92876464 check value, then version 1000; read tests both in this
			// order before reading the name.
			fs.writeInt(92876464);
			fs.writeInt(1000);
			fs.writeUTF(this.m_name);
			fs.writeInt(this.m_data.length);
			fs.writeInt(this.m_arrayLength);
			// Four bytes per int; 350 rows of width 3 give 4200 bytes, written at once after the
			// loops fill the buffer.
			int size = 4 * this.m_data.length * this.m_arrayLength;
			ByteBuffer buf = ByteBuffer_Shared.buffer(0, size);
			for (int i = 0; i < this.m_data.length; i++) {
				int[] subray = this.m_data[i];
				if(tbl != 0)
					return;
				for (int j = 0; j < this.m_arrayLength; j++) {
					buf.putInt(this.m_data[i][j]);
					if(tbl != 0)
						break;
				}
				if (tbl != 0)
					break;
			}
			fs.write(buf.array(), 0, size);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public void read(RandomAccessFile fs) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			int version = fs.readInt();
			if (tbl == 0) {
				if (version != 92876464)
					throw new Exception(strings[3]);
				version = fs.readInt();
			}

			int length = version;
			if (tbl == 0) {
				if (version != 1000)
					throw new Exception(strings[2]);
				this.m_name = fs.readUTF();
				length = fs.readInt();
			}

			this.m_arrayLength = fs.readInt();
			// The product is taken as a long so it cannot wrap before being compared with the
			// bytes left in the file; for 350 rows of width 3 at least 4200 bytes must remain.
			long byteCount = 4L * length * this.m_arrayLength;
			if (length < 0 || this.m_arrayLength < 0
					|| byteCount > fs.length() - fs.getFilePointer())
				throw new Exception("Column size exceeds the available data");
			// The matrix is rebuilt with exactly length rows, so after read there are no spare
			// rows.
			this.m_data = new int[length][this.m_arrayLength];
			int size = (int) byteCount;
			ByteBuffer buf = ByteBuffer_Shared.buffer(0, size);
			fs.read(buf.array(), 0, size);
			for (int i = 0; i < this.m_data.length; i++) {
				if(tbl != 0)
					return;
				for (int j = 0; j < this.m_arrayLength; j++) {
					this.m_data[i][j] = buf.getInt();
					if(tbl != 0)
						break;
				}
				if (tbl != 0)
					break;
			}
			if (tbl != 0)
				throw new Exception(strings[2]);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	@Override
	public Column_Abstract createExactCopy() {
		int tbl = Table_Abstract.a;
		try {
			// Built with the three-argument constructor, the copy gets length + 100 rows, and
			// putIntArray copies values so no row arrays are shared; the flags are cleared last so
			// the copy starts unmodified.
			Column_IntArray col = new Column_IntArray(this.m_name,
					this.m_data.length, this.m_arrayLength);

			for (int i = 0; i < this.m_data.length; i++) {
				col.putIntArray(i, this.m_data[i]);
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
		return DataType.Int;
	}

	/**
	 * Returns at once when index already fits; otherwise the new length is index plus half the
	 * current length, so 100 rows and index 120 give 170 rows, with rows 100 to 169 newly filled.
	 */
	protected void resize(int index) throws Exception {
		int tbl = Table_Abstract.a;
		try {
			int grow = this.m_data.length;
			if (tbl == 0) {
				if (index < this.m_data.length) {
					return;
				}
				grow = this.m_data.length / 2;
			}
			index += grow;
			int[][] temp = new int[index][];

			for (int i = 0; i < this.m_data.length; i++) {
				// Each old row is copied rather than reused, so temp shares no row arrays with the
				// old matrix.
				temp[i] = Arrays.copyOf(this.m_data[i], this.m_arrayLength);
				if (tbl != 0)
					break;
			}
			// new rows are filled with the -999999 placeholder
			for (int i = this.m_data.length; i < index; i++) {
				temp[i] = new int[this.m_arrayLength];
				if (tbl != 0)
					return;
				for (int j = 0; j < this.m_arrayLength; j++) {
					temp[i][j] = -999999;
				}
			}

			this.m_data = null;
			this.m_data = temp;
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			throw e;
		}
	}

	/**
	 * The scalar accessors from here to getDouble store nothing and return zero, false or the
	 * empty string.
	 */
	@Override
	public void putBool(int rowIndex, boolean value) throws Exception {
	}

	@Override
	public boolean getBool(int rowIndex) throws Exception {
		return false;
	}

	@Override
	public void putLong(int rowIndex, long value) throws Exception {
	}

	@Override
	public long getLong(int rowIndex) throws Exception {
		return 0L;
	}

	@Override
	public void putInt(int rowIndex, int value) throws Exception {
	}

	@Override
	public int getInt(int rowIndex) throws Exception {
		return 0;
	}

	@Override
	public void putFloat(int rowIndex, float value) throws Exception {
	}

	@Override
	public float getFloat(int rowIndex) throws Exception {
		return 0.0F;
	}

	@Override
	public void putDouble(int rowIndex, double value) throws Exception {
	}

	@Override
	public double getDouble(int rowIndex) throws Exception {
		return 0.0D;
	}

	@Override
	public void putString(int rowIndex, String value) throws Exception {
	}

	@Override
	public String getString(int rowIndex, int precision) throws Exception {
		return "";
	}

	@Override
	public String getString(int rowIndex) throws Exception {
		return "";
	}

	/**
	 * With Table_Abstract.a at zero, the row is copied only when rowIndex is inside the matrix and
	 * value has exactly m_arrayLength elements; otherwise nothing changes. With width 3, a value
	 * of length 4 is dropped, and resize is never called here.
	 */
	@Override
	public void putIntArray(int rowIndex, int[] value) {
		int tbl = Table_Abstract.a;
		int left = rowIndex;
		int right = this.m_data.length;
		if (tbl == 0) {
			if(rowIndex < 0)
				return;
			if ((rowIndex >= this.m_data.length))
				return;
			left = value.length;
			right = this.m_arrayLength;
		}

		if (left != right)
			return;
		System.arraycopy(value, 0, this.m_data[rowIndex], 0,
				this.m_arrayLength);
	}

	@Override
	public int[] getIntArray(int rowIndex) {
		int tbl = Table_Abstract.a;
		if (tbl == 0) {
			if(rowIndex < 0)
				return null;
		}
		// Returns the stored row itself, so a caller writing into it changes the column.
		return (rowIndex < this.m_data.length) ? this.m_data[rowIndex] : null;
	}

	@Override
	public void putFloatArray(int rowIndex, float[] value) {
	}

	@Override
	public float[] getFloatArray(int rowIndex) {
		return null;
	}

	public int getArrayLength() {
		return this.m_arrayLength;
	}

	/**
	 * Index 0 is the uniqueID result, index 1 the empty-name message, and indexes 2 and 3 are the
	 * messages thrown by read.
	 */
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
						y = (char) (y ^ 6);
						break;
					case 0:
						y = (char) (y ^ 0x37);
						break;
					case 1:
						y = (char) (y ^ 0x23);
						break;
					case 2:
						y = (char) (y ^ 0x55);
						break;
					case 3:
						y = (char) (y ^ 0x5D);
						break;
				}
				chrs[x] = y;
			}
			str = new String(chrs).intern();
			// cur steps from -1 to 2, so the loop body runs four times and fills s[0] to s[3] in
			// order.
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
