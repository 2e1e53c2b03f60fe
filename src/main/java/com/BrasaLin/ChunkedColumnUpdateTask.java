/*
 * Rewrites one column of the current dataset's trace table from a configuration string of the form
 * column = expression. execute splits the string on '=', checks that the target column exists,
 * then walks the table in 5000-row chunks. Each chunk is copied into an in-memory table, loaded
 * into a new data source, run through a statement built from the whole string and queried back,
 * and the result is written into the target column as float or int. Progress and cancellation go
 * through the monitor, and errors go into the failure fields inherited from WorkTask.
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

public class ChunkedColumnUpdateTask extends WorkTask
{
	private static final String[] stringTable;
	static
	{
		// Fills the ten-entry table at class load: the first pass writes slot 0, then each value
		// of ic from 0 to 7 writes the next slot and advances vk. Case 8 writes slot 9, publishes
		// the array and ends the loop.
		int ic = -1;
		String[] st = new String[10];
		String s = "";
		int vk = 0;
		decode: do
		{
			char[] xs = s.toCharArray();
			int i = xs.length;
			char[] cArray = xs;
			for (int i2 = 0; i > i2; i2++)
			{
				int n;
				int n2 = i2;
				switch (i2 % 5)
				{
				case 0:
				{
					n = 80;
					break;
				}
				case 1:
				{
					n = 94;
					break;
				}
				case 2:
				{
					n = 123;
					break;
				}
				case 3:
				{
					n = 89;
					break;
				}
				default:
				{
					n = 75;
					break;
				}
				}
				int n3 = n;
				cArray[n2] = (char) (cArray[n2] ^ n3);
			}
			String k = new String(cArray);
			k = k.intern();
			switch (ic)
			{
			case 0:
			{
				st[vk] = k;
				s = "";
				vk = 2;
				ic = 1;
				break;
			}
			case 1:
			{
				st[vk] = k;
				s = "";
				vk = 3;
				ic = 2;
				break;
			}
			case 2:
			{
				st[vk] = k;
				s = "";
				vk = 4;
				ic = 3;
				break;
			}
			case 3:
			{
				st[vk] = k;
				s = "";
				vk = 5;
				ic = 4;
				break;
			}
			case 4:
			{
				st[vk] = k;
				s = "";
				vk = 6;
				ic = 5;
				break;
			}
			case 5:
			{
				st[vk] = k;
				s = "";
				vk = 7;
				ic = 6;
				break;
			}
			case 6:
			{
				st[vk] = k;
				s = "";
				vk = 8;
				ic = 7;
				break;
			}
			case 7:
			{
				st[vk] = k;
				s = "";
				vk = 9;
				ic = 8;
				break;
			}
			case 8:
			{
				st[vk] = k;
				stringTable = st;
				break decode;
			}
			default:
			{
				st[vk] = k;
				s = "";
				vk = 1;
				ic = 0;
			}
			}
		} while (true);
	}

	public static int guard;

	/**
	 * Starts automatically, is marked non-writable and sets chunkSize to 512.
	 */
	public ChunkedColumnUpdateTask()
	{
		if (guard != 0)
			AppContext.guardFlag = !AppContext.guardFlag;

		autoStart = true;
		name = stringTable[9];
		writable = false;
		chunkSize = 512;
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
			String filterCriteria = Config3.string_get(stringTable[2], "");
			ArrayList<String> list = Tools_Strings.tokenizer_improved(filterCriteria, '=');
			String targetColName;
			// The setting must split into at least two tokens on '='. Otherwise execute falls
			// through and returns false without setting failed.
			if (guard != 0 || list.size() >= 2)
			{
				targetColName = list.get(0);
				targetColName = Tools_Strings.removeSpace(targetColName);
				System.out.println(stringTable[6] + targetColName);
				ITraceTable tbl = AppContext.current().dataset().traceTable();
				if (guard == 0)
				{
					if (!tbl.column_exists(targetColName))
					{
						System.out.println(stringTable[7] + targetColName);
						return false;
					}
					monitor.setMessage_Level1(stringTable[5]);
				}
				Table_Abstract tbl2 = new Table_Memory();
				tbl2.setName(stringTable[3]);
				long row = 0L;
				int range = 5000;
				String filterStatement = stringTable[4] + filterCriteria;
				String queryStatement = stringTable[1] + targetColName + stringTable[8];
				// row advances by range on each pass, so a 12000-row table is handled as chunks
				// starting at rows 0, 5000 and 10000.
				loop: while (row < tbl.rowCount())
				{
					if (guard != 0)
						return cancelled;
					if (cancelled)
						return true;
					monitor.setPercentDone(100.0 * row / tbl.rowCount());
					// tbl2 is cleared and refilled for every chunk, so only the current rows reach
					// the new data source.
					tbl2.row_clear(false);
					tbl.populateTable(tbl2, row, range);
					DataSource2 ds = RuntimeConfig.open(true, stringTable[0]);
					ds.addTable(tbl2);
					ds.insertRow(tbl2, 0);
					ds.countRows(filterStatement);
					// The query result is capped at range + 1000 rows.
					Table_Abstract tbl3 = ds.queryTable(stringTable[3], queryStatement, range + 1000);
					int col1 = tbl.column_indexOfColumn(targetColName);
					DataType dt = tbl.column_type(col1);
					do
					{
						int col2 = tbl3.column_indexOfColumn(targetColName);
						for (int i = 0, j = tbl3.row_count(); i < j; i++)
						{
							// Results are written at row + i, so the query must return rows in
							// chunk order. Float columns use putFloat, and every other type goes
							// through putInt.
							if (guard == 0 && dt == DataType.Float)
							{
								tbl.putFloat(row + i, col1, tbl3.getFloat(i, col2));
								if (guard == 0)
									continue;
							}
							if (dt == DataType.Float)
								break loop;
							tbl.putInt(row + i, col1, tbl3.getInt(i, col2));
							if (guard == 0)
								continue;
						}
						// The chunk's table is removed and the data source closed before
						// advancing, so each chunk works against a fresh source.
						ds.removeTable(stringTable[3]);
						ds.close();
						tbl3 = null;
						System.gc();
						System.gc();
						System.gc();
						row += range;
						if (guard == 0)
							continue loop;
						return true;
					} while (true);
				}
				return true;
			}
		} catch (Exception ex)
		{
			// An exception records its message as failureReason and sets failed, and execute then
			// returns false.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
		}
		return false;
	}
}
