package com.SoldeBex.Data.TraceTable.Huge;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleHeaderDictionary;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Table of trace headers kept on disk: fixed-width rows of numbers in NAME.data, the column list and
 * the row count in NAME.header, both in the table's directory. Rows are appended from memory tables
 * (appendTable), then finishedAppending writes the header; the two-argument constructor opens it again.
 * Each row keeps room for spareSlots more 4-byte values, where column_append puts new columns.
 * One section of rows (sectionRowCount) is held in memory at a time; the values read and written
 * go through it, and saveCurrentSection writes it (and the header, when it changed) back to disk.
 * The ensembles filled from the table get one header entry a column (table = the table's name,
 * connected to the column) and the entry RowEntry holding each trace's row. The table holds no samples.
 */
public class TraceTable_Huge implements ITraceTable
{
	public static class Column
	{
		public String Name;
		public int Offset;
		public DataType Type;
		public int Connector = -9999;
	}

	/** Ensemble header entry (in the table's name) that holds the row each trace was read from. */
	public static final String RowEntry = "TraceTableRow";
	/** A row is a killed trace when the table has this column and its value there is not 0. */
	public static final String KilledColumn = "Killed";
	/** Bytes of rows held in memory at a time. */
	public static final int SectionBytes = 1 << 22;

	protected final String m_directory, m_name;
	protected ArrayList<Column> m_columns = new ArrayList<Column>();
	protected int m_rowWidth, m_spareBytes;
	protected long m_rowCount = 0;
	protected RandomAccessFile m_data;
	protected boolean m_loadKilledTraces = true;

	protected ByteBuffer m_section;
	protected long m_sectionFirst = 0;
	protected int m_sectionRows = 0;
	protected boolean m_sectionChanged = false, m_headerChanged = false;
	protected HashMap<Integer, TraceTable_Huge_SingleColumnIndexer> m_indexers = new HashMap<Integer, TraceTable_Huge_SingleColumnIndexer>();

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
		m_headerChanged = true;
	}

	/** Opens a table written before. */
	public TraceTable_Huge(String directory, String name) throws Exception
	{
		m_directory = directory;
		m_name = name;
		readHeaderFile();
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

	/** The table's name: its files' names and the table of its ensemble header entries. */
	public String name()
	{
		return m_name;
	}

	/** The directory that holds the table's files. */
	public String path()
	{
		return m_directory;
	}

	// ----------------------------------------------------------------------
	// header file

	/** Reads the columns and the row count from the header file; the rows in memory are dropped. */
	public synchronized void readHeaderFile() throws Exception
	{
		try (RandomAccessFile h = new RandomAccessFile(new File(m_directory, m_name + ".header"), "r"))
		{
			if (h.readInt() != 92876464 || h.readInt() != 1000)
				throw new Exception("Not a trace table header: " + m_name);
			m_rowWidth = h.readInt();
			m_spareBytes = h.readInt();
			m_rowCount = h.readLong();
			int count = h.readInt();
			m_columns.clear();
			for (int c = 0; c < count; c++)
			{
				Column col = new Column();
				col.Name = h.readUTF();
				col.Type = DataType.values()[h.readInt()];
				col.Offset = h.readInt();
				m_columns.add(col);
			}
		}
		m_section = null;
		m_sectionChanged = m_headerChanged = false;
		m_indexers.clear();
	}

	/** Writes the header file (columns, row count); log, when not null, is told the row count. */
	public synchronized void saveHeaderFile(Logger log) throws Exception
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
		m_headerChanged = false;
		if (log != null)
			log.info(m_name + ": " + m_rowCount + " rows");
	}

	/** Writes the header once appending is done; log may be null. */
	public synchronized void finishedAppending(Logger log) throws Exception
	{
		saveCurrentSection();
		saveHeaderFile(log);
		m_data.getFD().sync();
	}

	/** Writes the rows in memory back to disk when they changed, and the header when it changed. */
	public synchronized void saveCurrentSection() throws Exception
	{
		if (m_section != null && m_sectionChanged)
		{
			m_data.seek(m_sectionFirst * m_rowWidth);
			m_data.write(m_section.array(), 0, m_sectionRows * m_rowWidth);
		}
		m_sectionChanged = false;
		if (m_headerChanged)
			saveHeaderFile(null);
	}

	/** Writes what changed and closes the data file. */
	public synchronized void close() throws Exception
	{
		saveCurrentSection();
		m_data.close();
	}

	// ----------------------------------------------------------------------
	// columns

	public long rowCount()
	{
		return m_rowCount;
	}

	/** Number of rows held in memory at a time. */
	public int sectionRowCount()
	{
		return Math.max(1, SectionBytes / Math.max(1, m_rowWidth));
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

	public boolean column_exists(String columnName)
	{
		return column_indexOfColumn(columnName) >= 0;
	}

	public String column_name(int columnIndex)
	{
		return m_columns.get(columnIndex).Name;
	}

	public DataType column_type(int columnIndex)
	{
		return m_columns.get(columnIndex).Type;
	}

	/** The names of the columns, in order. */
	public ArrayList<String> columns()
	{
		return columns("");
	}

	/** The names of the columns that start with searchString (ignoring case), in order. */
	public ArrayList<String> columns(String searchString)
	{
		ArrayList<String> list = new ArrayList<String>();
		for (Column col : m_columns)
			if (col.Name.toLowerCase().startsWith(searchString.toLowerCase()))
				list.add(col.Name);
		return list;
	}

	/** True when a new column of that type no longer fits in the rows' spare room. */
	public boolean needToExpandTableMemory(DataType dataType) throws Exception
	{
		return byteCount(dataType) > m_spareBytes;
	}

	/**
	 * Adds the column (0 in each row) and returns its index, or the index of the column of that name.
	 * It takes the rows' spare room; without room the data file is written anew with wider rows.
	 */
	public synchronized int column_append(String columnName, DataType type) throws Exception
	{
		int index = column_indexOfColumn(columnName);
		if (index >= 0)
			return index;
		int bytes = byteCount(type);
		if (needToExpandTableMemory(type))
			widenRows(bytes + 32);
		Column col = new Column();
		col.Name = columnName;
		col.Type = type;
		col.Offset = m_rowWidth - m_spareBytes;
		m_spareBytes -= bytes;
		m_columns.add(col);
		m_headerChanged = true;
		return m_columns.size() - 1;
	}

	/** Writes the data file anew with extraBytes more spare room in each row. */
	protected void widenRows(int extraBytes) throws Exception
	{
		saveCurrentSection();
		m_section = null;
		File file = new File(m_directory, m_name + ".data"), wider = new File(m_directory, m_name + ".data.new");
		int width = m_rowWidth + extraBytes, rows = sectionRowCount();
		byte[] in = new byte[rows * m_rowWidth];
		try (RandomAccessFile out = new RandomAccessFile(wider, "rw"))
		{
			out.setLength(m_rowCount * width);
			for (long first = 0; first < m_rowCount; first += rows)
			{
				int n = (int) Math.min(rows, m_rowCount - first);
				m_data.seek(first * m_rowWidth);
				m_data.readFully(in, 0, n * m_rowWidth);
				for (int r = 0; r < n; r++)
				{
					out.seek((first + r) * width);
					out.write(in, r * m_rowWidth, m_rowWidth);
				}
			}
		}
		m_data.close();
		if (!file.delete() || !wider.renameTo(file))
			throw new Exception("Cannot widen the rows of " + file.getPath());
		m_data = new RandomAccessFile(file, "rw");
		m_rowWidth = width;
		m_spareBytes += extraBytes;
		m_headerChanged = true;
	}

	// ----------------------------------------------------------------------
	// rows

	/** Adds numRows rows (all 0) at the end. */
	public synchronized void addRows(long numRows)
	{
		try
		{
			saveCurrentSection();
			m_section = null;
			m_rowCount += Math.max(0, numRows);
			m_data.setLength(m_rowCount * m_rowWidth);
			m_headerChanged = true;
			m_indexers.clear();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Adds the rows of table at the end; its columns are matched by name, ours it lacks stay 0. */
	public synchronized void appendTable(Table_Abstract table) throws Exception
	{
		saveCurrentSection();
		m_section = null;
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
		m_headerChanged = true;
		m_indexers.clear();
	}

	/**
	 * Adds one row a trace of the ensemble, from its header entries in this table's name whose
	 * columns the table has; returns the number of rows added.
	 */
	public synchronized int appendEnsemble(Ensemble ensemble) throws Exception
	{
		int[] entry = new int[m_columns.size()];
		for (int c = 0; c < entry.length; c++)
			entry[c] = ensemble.dictionary().getEntryIndex_ReturnInvalid(m_name, m_columns.get(c).Name);
		long first = m_rowCount;
		addRows(ensemble.traceCount());
		for (int t = 0; t < ensemble.traceCount(); t++)
			for (int c = 0; c < entry.length; c++)
				if (entry[c] >= 0)
					putDouble(first + t, c, ensemble.trace(t).header().getDouble(entry[c]));
		saveCurrentSection();
		return ensemble.traceCount();
	}

	/** Makes length rows from offset on (fewer at the table's end) rows of table, adding its columns when it has none. */
	public synchronized void populateTable(Table_Abstract table, long offset, int length) throws Exception
	{
		if (table.column_count() == 0)
			for (Column col : m_columns)
				table.column_append(col.Name, col.Type);
		int[] target = new int[m_columns.size()];
		for (int c = 0; c < target.length; c++)
			target[c] = table.column_indexOfColumn(m_columns.get(c).Name);
		long end = Math.min(m_rowCount, offset + length);
		for (long row = Math.max(0, offset); row < end; row++)
		{
			int r = table.row_increment();
			for (int c = 0; c < target.length; c++)
			{
				if (target[c] < 0)
					continue;
				switch (m_columns.get(c).Type)
				{
					case Float: case FloatIBM: table.putFloat(r, target[c], getFloat(row, c)); break;
					case Double: table.putDouble(r, target[c], getDouble(row, c)); break;
					case Long: table.putLong(r, target[c], getLong(row, c)); break;
					default: table.putInt(r, target[c], getInt(row, c)); break;
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	// values

	/** The section holding the row (loaded when another one is in memory); returns the row's first byte in it. */
	protected int locate(long row) throws Exception
	{
		if (row < 0 || row >= m_rowCount)
			throw new Exception("Row " + row + " is outside the table");
		if (m_section == null || row < m_sectionFirst || row >= m_sectionFirst + m_sectionRows)
		{
			saveCurrentSection();
			int rows = sectionRowCount();
			m_sectionFirst = row / rows * rows;
			m_sectionRows = (int) Math.min(rows, m_rowCount - m_sectionFirst);
			if (m_section == null || m_section.capacity() < rows * m_rowWidth)
				m_section = ByteBuffer.allocate(rows * m_rowWidth);
			int bytes = m_sectionRows * m_rowWidth;
			int stored = (int) Math.max(0, Math.min(bytes, m_data.length() - m_sectionFirst * m_rowWidth));
			m_data.seek(m_sectionFirst * m_rowWidth);
			m_data.readFully(m_section.array(), 0, stored);
			Arrays.fill(m_section.array(), stored, bytes, (byte) 0);
		}
		return (int) (row - m_sectionFirst) * m_rowWidth;
	}

	public synchronized double getDouble(long row, int columnIndex) throws Exception
	{
		Column col = m_columns.get(columnIndex);
		int p = locate(row) + col.Offset;
		switch (col.Type)
		{
			case Bool: return m_section.get(p);
			case Short: return m_section.getShort(p);
			case Int: return m_section.getInt(p);
			case Float: case FloatIBM: return m_section.getFloat(p);
			case Long: return m_section.getLong(p);
			default: return m_section.getDouble(p);
		}
	}

	public synchronized long getLong(long row, int columnIndex) throws Exception
	{
		if (m_columns.get(columnIndex).Type != DataType.Long)
			return (long) getDouble(row, columnIndex);
		int p = locate(row) + m_columns.get(columnIndex).Offset;
		return m_section.getLong(p);
	}

	public int getInt(long row, int columnIndex) throws Exception
	{
		return (int) getDouble(row, columnIndex);
	}

	public float getFloat(long row, int columnIndex) throws Exception
	{
		return (float) getDouble(row, columnIndex);
	}

	/** The value as text (an int column's without decimals); empty when the row or column is not there. */
	public String getString(long row, int columnIndex)
	{
		try
		{
			switch (m_columns.get(columnIndex).Type)
			{
				case Float: case FloatIBM: return Float.toString(getFloat(row, columnIndex));
				case Double: return Double.toString(getDouble(row, columnIndex));
				default: return Long.toString(getLong(row, columnIndex));
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			return "";
		}
	}

	/** Stores the value, converted to the column's type. */
	public synchronized void putDouble(long row, int columnIndex, double value) throws Exception
	{
		Column col = m_columns.get(columnIndex);
		int p = locate(row) + col.Offset;
		switch (col.Type)
		{
			case Bool: m_section.put(p, (byte) (value != 0 ? 1 : 0)); break;
			case Short: m_section.putShort(p, (short) value); break;
			case Int: m_section.putInt(p, (int) value); break;
			case Float: case FloatIBM: m_section.putFloat(p, (float) value); break;
			case Long: m_section.putLong(p, (long) value); break;
			default: m_section.putDouble(p, value); break;
		}
		m_sectionChanged = true;
		m_indexers.remove(columnIndex);
	}

	public void putInt(long row, int columnIndex, int value) throws Exception
	{
		putDouble(row, columnIndex, value);
	}

	public void putFloat(long row, int columnIndex, float value) throws Exception
	{
		putDouble(row, columnIndex, value);
	}

	/** True when any bit of flagMask is set in the row's int value. */
	public boolean getFlag(long row, int columnIndex, int flagMask) throws Exception
	{
		return (getInt(row, columnIndex) & flagMask) != 0;
	}

	/** Sets (value true) or clears the bits of flagMask in the row's int value; the other bits stay. */
	public synchronized void setFlag(long row, int columnIndex, int flagMask, boolean value) throws Exception
	{
		int bits = getInt(row, columnIndex);
		putInt(row, columnIndex, value ? bits | flagMask : bits & ~flagMask);
	}

	/** Flips the bits of flagMask in the row's int value; returns whether they are set now. */
	public synchronized boolean toggleFlag(long row, int columnIndex, int flagMask) throws Exception
	{
		putInt(row, columnIndex, getInt(row, columnIndex) ^ flagMask);
		return getFlag(row, columnIndex, flagMask);
	}

	/** Gives every row the value in the column. */
	public synchronized void setColumnValue(int columnIndex, float value)
	{
		try
		{
			for (long row = 0; row < m_rowCount; row++)
				putFloat(row, columnIndex, value);
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** Copies the source column's values into the destination column. */
	public void copyColumnFloat_All(String sourceColumn, String destinationColumn)
	{
		copyColumnFloat(sourceColumn, destinationColumn, false, 0);
	}

	/** Copies the source column's values into the destination column where that holds invalid_value. */
	public void copyColumnFloat_JustInvalid(String sourceColumn, String destinationColumn, float invalid_value)
	{
		copyColumnFloat(sourceColumn, destinationColumn, true, invalid_value);
	}

	protected synchronized void copyColumnFloat(String sourceColumn, String destinationColumn, boolean justInvalid, float invalid)
	{
		try
		{
			int source = column_indexOfColumn(sourceColumn), destination = column_indexOfColumn(destinationColumn);
			if (source < 0 || destination < 0)
				throw new Exception("No column " + (source < 0 ? sourceColumn : destinationColumn));
			for (long row = 0; row < m_rowCount; row++)
				if (!justInvalid || getFloat(row, destination) == invalid)
					putFloat(row, destination, getFloat(row, source));
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	// ----------------------------------------------------------------------
	// ensembles

	/** With false, the populate methods leave out the killed traces (see KilledColumn). */
	public void setLoadKilledTraces(boolean value)
	{
		m_loadKilledTraces = value;
	}

	/** Adds the table's columns (and RowEntry) to the ensemble's dictionary; returns each column's entry index. */
	protected int[] prepareDictionary(Ensemble ensemble)
	{
		EnsembleHeaderDictionary dictionary = ensemble.dictionary();
		int[] entry = new int[m_columns.size() + 1];
		for (int c = 0; c < m_columns.size(); c++)
		{
			Column col = m_columns.get(c);
			entry[c] = dictionary.addEntry(m_name, col.Name, col.Type);
			dictionary.getEntry(entry[c]).ConnectedColumnIndex = c;
			dictionary.getEntry(entry[c]).ConnectedColumnType = col.Type;
			col.Connector = entry[c];
		}
		entry[m_columns.size()] = dictionary.addEntry(m_name, RowEntry, DataType.Long);
		return entry;
	}

	/** Sets the trace's header entries to the row's values. */
	protected void fillHeader(EnsembleTrace trace, long row, int[] entry) throws Exception
	{
		for (int c = 0; c < m_columns.size(); c++)
		{
			switch (m_columns.get(c).Type)
			{
				case Float: case FloatIBM: case Double: trace.header().putDouble(entry[c], getDouble(row, c)); break;
				default: trace.header().putLong(entry[c], getLong(row, c)); break;
			}
		}
		trace.header().putLong(entry[m_columns.size()], row);
	}

	/** Appends one trace a row (headers only), leaving out killed ones unless they are to be loaded. */
	protected synchronized void populate(Ensemble ensemble, long[] rows, int count) throws Exception
	{
		int[] entry = prepareDictionary(ensemble);
		int killed = column_indexOfColumn(KilledColumn);
		for (int i = 0; i < count; i++)
		{
			boolean isKilled = killed >= 0 && getDouble(rows[i], killed) != 0;
			if (isKilled && !m_loadKilledTraces)
				continue;
			EnsembleTrace trace = ensemble.addTrace();
			fillHeader(trace, rows[i], entry);
			trace.Removed = isKilled;
		}
	}

	/** Appends the traces of length rows from offset on. */
	public void populateEnsemble(Ensemble ensemble, long offset, int length) throws Exception
	{
		long[] rows = new long[length];
		for (int i = 0; i < length; i++)
			rows[i] = offset + i;
		populate(ensemble, rows, length);
	}

	/** Appends the traces of the first length rows of offsets. */
	public void populateEnsemble(Ensemble ensemble, long[] offsets, int length) throws Exception
	{
		populate(ensemble, offsets, length);
	}

	/** Appends the traces of the rows held by the first length values of offsetColumn. */
	public void populateEnsemble(Ensemble ensemble, Column_Long offsetColumn, int length) throws Exception
	{
		long[] rows = new long[length];
		for (int i = 0; i < length; i++)
			rows[i] = offsetColumn.getLong(i);
		populate(ensemble, rows, length);
	}

	/** Appends the traces whose value in xColumnName lies from xMin to xMax, in increasing value. */
	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax) throws Exception
	{
		populateEnsemble(ensemble, xColumnName, xMin, xMax, null, 0, 0);
	}

	/**
	 * Appends the traces whose value in xColumnName lies from xMin to xMax and whose value in
	 * yColumnName (none when null) lies from yMin to yMax, sorted by x, then y, then row.
	 */
	public synchronized void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax, String yColumnName, int yMin, int yMax) throws Exception
	{
		int y = yColumnName == null ? -1 : column_indexOfColumn(yColumnName);
		if (yColumnName != null && y < 0)
			throw new Exception("No column " + yColumnName);
		ArrayList<long[]> found = new ArrayList<long[]>();
		for (TraceTable_Huge_SingleColumnIndexer.Entry e : indexer(xColumnName).entries(xMin, xMax))
			for (long row : e.Row)
			{
				int yValue = y < 0 ? 0 : getInt(row, y);
				if (y < 0 || (yValue >= yMin && yValue <= yMax))
					found.add(new long[] { e.Value, yValue, row });
			}
		found.sort(Comparator.<long[]>comparingLong(v -> v[0]).thenComparingLong(v -> v[1]).thenComparingLong(v -> v[2]));
		long[] rows = new long[found.size()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = found.get(i)[2];
		populate(ensemble, rows, rows.length);
	}

	/** Rows by value of the column, kept until the column or the rows change. */
	protected synchronized TraceTable_Huge_SingleColumnIndexer indexer(String columnName) throws Exception
	{
		int column = column_indexOfColumn(columnName);
		if (column < 0)
			throw new Exception("No column " + columnName);
		TraceTable_Huge_SingleColumnIndexer indexer = m_indexers.get(column);
		if (indexer == null)
			m_indexers.put(column, indexer = new TraceTable_Huge_SingleColumnIndexer(this, columnName));
		return indexer;
	}

	/** Drops the rows-by-value indices; they are made again when next needed. */
	public synchronized void dropIndices()
	{
		m_indexers.clear();
	}

	/** Sets the headers of the ensemble's traces to the values of the rows their RowEntry names. */
	public synchronized void fillEnsembleHeaders(Ensemble ensemble) throws Exception
	{
		int rowEntry = rowEntry(ensemble);
		int[] entry = prepareDictionary(ensemble);
		for (int t = 0; t < ensemble.traceCount(); t++)
			fillHeader(ensemble.trace(t), ensemble.trace(t).header().getLong(rowEntry), entry);
	}

	/** Fills the ensemble's traces (they name their rows in RowEntry) anew from the table, dropping those that are now killed. */
	public synchronized void populateEnsembleUsingTraceIndex(Ensemble ensemble) throws Exception
	{
		int rowEntry = rowEntry(ensemble);
		long[] rows = new long[ensemble.traceCount()];
		for (int t = 0; t < rows.length; t++)
			rows[t] = ensemble.trace(t).header().getLong(rowEntry);
		ensemble.clearTraces(false);
		populate(ensemble, rows, rows.length);
	}

	protected int rowEntry(Ensemble ensemble) throws Exception
	{
		int index = ensemble.dictionary().getEntryIndex_ReturnInvalid(m_name, RowEntry);
		if (index < 0)
			throw new Exception("The ensemble's traces were not read from the trace table " + m_name);
		return index;
	}

	/**
	 * Writes the value of the ensemble's header entry field (in the table's name) into the column of
	 * that name, at the row each trace was read from; the column is added when the table lacks it.
	 */
	public synchronized void mergeHeaderValue(Ensemble ensemble, String field)
	{
		try
		{
			int rowEntry = rowEntry(ensemble);
			int entry = ensemble.dictionary().getEntryIndex(m_name, field);
			DataType type = ensemble.dictionary().getEntry(entry).PreferredType;
			int column = column_append(field, type == null || type == DataType.Text ? DataType.Float : type);
			for (int t = 0; t < ensemble.traceCount(); t++)
			{
				EnsembleTrace trace = ensemble.trace(t);
				putDouble(trace.header().getLong(rowEntry), column, trace.header().getDouble(entry));
			}
			saveCurrentSection();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
