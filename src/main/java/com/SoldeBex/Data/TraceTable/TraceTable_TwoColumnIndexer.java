package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Map.HashMap_Integers;

import java.util.Arrays;

/**
 * Rows of a trace table grouped by the values of two int columns. The rows of all entries lie in one
 * buffer, an entry's rows (in table order) from its BufferOffset on.
 */
public class TraceTable_TwoColumnIndexer
{
	public class Entry
	{
		public int Key1;
		public int Key2;
		public int Count = 0;
		public int NumAdded = 0;
		public int BufferOffset = 0;
		final TraceTable_TwoColumnIndexer owner;

		public Entry(TraceTable_TwoColumnIndexer owner, int key1, int key2)
		{
			this.owner = owner;
			Key1 = key1;
			Key2 = key2;
		}
	}

	protected HashMap_Integers<Entry> m_entries = new HashMap_Integers<Entry>();
	protected int[] m_buffer;

	public TraceTable_TwoColumnIndexer(TraceTable table, String column1Name, String column2Name) throws Exception
	{
		int column1 = table.column_indexOfColumn(column1Name);
		int column2 = table.column_indexOfColumn(column2Name);
		if (column1 < 0 || column2 < 0)
			throw new Exception("No column " + (column1 < 0 ? column1Name : column2Name));
		int rows = (int) table.rowCount();
		Entry[] rowEntry = new Entry[rows];
		for (int r = 0; r < rows; r++)
		{
			int k1 = table.getInt(r, column1), k2 = table.getInt(r, column2);
			Entry e = m_entries.get(k1, k2);
			if (e == null)
				m_entries.put(e = new Entry(this, k1, k2), k1, k2);
			e.Count++;
			rowEntry[r] = e;
		}
		int offset = 0;
		for (Entry e : m_entries.getValues())
		{
			e.BufferOffset = offset;
			offset += e.Count;
		}
		m_buffer = new int[rows];
		for (int r = 0; r < rows; r++)
		{
			Entry e = rowEntry[r];
			m_buffer[e.BufferOffset + e.NumAdded++] = r;
		}
	}

	/** The rows holding both keys, in table order; empty when none. */
	public int[] rows(int key1, int key2)
	{
		Entry e = m_entries.get(key1, key2);
		return e == null ? new int[0] : Arrays.copyOfRange(m_buffer, e.BufferOffset, e.BufferOffset + e.Count);
	}
}
