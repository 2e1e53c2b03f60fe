package com.SoldeBex.Data.TraceTable;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

/**
 * The traces of a project: its on-disk trace table (TraceTable_Huge), found in the project's folder
 * by open(), with the jobs done on the whole table.
 */
public class TraceTable_Wrapper implements ITraceTable_Wrapper
{
	protected final TraceTable_Huge m_table;
	protected long[] m_preparedRows = new long[0];

	public TraceTable_Wrapper(TraceTable_Huge table)
	{
		m_table = table;
	}

	/**
	 * Opens the trace table found in the folder, else in a folder below it (the newest when there are
	 * several); null when there is none.
	 */
	public static TraceTable_Wrapper open(String folder) throws Exception
	{
		File header = newestHeader(new File(folder), 2);
		if (header == null)
			return null;
		String name = header.getName().substring(0, header.getName().length() - ".header".length());
		return new TraceTable_Wrapper(new TraceTable_Huge(header.getParent(), name));
	}

	/** The newest trace table header in the folder; only when it holds none, the newest in the folders below it (depth levels). */
	protected static File newestHeader(File folder, int depth)
	{
		File newest = null;
		File[] files = folder.listFiles();
		for (int pass = 0; pass < 2 && newest == null; pass++)
			for (int i = 0; files != null && i < files.length; i++)
			{
				File found = pass == 0 ? (isTraceTableHeader(files[i]) ? files[i] : null) : (files[i].isDirectory() && depth > 1 ? newestHeader(files[i], depth - 1) : null);
				if (found != null && (newest == null || found.lastModified() > newest.lastModified()))
					newest = found;
			}
		return newest;
	}

	protected static boolean isTraceTableHeader(File file)
	{
		if (!file.getName().endsWith(".header") || !new File(file.getParent(), file.getName().replaceAll("\\.header$", ".data")).exists())
			return false;
		try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
		{
			return in.readInt() == 92876464 && in.readInt() == 1000;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** Writes what changed and closes the table. */
	public void close()
	{
		try
		{
			m_table.close();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public ITraceTable traceTable()
	{
		return m_table;
	}

	/** The folder of the trace table's files. */
	public String path()
	{
		return m_table.path();
	}

	/**
	 * Writes the column to NAME.txt beside the table: a line of row and value a trace, the killed
	 * ones (see TraceTable_Huge.KilledColumn) only with exportAll.
	 */
	public void exportColumn(String name, boolean exportAll)
	{
		try (BufferedWriter w = new BufferedWriter(new FileWriter(new File(path(), name + ".txt"))))
		{
			int column = m_table.column_indexOfColumn(name);
			int killed = m_table.column_indexOfColumn(TraceTable_Huge.KilledColumn);
			if (column < 0)
				throw new Exception("No column " + name);
			for (long row = 0; row < m_table.rowCount(); row++)
			{
				if (!exportAll && killed >= 0 && m_table.getDouble(row, killed) != 0)
					continue;
				w.write(row + "\t" + m_table.getString(row, column));
				w.newLine();
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax, String yColumnName, int yMin, int yMax) throws Exception
	{
		m_table.populateEnsemble(ensemble, xColumnName, xMin, xMax, yColumnName, yMin, yMax);
	}

	public void populateEnsemble(Ensemble ensemble, String xColumnName, int xMin, int xMax) throws Exception
	{
		m_table.populateEnsemble(ensemble, xColumnName, xMin, xMax);
	}

	/** Notes the rows whose value in the column lies from min_out to max_out, for setIntValueUsingPreparedIndices. */
	public void prepareIndexColumn(String columnName, int min_out, int max_out) throws Exception
	{
		int column = m_table.column_indexOfColumn(columnName);
		if (column < 0)
			throw new Exception("No column " + columnName);
		long[] rows = new long[16];
		int count = 0;
		for (long row = 0; row < m_table.rowCount(); row++)
		{
			int value = m_table.getInt(row, column);
			if (value < min_out || value > max_out)
				continue;
			if (count == rows.length)
				rows = java.util.Arrays.copyOf(rows, 2 * count);
			rows[count++] = row;
		}
		m_preparedRows = java.util.Arrays.copyOf(rows, count);
	}

	/** Gives the rows noted by prepareIndexColumn the value in the column, and saves them. */
	public void setIntValueUsingPreparedIndices(String columnName, int value) throws Exception
	{
		int column = m_table.column_indexOfColumn(columnName);
		if (column < 0)
			throw new Exception("No column " + columnName);
		for (long row : m_preparedRows)
			m_table.putInt(row, column, value);
		m_table.saveCurrentSection();
	}

	/** Drops the table's rows-by-value indices (receivers' among them); they are made again from the current values. */
	public void recreateReceiverIndex()
	{
		m_table.dropIndices();
	}
}
