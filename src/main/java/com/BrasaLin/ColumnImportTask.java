/*
 * Recomputes an existing trace-table column from a parameter of the form name=expression. execute
 * resolves the column, then walks the trace table in blocks of 5000 rows. Each block is loaded
 * into one reused memory table and run through a fresh data source with the script, and the
 * resulting column is written back at the block's offset. Progress is reported per block,
 * cancellation is checked between blocks, and any exception marks the task failed with its
 * message.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.util.ArrayList;

/**
 * Fills an existing trace table column block by block: each block of rows is
 * copied into a temporary Table_Memory, computed through a data source, and
 * the resulting column is written back into the trace table.
 */
public class ColumnImportTask extends WorkerActionBase
{
	private static final String[] messages;

	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			messages[i] = decode(encoded[i]);
		}
	}

	// Restores the obfuscated string constants.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ColumnImportTask()
	{
		started = true;
		name = messages[9];
		running = false;
		sizeLimit = 512;
	}

	@Override
	protected void onParametersLoaded()
	{
	}

	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{
		try
		{
			String value = AppContext.getInstance().getParameters().string_get(messages[8], "");
			ArrayList<String> tokens = Tools_Strings.tokenizer_improved(value, '=');
			// Splitting on '=' must give at least two tokens; otherwise the task returns false
			// without touching the table.
			if (tokens.size() < 2)
			{
				return false;
			}

			// Only the left token names the target column, with its spaces stripped, while the
			// script is built from the whole parameter value.
			String columnName = Tools_Strings.removeSpace(tokens.get(0));
			System.out.println(messages[5] + columnName);

			ITraceTable gb = AppContext.getInstance().getData().traceTable();
			if (!gb.column_exists(columnName))
			{
				System.out.println(messages[1] + columnName);
				return false;
			}

			progressMonitor.setMessage_Level1(messages[0]);
			Table_Abstract table = new Table_Memory();
			table.setName(messages[6]);

			int samples = 5000;
			long index = 0;
			String source = messages[7] + value;
			String message = messages[2] + columnName + messages[4];
			
			while (index < gb.rowCount())
			{
				if (cancelled)
				{
					// Cancellation returns true, not a failure, and blocks already written stay in
					// place.
					return true;
				}
				// Example: index 10000 of 40000 rows reports 25 percent.
				progressMonitor.setPercentDone(100.0 * index / (double)gb.rowCount());

				// Clearing the rows lets the same memory table hold each block in turn.
				table.row_clear(false);

				gb.populateTable(table, index, samples);

				DataSource2 dataSource = RuntimeConfig.createDataSource(true, messages[3]);
				dataSource.addTable(table);
				dataSource.setActiveTable(table, 0);
				dataSource.runScript(source);

				// Capacity is the block size plus 1000 extra rows.
				Table_Abstract newTable = dataSource.getTable(messages[6], message, samples + 1000);

				int columnIndex = gb.column_indexOfColumn(columnName);
				DataType type = gb.column_type(columnIndex);
				int newTableColumnIndex = newTable.column_indexOfColumn(columnName);
				int rowIndex = newTable.row_count();

				// Only the rows the result table holds are written, so a short final block writes
				// fewer than 5000; row + index maps row 0 of the second block to trace row 5000.
				for (int row = 0; row < rowIndex; row++)
				{
					// Float columns receive floats, and every other type is written through
					// putInt.
					if (type == DataType.Float)
					{
						gb.putFloat(row + index, columnIndex, newTable.getFloat(row, newTableColumnIndex));
					}
					else
					{
						gb.putInt(row + index, columnIndex, newTable.getInt(row, newTableColumnIndex));
					}
				}

				dataSource.removeTable(messages[6]);
				// Each block's data source is closed before the next one is created, so in normal
				// flow only one is open at a time.
				dataSource.close();
				dataSource = null;

				System.gc();
				System.gc();
				System.gc();

				index = index + samples;
			}

			return true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
