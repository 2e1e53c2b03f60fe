/*
 * Writes every row of the application's trace table to a text file in a subdirectory of the
 * project path, with one header line and then one line per table row. execute builds the file name
 * from a registry value plus a fixed suffix, writes the column names, then writes each cell's
 * string form and reports progress to the monitor. Any exception is recorded and turned into a
 * false result with a failure reason. The static initializer fills the string table that the
 * constructor and execute read by fixed index.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter extends WorkerActionBase
{
	/**
	 * Nine strings filled once by the static initializer and read by fixed index; the constructor
	 * needs slot 0, so the class must finish static initialization first.
	 */
	private static final String[] decodedStrings;

	public CsvExporter()
	{
		started = true;
		name = decodedStrings[0];
		running = false;
		sizeLimit = 512;
	}

	@Override
	protected void onParametersLoaded() {}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			String name = Registry.string_get(decodedStrings[3], decodedStrings[4]);

			AppContext app = AppContext.getInstance();
			ITraceTable table = app.getData().traceTable();
			String path = Tools_FileSystem.confirmSubDirectoryExists(app.projectPath(), decodedStrings[6]);

			// The full path is the confirmed subdirectory, then the registry name, then the suffix
			// from slot 8.
			path = path + "" + name + decodedStrings[8];

			monitor.setMessage_Level1(decodedStrings[5]);

			BufferedWriter writer = new BufferedWriter(new FileWriter(path));

			for(int cc=0; cc < table.column_count(); cc++)
			{
				// The separator goes before every column except the first, so a line never starts
				// with one; data rows follow the same rule.
				if(cc>0) writer.write("");
				String t = table.column_name(cc);
				// Int, Float and Double columns each get a type-specific suffix on their header
				// name, and columns of any other type keep the bare name.
				if(table.column_type(cc) == DataType.Int)
					t += decodedStrings[2];
				if(table.column_type(cc) == DataType.Float)
					t += decodedStrings[7];
				if(table.column_type(cc) == DataType.Double)
					t += decodedStrings[1];
				writer.write(t);
			}
			writer.newLine();

			for(int rc=0; rc < table.rowCount(); rc++)
			{
				for(int cc=0; cc < table.column_count(); cc++)
				{
					if(cc>0) writer.write("");
					writer.write(table.getString(rc, cc));
				}
				writer.newLine();

				// Progress is sent only on rows 0, 1000, 2000 and so on; dividing by rowCount plus
				// one keeps it below 100, e.g. row 4000 of 4999 rows gives 80.
				if(rc%1000 == 0)
					monitor.setPercentDone(100.0 * rc / (table.rowCount() + 1L));
			}

			writer.close();
		}
		catch(Exception err)
		{
			// The caller learns of the failure through failureReason, failed and the false return,
			// not through a thrown exception.
			ExceptionMonitor.add(err);
			failureReason = err.getMessage();
			failed = true;
			return false;
		}

		return true;
	}

	static
	{
		String[] parts = new String[9];
		String[] instances = parts;
		int index = 0;

		String csv = "";
		int state = -1;
		while(true)
		{
			// Each string is XOR-ed with a repeating five-value key
			char[] chars = csv.toCharArray();
			for(int pos = 0; pos < chars.length; pos++)
			{
				int key;
				switch(pos % 5)
				{
					case 0: key = 22; break;
					case 1: key = 121; break;
					case 2: key = 37; break;
					case 3: key = 12; break;
					default: key = 40; break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
			}
			// Interning makes equal results share one String instance.
			String decoded = new String(chars).intern();

			// The states run in a fixed order: state -1 (default) stores slot 0, each case k
			// stores slot k+1, and case 7 stores slot 8, publishes the array to decodedStrings and
			// leaves the loop.
			switch(state)
			{
				case 0: instances[index] = decoded; instances = parts; index = 2; csv = ""; state = 1; continue;
				case 1: instances[index] = decoded; instances = parts; index = 3; csv = ""; state = 2; continue;
				case 2: instances[index] = decoded; instances = parts; index = 4; csv = ""; state = 3; continue;
				case 3: instances[index] = decoded; instances = parts; index = 5; csv = ""; state = 4; continue;
				case 4: instances[index] = decoded; instances = parts; index = 6; csv = ""; state = 5; continue;
				case 5: instances[index] = decoded; instances = parts; index = 7; csv = ""; state = 6; continue;
				case 6: instances[index] = decoded; instances = parts; index = 8; csv = ""; state = 7; continue;
				case 7: instances[index] = decoded; decodedStrings = parts; break;
				default: instances[index] = decoded; instances = parts; index = 1; csv = ""; state = 0; continue;
			}
			break;
		}
	}
}
