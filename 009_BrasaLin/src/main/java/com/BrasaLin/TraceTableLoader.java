/*
 * Reloads the project's trace table from a comma-separated file in the trace subdirectory, running
 * as a WorkerTask with progress messages. The header line sets each column's name and type. The
 * old trace-table directory is deleted and recreated inside a
 * ph.beginTraceTableReload/endTraceTableReload bracket. Rows then pass through an in-memory
 * Table_Memory buffer into a disk-backed TraceTable_Huge, and TraceTableReloaded is broadcast at
 * the end. Every key, path part and message comes from the static strings table by index.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Messenger;
import com.SoldeBex.Tools.Tools_FileSystem;
import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceTableLoader extends WorkerTask{
	
	public TraceTableLoader ()
	{
		ownsResources = true;
		name = strings[14];
		ignoreErrors = false;
		priority = 512;
	}
	
	/**
	 * Nothing happens here; execute reads its inputs from SettingsStore and ProjectSession
	 * directly.
	 */
	@Override
	protected void onParametersLoaded()
	{
		
	}

	/**
	 * Returns true only after all rows are appended. It returns false with failureReason set if
	 * the file is missing, false after a dialog if the file has no header, and false with failed
	 * set on any exception.
	 */
	@Override
	public boolean execute(IProgressMonitor progressMonitor)
	{			
			try
			{
				//Prepare trace file
				String traceTableName = SettingsStore.string_get(strings[9], strings[6]);
				ProjectSession ph = ProjectSession.instance();
				
				
				String traceSubDir = Tools_FileSystem.confirmSubDirectoryExists(ph.projectPath(), strings[3]);
				String tracePath = traceSubDir + "" + traceTableName + strings[4];
				if(Tools_FileSystem.exists_file(tracePath))
					progressMonitor.setMessage_Level1(strings[5]);
				else
				{
					failureReason = strings[11];
					return false;
				}
				//Open file
				BufferedReader sr = new BufferedReader(new FileReader(tracePath));
				//Read column titles
				String columnTitles = sr.readLine();
				// A file with no lines gives null here, and this check runs before any deletion,
				// so the old trace table is left in place.
				if(columnTitles == null)
				{
					sr.close();
					
					JOptionPane.showMessageDialog(null, strings[13], strings[12], JOptionPane.OK_OPTION);
					return false;
				}
				
				//Delete old trace-table if necessary
				String traceTableDir = ph.projectPath() + "" + strings[1];
				// The reload bracket opens before the old directory is removed and closes only
				// after finishedAppending, so the new table is complete when it ends.
				ph.beginTraceTableReload();
				Tools_FileSystem.deletePathIfExists(traceTableDir);
				traceTableDir = Tools_FileSystem.confirmSubDirectoryExists(ph.projectPath(), strings[1]);
				//Prepare trace-table
				Table_Abstract temp_traceTableMemory = new Table_Memory(); //Holds up to 1000 rows before they are appended
					temp_traceTableMemory.setName(strings[6]);
				ArrayList<String> parsedTitles = Tools_Strings.tokenizer_comma(columnTitles, true);
				DataType[] columnTypes = new DataType[parsedTitles.size()];
				int columnIndex = 0;
				for(String columnTitle : parsedTitles)
				{
					DataType type = DataType.Float;
					//Each type suffix is checked on the original title
					String columnName = columnTitle;
					// The three suffix checks are independent, so a title matching more than one
					// takes the type of the last match. The name is always cut from the original
					// title, never cumulatively.
					if(columnTitle.endsWith(strings[8]))
					{
						type = DataType.Double;
						columnName = columnTitle.substring(0, columnTitle.length() - 2);
					}
					if(columnTitle.endsWith(strings[0]))
					{
						type = DataType.Float;
						columnName = columnTitle.substring(0, columnTitle.length() - 2);
					}
					if(columnTitle.endsWith(strings[10]))
					{
						type = DataType.Int;
						columnName = columnTitle.substring(0, columnTitle.length() - 2);
					}
					
					temp_traceTableMemory.column_append(columnName, type);
					
					columnTypes[columnIndex++] = type; 
				}
				//Instantiate trace-table
				TraceTable_Huge traceTableNew = new TraceTable_Huge(traceTableDir, strings[6], temp_traceTableMemory, 8);
		
				//Load rows
				String row = sr.readLine();

				int cellCount = 0;
				int rowNumber = -1;
				int rowsRead = 0;
				ArrayList<String> cells;
				while(row != null)
				{
					cells = Tools_Strings.tokenizer_improved(row, ',');
					rowNumber = temp_traceTableMemory.row_increment();
					for(cellCount = 0; cellCount < cells.size(); cellCount++)
					{
						String cell = cells.get(cellCount);

						// Null and empty cells are both stored as the same strings[2] value.
						if(cell != null)
							if( !cell.isEmpty())
								temp_traceTableMemory.putString(rowNumber, cellCount, cells.get(cellCount));
							else
								temp_traceTableMemory.putString(rowNumber, cellCount, strings[2]);
						else
							temp_traceTableMemory.putString(rowNumber, cellCount, strings[2]);
					}
					row = sr.readLine();

					// This flush keeps at most 1000 rows in memory before the buffer is emptied
					// for reuse. With 2500 data rows, batches go out at 1000 and 2000, and the
					// last 500 are sent after the loop.
					if(temp_traceTableMemory.row_count() >= 1000)
					{
						traceTableNew.appendTable(temp_traceTableMemory);
						temp_traceTableMemory.row_clear(false);
					}
	
					// Progress text updates once every 10000 lines and shows the running count.
					if(++rowsRead%10000 == 0)
					{
						progressMonitor.setMessage_Level1(strings[7] + Integer.toString(rowsRead));
					}
				}

				// This appends the last partial batch. It is skipped when the row count is an
				// exact multiple of 1000 or the file has only a header.
				if(temp_traceTableMemory.row_count() >= 1)
				{
					traceTableNew.appendTable(temp_traceTableMemory);
					temp_traceTableMemory.row_clear(false);
				}

				traceTableNew.finishedAppending(null);
				
				sr.close();
				ph.endTraceTableReload();
				Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);
				return true;
			}
			catch(Exception ex)
			{
				ExceptionMonitor.add(ex);
				failureReason = ex.getMessage();
				failed = true;
				return false;
			}
	}
	
	private static final String[] strings;
	static {
		String strings_encrypted[]=new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
		byte decryptKey0=19;
		byte decryptKey1=86;
		byte decryptKey2=114;
		byte decryptKey3=13;
		byte decryptKey4=8;
		// Each character is XOR-ed with one of five key bytes chosen by its position modulo 5,
		// then interned.
		for(int string_encrypted_i=0; string_encrypted_i<strings_encrypted.length; string_encrypted_i++)
		{
			char[] chars=strings_encrypted[string_encrypted_i].toCharArray();
			for(int i=0; i<chars.length; i++)
			{
				switch(i%5)
				{
				case 0:chars[i]^=decryptKey0;break;
				case 1:chars[i]^=decryptKey1;break;
				case 2:chars[i]^=decryptKey2;break;
				case 3:chars[i]^=decryptKey3;break;
				default:chars[i]^=decryptKey4;break;
				}
			}
			strings_encrypted[string_encrypted_i]=new String(chars).intern();
		}
		strings=strings_encrypted;
	}
}
