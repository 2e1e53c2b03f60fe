/*
 * Exports the project's trace table to a text file as a work task. execute builds the output path
 * under the project directory and writes one header line of column labels, then one line of cell
 * strings per row, reporting progress as it goes. The task name, folder, file suffix and type tags
 * come from the strings array, which is filled once at class load through decodeString.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedWriter;
import java.io.FileWriter;

public class TableTextExporter extends WorkTask
{
	private static final String[] strings = loadStrings();

	public TableTextExporter()
	{
		this.autoStart = true;
		this.name = strings[0];
		this.writable = false;
		this.chunkSize = 512;
	}

	@Override
	protected void onParametersLoaded()
	{
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try
		{
			String tableName = Config3.string_get(strings[2], strings[8]);
			AppContext projectContext = AppContext.getInstance();
			ITraceTable table = projectContext.getTraceTable();
			String dataPath = Tools_FileSystem.confirmSubDirectoryExists(projectContext.projectPath(), strings[5]);
			// The returned directory path is joined directly with the table name and a suffix from
			// strings.
			String fileName = dataPath + "" + tableName + strings[7];
			monitor.setMessage_Level1(strings[1]);
			BufferedWriter writeFile = new BufferedWriter(new FileWriter(fileName));

			for (int i = 0; i < table.column_count(); i++)
			{
				if (i >= 1)
				{
					writeFile.write("");
				}

				String label = table.column_name(i);

				// Int, Float, Double and Long columns each get their own tag appended to the
				// label; other types keep the bare column name.
				if (table.column_type(i) == DataType.Int)
				{
					label = label + strings[4];
				}

				if (table.column_type(i) == DataType.Float)
				{
					label = label + strings[9];
				}

				if (table.column_type(i) == DataType.Double)
				{
					label = label + strings[6];
				}

				if (table.column_type(i) == DataType.Long)
				{
					label = label + strings[3];
				}

				writeFile.write(label);
			}

			writeFile.newLine();

			for (long i = 0; i < table.rowCount(); i++)
			{
				for (int j = 0; j < table.column_count(); j++)
				{
					if (j >= 1)
					{
						writeFile.write("");
					}

					writeFile.write(table.getString(i, j));
				}

				writeFile.newLine();

				// Progress is updated every 1000 rows, starting at row 0, and the +1 keeps the
				// value under 100: row 2000 of 4000 gives 100*2000/4001, about 49.99.
				if ((i % 1000) == 0)
				{
					monitor.setPercentDone(100.0 * (double) i / (table.rowCount() + 1));
				}
			}

			writeFile.close();
			return true;
		}
		catch (Exception err)
		{
			// Any exception, including one from creating or writing the file, goes to
			// ExceptionMonitor and is recorded on the task before returning false.
			ExceptionMonitor.add(err);
			this.failureReason = err.getMessage();
			this.failed = true;
			return false;
		}
	}

	private static String[] loadStrings()
	{
		return decode(new String[] { "", "", "", "", "", "", "", "", "", "" });
	}

	private static String[] decode(String[] encoded)
	{
		String[] result = new String[encoded.length];

		for (int index = 0; index < encoded.length; index++)
		{
			result[index] = decodeString(encoded[index]);
		}

		return result;
	}

	// each character is XOR-ed with a five-entry repeating key
	private static String decodeString(String s)
	{
		char[] charArray = s.toCharArray();

		for (int i = 0; i < charArray.length; i++)
		{
			int key;

			// The key follows the character index: index 7 gives 7 % 5 = 2 and key 94, and the
			// same XOR applied twice restores a character.
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 94;
					break;
				case 3:
					key = 114;
					break;
				default:
					key = 100;
					break;
			}

			charArray[i] = (char) (charArray[i] ^ key);
		}

		// Interned, so equal decoded texts share one instance.
		return new String(charArray).intern();
	}
}
