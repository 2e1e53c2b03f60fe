/*
 * Exports the application's trace table as delimited text. execute deletes and recreates a project
 * subdirectory, then writeTraceTable writes a header of column names and one line per row, joining
 * cells with a separator from the static string table. Failures are logged, stored in
 * failureReason and failed, and return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TraceTableExporter
	extends
		WorkerActionBase
{
	/**
	 * Filled once by the static block; slots 1–5 supply the subdirectory, task name, output file
	 * name, progress message and column separator.
	 */
	private static final String[] strings9;
	static
	{
		// Decode the string table.
		String[] strings = new String[6];
		String[] currentReceiver = strings;
		int current = 0;
		String currentString = "";
		int state = -1;
		// Each pass XORs the pending string with a key that cycles every five characters, stores
		// it in slot current, then picks the next slot. state runs -1, 0, 1, 2, 3, 4, so six
		// passes fill slots 0–5 and case 4 exits.
		while (true)
		{
			int previous = state;
			char[] currentChars = currentString.toCharArray();
			int length;

			for (int i = 0; (length = currentChars.length) > i; i++)
			{
				currentChars[i] = (char) (currentChars[i] ^ switch (i % 5)
				{
					case 0  -> 30;
					case 1  -> 24;
					case 2  -> 124;
					case 3  -> 60;
					default -> 111;
				});
			}
			currentString = new String(currentChars).intern();
			switch (previous)
			{
				case 0  ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = strings;
					current = 2;
					currentString = "";
					state = 1;
					continue;
				}
				case 1  ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = strings;
					current = 3;
					currentString = "";
					state = 2;
					continue;
				}
				case 2  ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = strings;
					current = 4;
					currentString = "";
					state = 3;
					continue;
				}
				case 3  ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = strings;
					current = 5;
					currentString = "";
					state = 4;
					continue;
				}
				case 4  ->
				{
					currentReceiver[current] = currentString;
					break;
				}
				default ->
				{
					currentReceiver[current] = currentString;
					currentReceiver = strings;
					current = 1;
					currentString = "";
					state = 0;
					continue;
				}
			}
			break;
		}
		strings9 = strings;
	}

	public TraceTableExporter ()
	{
		super();
		started = true;
		name = strings9[2];
		running = false;
		sizeLimit = 512;
		// Each construction while ColumnImportTask.tripped is set flips AppController.flowFlag, so
		// two such constructions leave it unchanged.
		if (ColumnImportTask.tripped)
		{
			AppController.flowFlag = !AppController.flowFlag;
		}
	}

	@Override
	protected void onParametersLoaded ()
	{
	}

	protected boolean writeTraceTable (IProgressMonitor pm)
	{
		try
		{
			pm.setMessage_Level1(strings9[4]);
			AppController c = AppController.getInstance();
			ITraceTable table = c.traceData().traceTable();
			String directory = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings9[1]);
			String filename = directory + "" + strings9[3];
			BufferedWriter writer = new BufferedWriter(new FileWriter(filename));

			// Write header.
			for (int i = 0; i < table.column_count(); i++)
			{
				if (i >= 1)
					writer.write(strings9[5]);
				writer
						.write(table
								.column_name(i));
			}
			writer.newLine();
			// Write data.
			for (int i = 0; i < table.rowCount(); i++)
			{
				for (int j = 0; j < table.column_count(); j++)
				{
					if (j >= 1)
						writer.write(strings9[5]);
					writer
							.write(table
									.getString(i, j));
				}
				writer.newLine();
				// Progress updates only every 1000th row, starting at row 0; the long sum avoids
				// int overflow. For example, row 1000 of 4999 reports 100*1000/5000 = 20%.
				if (i % 1000 == 0)
				{
					pm.setPercentDone(100.0 * i / (table.rowCount() + 1L));
				}
			}
			writer.close();
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

	@Override
	public boolean execute (IProgressMonitor pm)
	{
		try
		{
			AppController c = AppController.getInstance();
			c.traceData().traceTable();
			// Removing the subdirectory first makes the export replace earlier contents;
			// writeTraceTable then finds it already created.
			Tools_FileSystem.deletePathIfExists(c.projectPath() + "" + strings9[1]);
			String directory = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings9[1]);
			String filename = directory + "" + strings9[0];

			if (!writeTraceTable(pm)) return false;
			return true;
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			return false;
		}
	}

}
