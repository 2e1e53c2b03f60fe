package com.BrasaLin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.SharedApplicationData;

/** The rows of the log tables (ColumnSizedTable2, ColumnWidthTable): each line of the program's log files (the files of the Logs folder in the user's folder, as LogPanel shows them), with the name of its file. */
public class ColumnSizedTable2Model extends AbstractTableModel
{
	protected final TableScrollPane owner;
	protected final ArrayList<String[]> rows = new ArrayList<String[]>();

	public ColumnSizedTable2Model(TableScrollPane owner)
	{
		this.owner = owner;
		try
		{
			File folder = new File(SharedApplicationData.singleton().homeSubDirectory("Logs"));
			String[] names = folder.list();
			if (names != null)
			{
				Arrays.sort(names);
				for (String name : names)
				{
					File file = new File(folder, name);
					if (file.isFile())
						for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
							rows.add(new String[] { name, line });
				}
			}
		}
		catch (Exception e) { ExceptionMonitor.add(e); }
	}

	@Override
	public int getRowCount() { return rows.size(); }

	@Override
	public int getColumnCount() { return 2; }

	@Override
	public Object getValueAt(int row, int column) { return rows.get(row)[column]; }
}
