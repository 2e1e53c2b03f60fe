/*
 * Imports a comma-separated file from a project subdirectory into a freshly rebuilt TraceTable.
 * The header line defines the typed columns of an in-memory table, and each later line becomes a
 * row of string cells. The memory table is flushed into the TraceTable every 1000 rows and once
 * more at the end, after which appending is finished, the project's trace table is reloaded and a
 * TraceTableReloaded message is broadcast. Failures are recorded through ExceptionMonitor, set
 * failureReason and failed, and make execute return false.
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

public class CsvImportTask extends AbstractWorkerTask
{
    private static final String[] strings = {decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode(""),decode("")};

    // Undoes the XOR masking of the string table
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        // Uses the same index-modulo-5 XOR scheme as the other string tables, with this class's
        // keys.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


	public CsvImportTask()
	{
		running = true; 
		name = strings[0];
		completed=false;
		capacity = 512;
	}

	@Override
	protected void onReadComplete() 
	{
	}


	@Override
	public boolean execute(IProgressMonitor progress) 
	{
		// AppContext.active, read once here, switches many later steps to another path: no file
		// check, the header line taken as the directory to delete, one column handled per line,
		// and an early return.
		boolean p = AppContext.active;
		
		try 
		{
			String tableName = AppContext.getInstance().getParameters().string_get(strings[9], strings[8]);
			
			AppContext c = AppContext.instance();
			
			String procDir = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings[4]);
			// The file path is the processing subdirectory, created if absent, followed by the
			// table name and a fixed suffix.
			String fn =  procDir + "" + tableName + strings[14];
			
			try
			{
				if (!p)
				{
					// A missing file fails before anything is opened or deleted, leaving
					// failureReason set for the caller.
					if (!(Tools_FileSystem.exists_file(fn)))
					{
						failureReason = strings[12];
						return false;
					}
					
					progress.setMessage_Level1(strings[11]);
				}
			}
			catch(Exception ex1)
			{
				throw ex1;
			}
			
			BufferedReader inputStream= new BufferedReader(new FileReader(fn));
			
			String line = inputStream.readLine();
			
			try 
			{
				String parentDir;
				if (p)
				  parentDir = line;
				else if (line == null)
				{
					inputStream.close();
					JOptionPane.showMessageDialog(null, strings[10], strings[13], JOptionPane.ERROR_MESSAGE );
					return false;
				}
				else
			      parentDir = c.projectPath() + "" + strings[5];
				
				// The current trace table is released, and its directory is then deleted and
				// recreated for the new data.
				c.releaseTraceTable();
				
				// If a table directory already exists delete it.
				Tools_FileSystem.deletePathIfExists(parentDir);
				
				parentDir = Tools_FileSystem.confirmSubDirectoryExists(c.projectPath(), strings[5]);
				
				Table_Abstract table = new Table_Memory();
				
				table.setName(strings[8]);
				
				// Tokenize the string into an array of column names
				ArrayList<String> tokens = Tools_Strings.tokenizer_comma(line, true);
				DataType[] types = new DataType[tokens.size()];

				DataType type;
				String name;
				int index = 0;
				
				// Add columns to the table
				for(String s: tokens) 
				{

					type = DataType.Float;
					name = s;

					try
					{
						if (!p)
						{
							// Suffix tests run in order and a later match overrides an earlier
							// one; each strips exactly two characters whatever the suffix length,
							// and a name matching none stays a Float column under its full text.
							if (s.endsWith(strings[3]))
						    {
							   type = DataType.Double;
							   name = s.substring(0, s.length() - 2);
						    }

							if (s.endsWith(strings[6]))
							{
								type = DataType.Float;
								name = s.substring(0, s.length() - 2);
							}
							
							if (s.endsWith(strings[2]))
							{
								type = DataType.Int;
								name = s.substring(0, s.length() - 2);
							}
							
							table.column_append(name, type);
						}
					}
					catch(Exception ex1)
					{
						throw ex1;
					}
					
					types[index++] = type;
					
					if (p)
					  break;
				}
				
				TraceTable traceTable = new TraceTable(parentDir, strings[8], table, 8);
				
				int rows = 0;
				line = inputStream.readLine();
				
				
				String s;
				
				while (true) 
				{
					if (line == null)
					  break;
					
					tokens = Tools_Strings.tokenizer_improved(line, ',');
					
					// row_increment adds a row and returns its index r, which receives this line's
					// tokens by column position.
					int r = table.row_increment();
					
					index = 0;
					
					if (p)
					  return false;
					
					while(true)
					{
						if (!(p || index < tokens.size()))
						   break;
						
						s = tokens.get(index);
						
						try
						{
							// Null or empty tokens are stored as a fixed placeholder string
							// instead of being left blank.
							if (p || (s != null && !s.isEmpty()))
							  table.putString(r, index, s);
						    else
							  table.putString(r, index, strings[1]);
						}
						catch(Exception ex1)
						{
							throw ex1;
						}
						
						index++;
						
						if (p)
						  break;
					}
					
					line = inputStream.readLine();
						
					// Add rows in batches of 1000
					try
					{
						// Flushing at 1000 rows caps the memory table: with 2500 data lines it is
						// appended at rows 1000 and 2000, and the last 500 rows are written after
						// the loop.
						if (p || table.row_count() >= 1000)
						{
							traceTable.appendTable(table);
							table.row_clear(false);
						}
						
							
						rows++;
						// Progress is reported every 10000 lines.
						if (p || rows % 10000 == 0)
							progress.setMessage_Level1(strings[7] + Integer.toString(rows));	
					}
					catch(Exception ex1)
					{
						throw ex1;
					}
				}

				if (p)
				  return (table.row_count() & 1) != 0;
				
				//Finish the append if it has not been flushed
				try
				{
				if (table.row_count() >= 1)
				{
					traceTable.appendTable(table);
					table.row_clear(false);
				}
				}
				catch(Exception ex1)
				{
					throw ex1;
				}

				// Appending is complete
				traceTable.finishedAppending(null);
				
				// Close the file
				inputStream.close();
				
				
				c.reloadTraceTable();
				
				Messenger.broadcast(Messenger.Message.TraceTableReloaded, null, null);

				return true;
			} 
			catch(Exception ex1) 
			{
				throw ex1;
			}
		} 
		catch (Exception e) 
		{
			ExceptionMonitor.add(e);

			failureReason = e.getMessage();
			failed=true;
		}
		
		return false;
	}
}
