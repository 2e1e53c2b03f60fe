/*
 * Imports a comma-separated text file from a project subdirectory into a freshly rebuilt trace
 * table. execute reads the first line as column headers and picks each column type from the
 * header's suffix. It then deletes and recreates the trace-table directory and streams data rows
 * into an in-memory table, which is flushed to the TraceTable every 1000 rows and once at the end.
 * On success it finishes appending, reloads the application's trace table and broadcasts
 * TraceTableReloaded. A missing file, an empty file or an exception makes it return false.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.TraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceTableLoader extends WorkerActionBase
{
	public TraceTableLoader()
	{
		this.started = true;
		this.name = stringTable[14];
		this.running = false;
		this.sizeLimit = 512;
	}

	@Override
	protected void onParametersLoaded()
	{
	}

	@Override
	public boolean execute(IProgressMonitor obj)
	{
		try
		{
			// The table name comes from the parameters, with stringTable[13] used when none is
			// set.
			String tableName = AppContext.getInstance().getParameters().string_get(stringTable[0], stringTable[13]);
			AppController appCon = AppController.getInstance();
			String path = Tools_FileSystem.confirmSubDirectoryExists(appCon.projectPath(), stringTable[12]);
			String fileName = path + "" + tableName + stringTable[8];
			if (!Tools_FileSystem.exists_file(fileName))
			{
				// A missing file sets failureReason but leaves failed unset.
				failureReason = stringTable[4];
				return false;
			}
			obj.setMessage_Level1(stringTable[6]);

			@SuppressWarnings("resource")
			BufferedReader r = new BufferedReader(new FileReader(fileName));
			String line = r.readLine();
			String TraceTablePath;
			// An empty file shows a dialog and returns false, leaving the existing trace table
			// untouched.
			if (line == null)
			{
				r.close();
				JOptionPane.showMessageDialog(null, stringTable[10], stringTable[7], JOptionPane.OK_OPTION);
				return false;
			} else
				TraceTablePath = appCon.projectPath() + "" + stringTable[9];
			String pathStr = TraceTablePath;
			// The loaded table is released before its directory is deleted and recreated.
			appCon.releaseTraceTable();
			Tools_FileSystem.deletePathIfExists(pathStr);
			pathStr = Tools_FileSystem.confirmSubDirectoryExists(appCon.projectPath(), stringTable[9]);

			Table_Abstract table = new Table_Memory();
			table.setName(stringTable[13]);
			ArrayList<String> headers = Tools_Strings.tokenizer_comma(line, true);
			DataType[] colTypes = new DataType[headers.size()];
			int index;

			index = 0;
			for (String str : headers)
			{
				// Columns default to Float, and a later suffix match overrides an earlier one. Any
				// matching suffix strips two trailing characters, so a 7-character header becomes
				// a 5-character column name.
				DataType type = DataType.Float;
				String str2 = str;
				if (str.endsWith(stringTable[2]))
				{
					type = DataType.Double;
					str2 = str.substring(0, str.length() - 2);
				}
				if (str.endsWith(stringTable[5]))
				{
					type = DataType.Float;
					str2 = str.substring(0, str.length() - 2);
				}
				if (str.endsWith(stringTable[11]))
				{
					type = DataType.Int;
					str2 = str.substring(0, str.length() - 2);
				}
				table.column_append(str2, type);
				colTypes[index++] = type;
			}
			TraceTable traceTable = new TraceTable(pathStr, stringTable[13], table, 8);
			line = r.readLine();
			int rowCnt = 0;
			while (true)
			{
				if (line != null)
				{
					ArrayList<String> strArray = Tools_Strings.tokenizer_improved(line, ',');
					int row_increment = table.row_increment();
					index = 0;
					for (String str : strArray)
					{
						// Null or empty fields are stored as stringTable[1]. Each field goes to
						// the column matching its position in the line.
						if (str != null)
						{
							if (!str.isEmpty())
							{
								table.putString(row_increment, index, str);
							} else
								table.putString(row_increment, index, stringTable[1]);
						} else
							table.putString(row_increment, index, stringTable[1]);
						index++;
					}
					line = r.readLine();

					// Flushing at 1000 rows keeps the in-memory table small. For example, 2500
					// rows flush twice here and leave 500 rows for the end-of-file branch.
					if (table.row_count() >= 1000)
					{
						traceTable.appendTable(table);
						table.row_clear(false);
					}
					++rowCnt;
					// Progress is reported every 10000 rows, at rows 10000, 20000 and so on.
					if (rowCnt % 10000 == 0)
						obj.setMessage_Level1(stringTable[3] + Integer.toString(rowCnt));
				} else
				{
					// At end of file the remaining partial batch is appended before
					// finishedAppending, then the reader is closed and the reload is announced.
					int rowCnt0 = table.row_count();
					if (rowCnt0 >= 1)
					{
						traceTable.appendTable(table);
						table.row_clear(false);
					}
					traceTable.finishedAppending(null);
					r.close();
					appCon.reloadTraceTable();
					Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
					return true;
				}
			}
		} catch (Exception ex)
		{
			// Exceptions set both failureReason and failed, unlike the earlier early returns.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}

	private static final String[] stringTable;

	// Decodes the string table
	static
	{
		// Fills the 15 slots in order. Each pass XORs the current string with a key that cycles
		// every five characters and stores the result at startIndex. The first pass, with
		// stringNumber -1, takes the default branch into slot 0. Cases 0 to 12 then fill slots 1
		// to 13, and case 13 fills slot 14 and leaves the loop.
		String[] stringArray = new String[15];
		String str;
		int stringNumber;
		int i;
		int startIndex;
		char[] charArray;
		int charArrLen;
		int key;
		stringNumber = -1;
		startIndex = 0;
		str = "";
		decode: while (true)
		{
			charArray = str.toCharArray();
			charArrLen = charArray.length;
			i = 0;
			while (charArrLen > i)
			{
				switch (i % 5)
				{
				case 0:
					key = 0x34;
					break;
				case 1:
					key = 0x45;
					break;
				case 2:
					key = 0x4a;
					break;
				case 3:
					key = 0x6f;
					break;
				default:
					key = 0x15;
					break;
				}
				charArray[i] = (char) (charArray[i] ^ key);
				++i;
			}
			str = (new String(charArray));
			str = str.intern();
			switch (stringNumber)
			{
				case 0:
					stringArray[1] = str;
					startIndex = 2;
					str = "";
					stringNumber = 1;
					break;
				case 1:
					stringArray[startIndex] = str;
					startIndex = 3;
					str = "";
					stringNumber = 2;
					break;
				case 2:
					stringArray[startIndex] = str;
					startIndex = 4;
					str = "";
					stringNumber = 3;
					break;
				case 3:
					stringArray[startIndex] = str;
					startIndex = 5;
					str = "";
					stringNumber = 4;
					break;
				case 4:
					stringArray[startIndex] = str;
					startIndex = 6;
					str = "";
					stringNumber = 5;
					break;
				case 5:
					stringArray[startIndex] = str;
					startIndex = 7;
					str = "";
					stringNumber = 6;
					break;
				case 6:
					stringArray[startIndex] = str;
					startIndex = 8;
					str = "";
					stringNumber = 7;
					break;
				case 7:
					stringArray[startIndex] = str;
					startIndex = 9;
					str = "";
					stringNumber = 8;
					break;
				case 8:
					stringArray[startIndex] = str;
					startIndex = 10;
					str = "";
					stringNumber = 9;
					break;
				case 9:
					stringArray[startIndex] = str;
					startIndex = 11;
					str = "";
					stringNumber = 10;
					break;
				case 10:
					stringArray[startIndex] = str;
					startIndex = 12;
					str = "";
					stringNumber = 11;
					break;
				case 11:
					stringArray[startIndex] = str;
					startIndex = 13;
					str = "";
					stringNumber = 12;
					break;
				case 12:
					stringArray[startIndex] = str;
					startIndex = 14;
					str = "";
					stringNumber = 13;
					break;
				case 13:
					stringArray[startIndex] = str;
					break decode;
				default:
					stringArray[startIndex] = str;
					startIndex = 1;
					str = "";
					stringNumber = 0;
			}
		}
		stringTable = stringArray;
	}
}
