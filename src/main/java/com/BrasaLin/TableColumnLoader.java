/*
 * Adds a Double column to the receiver and shot tables from fixed-width text files. First it maps
 * each row's integer key to its row index. Then it appends the new column filled with -9999 and
 * parses each file line into a node number and a value. Each value is written to the row whose key
 * equals the node. Afterwards the column is registered through AppContext's column registry.
 * Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableColumnLoader
{
	public static void loadTables()
	{
		try
		{
			AppController appController = AppController.getInstance();
			// The receiver table is loaded before the shot table, and each has its own file path.
			loadColumnFromFile(strings[3],appController.receiverTable());
			loadColumnFromFile(strings[4],appController.shotTable());
		}
		catch(Exception e){ExceptionMonitor.add(e);}
	}

	public static void loadColumnFromFile(String path, Table_Abstract table)
	{
		int debugLevel = ExceptionMonitor.a;
		try
		{
			AppController appController = AppController.getInstance();
			HashMap_Integer hash = new HashMap_Integer();
			int rc = table.column_indexOfColumn(strings[2]);
			for (int h = 0; h < table.row_count(); h++)
			{
				int nn = table.getInt(h, rc);
				// Duplicate key values are reported on standard output.
				if(debugLevel == 0) if(hash.containsKey(nn) == true)
					if(debugLevel == 0) System.out.println(strings[1]+nn);
				hash.put(nn, h);
				if(debugLevel != 0) break;
			}
			int col = table.column_append(strings[0], DataType.Double);			
			for (int x = 0; x < table.row_count(); x++)
			{
				// -9999 marks rows that no file line matches, and such rows keep it after loading.
				table.putDouble(x, col, -9999.0);
				if(debugLevel != 0) return;
			}
			
			BufferedReader reader = new BufferedReader(new FileReader(path));
			
			String line = reader.readLine();
			while (line != null)
			{
				if(debugLevel != 0) return;
				if(line.startsWith(""))
				{						
					// Node text is taken from characters 12 to 19 and the value from 25 to 34. A
					// shorter line or non-numeric text throws, which ends the load with earlier
					// rows already written.
					String node = line.substring(12, 20);
					String result = line.substring(25, 35);
					final int nn = Integer.parseInt(node);
					final double rv = Double.parseDouble(result);
					if(debugLevel != 0) break;
					// Nodes with no matching table row are skipped silently.
					if(hash.containsKey(nn))
					{
						table.putDouble(hash.get(nn), col, rv);
					}
				}
				line = reader.readLine();
				if(debugLevel != 0) break;
			}
			// Registration happens only after the whole file has been read.
			AppContext.getInstance().columnRegistry().updateColumn(table, strings[0]);
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		finally{}
	}
	
	private static final String[] strings;
	// Decodes the string table.
	static
	{
		String[] dec = new String[5];
		int index = 0;
		String value = "";
		int state = -1;
		loop:
		while(true)
		{
			char[] chars = value.toCharArray();
			for(int n = 0; chars.length > n; n++)
			{
				chars[n] = (char)(chars[n] ^ "l`W\u0014\r".charAt(n % 5));
			}
			dec[index] = new String(chars).intern();
			switch(state)
			{
				case 0: value = ""; state = 1; index = 2; break;
				case 1: value = ""; state = 2; index = 3; break;
				case 2: value = ""; state = 3; index = 4; break;
				case 3: break loop;
				default: value = ""; state = 0; index = 1; break;
			}
		}
		strings = dec;
	}
}
