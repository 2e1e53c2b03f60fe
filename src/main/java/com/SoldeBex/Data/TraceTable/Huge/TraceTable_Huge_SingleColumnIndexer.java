package com.SoldeBex.Data.TraceTable.Huge;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Rows of a trace table grouped by the value of one int column: one Entry a value, holding its rows
 * in table order. Built with two passes over the table (count, then fill).
 */
public class TraceTable_Huge_SingleColumnIndexer
{
	public class Entry
	{
		public int Value;
		public int Count = 0;
		public int NumAdded = 0;
		public long BufferOffset = 0;
		public long Row[];
		final TraceTable_Huge_SingleColumnIndexer owner;

		public Entry(TraceTable_Huge_SingleColumnIndexer owner, int value)
		{
			this.owner = owner;
			Value = value;
		}
	}

	protected TreeMap<Integer, Entry> m_entries = new TreeMap<Integer, Entry>();

	public TraceTable_Huge_SingleColumnIndexer(TraceTable_Huge table, String columnName) throws Exception
	{
		int column = table.column_indexOfColumn(columnName);
		if (column < 0)
			throw new Exception("No column " + columnName);
		long rows = table.rowCount();
		long offset = 0;
		for (long r = 0; r < rows; r++)
		{
			int value = table.getInt(r, column);
			Entry e = m_entries.get(value);
			if (e == null)
				m_entries.put(value, e = new Entry(this, value));
			e.Count++;
		}
		for (Entry e : m_entries.values())
		{
			e.Row = new long[e.Count];
			e.BufferOffset = offset;
			offset += e.Count;
		}
		for (long r = 0; r < rows; r++)
		{
			Entry e = m_entries.get(table.getInt(r, column));
			e.Row[e.NumAdded++] = r;
		}
	}

	/** The entry of that value, or null when no row holds it. */
	public Entry entry(int value)
	{
		return m_entries.get(value);
	}

	/** The entries whose value lies from min to max, in increasing order of value. */
	public ArrayList<Entry> entries(int min, int max)
	{
		if (min > max)
			return new ArrayList<Entry>();
		return new ArrayList<Entry>(m_entries.subMap(min, true, max, true).values());
	}

	/** The entries in increasing order of value. */
	public ArrayList<Entry> entries()
	{
		return new ArrayList<Entry>(m_entries.values());
	}
}
