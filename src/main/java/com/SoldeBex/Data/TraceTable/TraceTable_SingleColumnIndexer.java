package com.SoldeBex.Data.TraceTable;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Rows of a trace table grouped by the value of one int column: one Entry a value, holding its rows
 * in table order. Built with two passes over the table (count, then fill).
 */
public class TraceTable_SingleColumnIndexer
{
	public class Entry
	{
		public int Value;
		public int Count = 0;
		public int NumAdded = 0;
		public long BufferOffset = 0;
		public int Row[];
		final TraceTable_SingleColumnIndexer owner;

		public Entry(TraceTable_SingleColumnIndexer owner, int value)
		{
			this.owner = owner;
			Value = value;
		}
	}

	protected TreeMap<Integer, Entry> m_entries = new TreeMap<Integer, Entry>();

	public TraceTable_SingleColumnIndexer(TraceTable table, String columnName) throws Exception
	{
		int column = table.column_indexOfColumn(columnName);
		if (column < 0)
			throw new Exception("No column " + columnName);
		int rows = (int) table.rowCount();
		int[] values = new int[rows];
		long offset = 0;
		for (int r = 0; r < rows; r++)
		{
			values[r] = table.getInt(r, column);
			Entry e = m_entries.get(values[r]);
			if (e == null)
				m_entries.put(values[r], e = new Entry(this, values[r]));
			e.Count++;
		}
		for (Entry e : m_entries.values())
		{
			e.Row = new int[e.Count];
			e.BufferOffset = offset;
			offset += e.Count;
		}
		for (int r = 0; r < rows; r++)
		{
			Entry e = m_entries.get(values[r]);
			e.Row[e.NumAdded++] = r;
		}
	}

	/** The entry of that value, or null when no row holds it. */
	public Entry entry(int value)
	{
		return m_entries.get(value);
	}

	/** The entries in increasing order of value. */
	public ArrayList<Entry> entries()
	{
		return new ArrayList<Entry>(m_entries.values());
	}
}
