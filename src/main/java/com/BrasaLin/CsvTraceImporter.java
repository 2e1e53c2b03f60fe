/*
 * Imports a comma-separated file from a project subdirectory into a new trace table, replacing the
 * existing one. execute finds the file from a stored parameter and reads the header to choose a
 * name and a DataType for each column. It then reads every data line into an in-memory
 * Table_Memory, which is flushed to the TraceTable in blocks of 1000 rows. After the last partial
 * block is appended, the context reloads the trace table and a TraceTableReloaded message is
 * broadcast. Errors are recorded, copied into errorMessage and mark the task failed.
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

public class CsvTraceImporter extends ProgressTask
{
	//***************************************************************
	//* public constructors
	//***************************************************************
	public CsvTraceImporter()
	{
		enabled				= true;
		title				= encodedStrings[0];
		interactive			= false;
		flags				= 512;
	}
	//***************************************************************
	//* protected overrides
	//***************************************************************
	@Override
	protected void initialize()
	{
	}
	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{
		try
		{
			// The file name is a stored parameter looked up with a fallback default, and the path
			// joins a project subdirectory, that name and a fixed suffix string.
			String filename
				= AppContext.getInstance().getParameters().string_get(encodedStrings[10], encodedStrings[6]);
			AppContext context 
				= AppContext.instance();
			String directory
				= Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), encodedStrings[2]);
			String filePath
				= directory + "" + filename + encodedStrings[7];
			// A missing file ends the task here, before anything is released or deleted, so the
			// previous trace table survives.
			if(!Tools_FileSystem.exists_file(filePath))
			{
				this.errorMessage
					= encodedStrings[3];
				return false;
			}
			progressMonitor.setMessage_Level1(encodedStrings[8]);
			BufferedReader reader
				= new BufferedReader(new FileReader(filePath));
			String header
				= reader.readLine();
			// An empty file shows an error dialog and returns before the existing trace table is
			// released, so that table is kept as well.
			if(header == null)
			{
				reader.close();
				JOptionPane.showMessageDialog(null, encodedStrings[13], encodedStrings[14], JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String traceTableDirectory
				= context.projectPath() + "" + encodedStrings[11];
			// The current trace table is released before its directory is deleted and recreated
			// empty; any failure after this point leaves the project without the old table's
			// files.
			context.releaseTraceTable();
			Tools_FileSystem.deletePathIfExists(traceTableDirectory);
			traceTableDirectory
				= Tools_FileSystem.confirmSubDirectoryExists(context.projectPath(), encodedStrings[11]);
			Table_Abstract table
				= new Table_Memory();
			table.setName(encodedStrings[6]);
			ArrayList<String> columns 
				= Tools_Strings.tokenizer_comma(header, true);
			int column_index
				= 0;
			DataType[] column_types
				= new DataType[columns.size()];
			for(String column : columns)
			{
				// Columns default to Float. Each suffix check tests the unmodified header, and a
				// later match replaces both the type and the name that an earlier match chose.
				DataType dataType
					= DataType.Float;
				String column_name
					= column;
				// a two-character suffix on the column name selects its type
				if(column.endsWith(encodedStrings[9]))
				{
					dataType
						= DataType.Double;
					column_name
						= column.substring(0, column.length() - 2);
				}
				if(column.endsWith(encodedStrings[5]))
				{
					dataType
						= DataType.Float;
					column_name
						= column.substring(0, column.length() - 2);
				}
				if(column.endsWith(encodedStrings[1]))
				{
					dataType
						= DataType.Int;
					column_name
						= column.substring(0, column.length() - 2);
				}
				table.column_append(column_name, dataType);
				column_types[column_index++] 
					= dataType;
			}
			// Created only after every header column has been appended to the in-memory table that
			// it receives.
			TraceTable traceTable
				= new TraceTable(traceTableDirectory, encodedStrings[6], table, 8);
			String line
				= reader.readLine();
			int rowCount
				= 0;
			while(line != null)
			{
				// Each line is split on its own, without reference to the header, and cells are
				// written by position. A line with fewer fields leaves its trailing cells unset,
				// and a null or empty field is stored as a fixed placeholder string.
				ArrayList<String> strings
					= Tools_Strings.tokenizer_improved(line, ',');
				int rowIndex
					= table.row_increment();
				for(int i = 0; i < strings.size(); i++)
				{
					String s
						= strings.get(i);
					if((s == null) || s.isEmpty())
					{
						table.putString(rowIndex, i, encodedStrings[4]);
					}
					else
					{
						table.putString(rowIndex, i, s);
					}
				}
				line
					= reader.readLine();
				// flush the in-memory rows to the trace table in blocks
				if(table.row_count() >= 1000)
				{
					// Appending and then clearing caps the in-memory table at 1000 rows. For 2500
					// data lines, two blocks of 1000 are flushed here and the last 500 after the
					// loop.
					traceTable.appendTable(table);
					table.row_clear(false);
				}
				rowCount++;
				// Progress is reported at 10000, 20000 and every further multiple of 10000 rows.
				if(rowCount % 10000 == 0)
				{
					progressMonitor.setMessage_Level1(encodedStrings[12] + Integer.toString(rowCount));
				}
			}
			// Appends the final partial block; when the row count is an exact multiple of 1000
			// nothing remains and this step is skipped.
			if(table.row_count() >= 1)
			{
				traceTable.appendTable(table);
				table.row_clear(false);
			}
			// The table is finished, the reader closed and the context reloaded before the
			// broadcast, so listeners only hear of the new table once it is complete.
			traceTable.finishedAppending(null);
			reader.close();
			context.reloadTraceTable();
			Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
			this.errorMessage
				= e.getMessage();
			failed
				= true;
			return false;
		}
		return true;
	}
	//--- private globalized strings
	private static final String[] encodedStrings = new String[15];
	/**
	 * Fills the fifteen slots of encodedStrings in order by XORing each character with a key that
	 * repeats every five positions. The starting selector of (char)-1 reaches the default branch
	 * and stores slot 0. Cases 0 to 12 then store slots 1 to 13 and advance, and case 13 stores
	 * slot 14 and stops.
	 */
	static
	{
		String[] strings = encodedStrings;
		int i = 0;
		String encodedAndInterned = "";
		char[] charArray = null;
		char encoderSelector = (char)-1;
		char encoderByte = (char)0;
		while(true)
		{
			// decode the current string before storing it
			charArray = encodedAndInterned.toCharArray();
			for(int k = 0; k < charArray.length; k++)
			{
				switch(k % 5)
				{
					case 0: encoderByte = (char)3; break;
					case 1: encoderByte = (char)46; break;
					case 2: encoderByte = (char)19; break;
					case 3: encoderByte = (char)47; break;
					default: encoderByte = (char)46; break;
				}
				charArray[k] ^= encoderByte;
			}
			encodedAndInterned = new String(charArray).intern();
			switch(encoderSelector)
			{
				case 0:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 2;
					encodedAndInterned = "";
					encoderSelector = (char)1;
					continue;
				case 1:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 3;
					encodedAndInterned = "";
					encoderSelector = (char)2;
					continue;
				case 2:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 4;
					encodedAndInterned = "";
					encoderSelector = (char)3;
					continue;
				case 3:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 5;
					encodedAndInterned = "";
					encoderSelector = (char)4;
					continue;
				case 4:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 6;
					encodedAndInterned = "";
					encoderSelector = (char)5;
					continue;
				case 5:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 7;
					encodedAndInterned = "";
					encoderSelector = (char)6;
					continue;
				case 6:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 8;
					encodedAndInterned = "";
					encoderSelector = (char)7;
					continue;
				case 7:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 9;
					encodedAndInterned = "";
					encoderSelector = (char)8;
					continue;
				case 8:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 10;
					encodedAndInterned = "";
					encoderSelector = (char)9;
					continue;
				case 9:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 11;
					encodedAndInterned = "";
					encoderSelector = (char)10;
					continue;
				case 10:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 12;
					encodedAndInterned = "";
					encoderSelector = (char)11;
					continue;
				case 11:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 13;
					encodedAndInterned = "";
					encoderSelector = (char)12;
					continue;
				case 12:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 14;
					encodedAndInterned = "";
					encoderSelector = (char)13;
					continue;
				case 13:
					strings[i] = encodedAndInterned;
					break;
				default:
					strings[i] = encodedAndInterned;
					strings = encodedStrings;
					i = 1;
					encodedAndInterned = "";
					encoderSelector = (char)0;
					continue;
			}
			break;
		}
	}
}
