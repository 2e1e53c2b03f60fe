package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Table of trace headers kept on disk: fixed-width rows of numbers in NAME.data, the column list and
 * the row count in NAME.header, both in the table's directory. Rows are appended from memory tables
 * (appendTable), then finishedAppending writes the header; the two-argument constructor opens it again.
 * Each row keeps room for spareSlots more 4-byte values. Rows are addressed by long index.
 */
public class TraceTable_Huge
{
	public static class Column
	{
		public String Name;
		public int Offset;
		public DataType Type;
		public int Connector = -9999;
	}

	protected final String m_directory, m_name;
	protected ArrayList<Column> m_columns = new ArrayList<Column>();
	protected int m_rowWidth, m_spareBytes;
	protected long m_rowCount = 0;
	protected RandomAccessFile m_data;

	/** A new, empty table with the columns (names and types) of template. */
	public TraceTable_Huge(String directory, String name, Table_Abstract template, int spareSlots) throws Exception
	{
		m_directory = directory;
		m_name = name;
		new File(directory).mkdirs();
		int offset = 0;
		for (int c = 0; c < template.column_count(); c++)
		{
			Column col = new Column();
			col.Name = template.column_name(c);
			col.Type = template.column_type(c);
			col.Offset = offset;
			offset += byteCount(col.Type);
			m_columns.add(col);
		}
		m_spareBytes = 4 * spareSlots;
		m_rowWidth = offset + m_spareBytes;
		m_data = new RandomAccessFile(new File(directory, name + ".data"), "rw");
		m_data.setLength(0);
	}

	/** Opens a table written before. */
	public TraceTable_Huge(String directory, String name) throws Exception
	{
		m_directory = directory;
		m_name = name;
		try (RandomAccessFile h = new RandomAccessFile(new File(directory, name + ".header"), "r"))
		{
			if (h.readInt() != 92876464 || h.readInt() != 1000)
				throw new Exception("Not a trace table header: " + name);
			m_rowWidth = h.readInt();
			m_spareBytes = h.readInt();
			m_rowCount = h.readLong();
			int count = h.readInt();
			for (int c = 0; c < count; c++)
			{
				Column col = new Column();
				col.Name = h.readUTF();
				col.Type = DataType.values()[h.readInt()];
				col.Offset = h.readInt();
				m_columns.add(col);
			}
		}
		m_data = new RandomAccessFile(new File(directory, name + ".data"), "rw");
	}

	protected static int byteCount(DataType type) throws Exception
	{
		switch (type)
		{
			case Bool: return 1;
			case Short: return 2;
			case Int: case Float: case FloatIBM: return 4;
			case Long: case Double: return 8;
			default: throw new Exception("A trace table holds numbers only");
		}
	}

	public long rowCount()
	{
		return m_rowCount;
	}

	public int column_count()
	{
		return m_columns.size();
	}

	/** Index of the column with that name (ignoring case), or -1. */
	public int column_indexOfColumn(String columnName)
	{
		for (int c = 0; c < m_columns.size(); c++)
			if (m_columns.get(c).Name.equalsIgnoreCase(columnName))
				return c;
		return -1;
	}

	/** Adds the rows of table at the end; its columns are matched by name, ours it lacks stay 0. */
	public void appendTable(Table_Abstract table) throws Exception
	{
		int rows = table.row_count();
		int[] source = new int[m_columns.size()];
		for (int c = 0; c < source.length; c++)
			source[c] = table.column_indexOfColumn(m_columns.get(c).Name);
		ByteBuffer b = ByteBuffer.allocate(rows * m_rowWidth);
		for (int r = 0; r < rows; r++)
		{
			int base = r * m_rowWidth;
			for (int c = 0; c < source.length; c++)
			{
				if (source[c] < 0)
					continue;
				Column col = m_columns.get(c);
				int p = base + col.Offset;
				switch (col.Type)
				{
					case Bool: b.put(p, (byte) (table.getBool(r, source[c]) ? 1 : 0)); break;
					case Short: b.putShort(p, (short) table.getInt(r, source[c])); break;
					case Int: b.putInt(p, table.getInt(r, source[c])); break;
					case Float: case FloatIBM: b.putFloat(p, table.getFloat(r, source[c])); break;
					case Long: b.putLong(p, table.getLong(r, source[c])); break;
					default: b.putDouble(p, table.getDouble(r, source[c])); break;
				}
			}
		}
		m_data.seek(m_rowCount * m_rowWidth);
		m_data.write(b.array());
		m_rowCount += rows;
	}

	/** Writes the header (columns, row count) once appending is done; log may be null. */
	public void finishedAppending(Logger log) throws Exception
	{
		try (RandomAccessFile h = new RandomAccessFile(new File(m_directory, m_name + ".header"), "rw"))
		{
			h.setLength(0);
			h.writeInt(92876464);
			h.writeInt(1000);
			h.writeInt(m_rowWidth);
			h.writeInt(m_spareBytes);
			h.writeLong(m_rowCount);
			h.writeInt(m_columns.size());
			for (Column col : m_columns)
			{
				h.writeUTF(col.Name);
				h.writeInt(col.Type.ordinal());
				h.writeInt(col.Offset);
			}
		}
		m_data.getFD().sync();
		if (log != null)
			log.info(m_name + ": " + m_rowCount + " rows");
	}

	protected synchronized ByteBuffer cell(long row, int columnIndex) throws Exception
	{
		if (row < 0 || row >= m_rowCount)
			throw new Exception("Row " + row + " is outside the table");
		Column col = m_columns.get(columnIndex);
		byte[] bytes = new byte[byteCount(col.Type)];
		m_data.seek((long) row * m_rowWidth + col.Offset);
		m_data.readFully(bytes);
		return ByteBuffer.wrap(bytes);
	}

	public double getDouble(long row, int columnIndex) throws Exception
	{
		ByteBuffer b = cell(row, columnIndex);
		switch (m_columns.get(columnIndex).Type)
		{
			case Bool: return b.get();
			case Short: return b.getShort();
			case Int: return b.getInt();
			case Float: case FloatIBM: return b.getFloat();
			case Long: return b.getLong();
			default: return b.getDouble();
		}
	}

	public int getInt(long row, int columnIndex) throws Exception
	{
		return (int) getDouble(row, columnIndex);
	}

	public float getFloat(long row, int columnIndex) throws Exception
	{
		return (float) getDouble(row, columnIndex);
	}
}
