package com.BrasaLin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The exceptions the program logged (ResultTabsPanel's database): the file the exception monitor
 * appends each stack trace to, read as one entry a trace (its exception line, the place it was
 * thrown and the whole trace).
 */
public class LogDatabase
{
	public static class Entry
	{
		public String exception = "";
		public String location = "";
		public StringBuilder trace = new StringBuilder();
	}

	protected final ArrayList<Entry> entries = new ArrayList<Entry>();

	public LogDatabase(String path) throws Exception
	{
		File file = new File(path == null ? "" : path);
		if (!file.isFile()) return;
		Entry entry = null;
		for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r?\n"))
		{
			String text = line.trim();
			if (text.isEmpty()) continue;
			boolean part = line.startsWith("\t") || text.startsWith("at ") || text.startsWith("...") || text.startsWith("Caused by") || text.startsWith("Suppressed");
			if (!part || entry == null)
			{
				entry = new Entry();
				entry.exception = text;
				entries.add(entry);
			}
			else if (entry.location.isEmpty() && text.startsWith("at "))
			{
				entry.location = text.substring(3);
			}
			entry.trace.append(line).append('\n');
		}
	}

	public int size() { return entries.size(); }

	public Entry get(int index) { return entries.get(index); }

	/** The entries as a table: exception, the place it was thrown and the whole trace, one row an entry. */
	public TableModel getDataSource()
	{
		return new AbstractTableModel()
		{
			@Override
			public int getRowCount() { return entries.size(); }

			@Override
			public int getColumnCount() { return 3; }

			@Override
			public Object getValueAt(int row, int column)
			{
				Entry e = entries.get(row);
				return column == 0 ? e.exception : column == 1 ? e.location : e.trace.toString();
			}
		};
	}
}
