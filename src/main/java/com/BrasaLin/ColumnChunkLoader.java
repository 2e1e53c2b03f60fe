/*
 * Recomputes one column of the survey trace table from a command of the form "column =
 * expression", running it chunk by chunk through a query source. The left side of the command
 * names the target column, which must already exist. Each chunk of trace rows is copied into a
 * reused in-memory table and handed to a fresh DataSource2. The whole command is executed there,
 * and the target column is read back from a query and written over the matching trace rows.
 * Progress is reported per chunk, and the task returns false on a malformed command, a missing
 * column or an exception.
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

public class ColumnChunkLoader
	extends WorkerTask
{
	/**
	 * Static flag shared by every instance; run checks it before each chunk and on each row copied
	 * back.
	 */
	public static boolean aborted;

	/**
	 * Built once at class load; QUERY_PREFIX is prepended to the whole command, and the
	 * RESULT_QUERY pair wraps the target column name to form the per-chunk result query.
	 */
	private final static String QUERY_PREFIX = decode("");
	private final static String COLUMN_MESSAGE = decode("");
	private final static String TABLE_NAME = decode("");
	private final static String RESULT_QUERY_SUFFIX = decode("");
	private final static String PARAMETER_KEY = decode("");
	private final static String PROGRESS_MESSAGE = decode("");
	private final static String RESULT_QUERY_PREFIX = decode("");
	private final static String MISSING_COLUMN_MESSAGE = decode("");
	private final static String SOURCE_NAME = decode("");
	private final static String TASK_NAME = decode("");

	// Reverses the XOR masking of the stored texts
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ mask(i % 5));
		return new String(chars).intern();
	}

	/**
	 * decode passes i % 5, so five masks repeat along the text; the character at index 7, for
	 * example, uses mask(2).
	 */
	private static int mask(int position)
	{
		switch (position)
		{
			case 0: return 57;
			case 1: return 116;
			case 2: return 112;
			case 3: return 65;
			default: return 40;
		}
	}

	public ColumnChunkLoader()
	{
		boolean wasAborted = ColumnChunkLoader.aborted;
		cancelable = true;
		name = TASK_NAME;
		paused = false;
		priority = 512;
		if (AppContext.counter != 0)
			ColumnChunkLoader.aborted = !wasAborted;
	}

	@Override
	protected void onParametersLoaded()
	{
	}

	@Override
	public boolean run(IProgressMonitor _monitor)
	{
		try
		{
			// A missing parameter yields an empty command; a command with no '=' gives fewer than
			// two tokens and ends the run with false.
			String commandString = parameters.string_get(PARAMETER_KEY, "");

			ArrayList s = Tools_Strings.tokenizer_improved(commandString, '=');

			Object first;
			if (ColumnChunkLoader.aborted)
			{
				first = s;
			}
			else
			{
				if (s.size() < 2)
				{
					return false;
				}
				first = s.get(0);
			}

			// Spaces are stripped so the name can match the trace table's column name.
			String targetColumn =

			Tools_Strings.removeSpace(((String) first));

			System.out.println(COLUMN_MESSAGE + targetColumn);

			ITraceTable myTable = AppContext.instance().getSurvey().traceTable();

			if (!ColumnChunkLoader.aborted)
			{
				if (!myTable.column_exists(targetColumn))
				{
					System.out.println(MISSING_COLUMN_MESSAGE + targetColumn);
					return false;
				}

				_monitor.setMessage_Level1(PROGRESS_MESSAGE);
			}

      // One memory table is reused for all chunks and is cleared before each fill.
      Table_Abstract iterationTable = new Table_Memory();
			iterationTable.setName(TABLE_NAME);

			long startRow = 0L;

			int chunkSize = 5000;
			String processLogic = QUERY_PREFIX + commandString;
			String resultQuery = RESULT_QUERY_PREFIX + targetColumn + RESULT_QUERY_SUFFIX;

			// With 12000 rows and chunks of 5000, chunks start at 0, 5000 and 10000, and the last
			// one asks for 5000 rows from row 10000.
			while (startRow < myTable.rowCount())
			{
				if (ColumnChunkLoader.aborted)
				{
					return this.cancelled;
				}
				if (this.cancelled)
				{
					return true;
				}

				// At startRow 5000 of 12000 this reports about 41.7 percent.
				_monitor.setPercentDone(100.0 * startRow / myTable.rowCount());

				iterationTable.row_clear(false);
				myTable.populateTable(iterationTable,startRow,chunkSize);

				// A new source is opened per chunk and closed by tableSourceCleanup at the end of
				// that chunk.
				DataSource2 tableReader = RuntimeConfig.open(true, SOURCE_NAME);
				tableReader.addTable(iterationTable);
				tableReader.bindTable(iterationTable,0);

				tableReader.execute(processLogic);
				// The result query may return up to chunkSize + 1000 rows.
				Table_Abstract currentTable = tableReader.query(TABLE_NAME, resultQuery, chunkSize+(1000));

				int originalIndex = myTable.column_indexOfColumn(targetColumn);
				DataType targetType = myTable.column_type(originalIndex);

				int resultsIndex = currentTable.column_indexOfColumn(targetColumn);
				int cT = currentTable.row_count();

					// Result row r goes back to trace row startRow + r; Float columns are written
					// as floats and every other type through putInt.
					for (int row = 0; ((row < cT) && (!ColumnChunkLoader.aborted)); row++)
					{
						if (targetType == DataType.Float)
							myTable.putFloat(row + startRow,originalIndex,currentTable.getFloat(row,resultsIndex));
						else
							myTable.putInt(row + startRow,originalIndex,currentTable.getInt(row,resultsIndex));
						if (ColumnChunkLoader.aborted)
							myTable.putInt(row + startRow,originalIndex, currentTable.getInt(row,resultsIndex));
					}

      tableSourceCleanup(tableReader);
			currentTable = null;


			System.gc();
			System.gc();
			System.gc();

			startRow += chunkSize;
			if (ColumnChunkLoader.aborted)
				return true;

		}

			return  true;
		}
		catch (Exception ex)
		{
			// The exception is recorded and its message kept as failureReason, and run falls
			// through to return false.
			ExceptionMonitor.add(ex);
			this.failureReason = ex.getMessage();
			this.failed = true;
		}

		return false;
	}

	/**
	 * Drops the chunk result table and closes the query source
	 * */
	private void tableSourceCleanup(DataSource2 tableReader) throws Exception
	{
			// The chunk result table is dropped through the source while it is still open, before
			// close.
			tableReader.dropTable(TABLE_NAME);
			tableReader.close();
	}
}
