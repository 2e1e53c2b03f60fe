/*
 * Fills a new double column on two tables from fixed-width text files, matching file lines to
 * table rows by an integer key column. loadAll picks the two tables from AppContext2 and passes
 * each to loadFileInto. loadFileInto first indexes rows by key, then presets the new column, then
 * reads the file and writes each parsed value into its row. Last, it notifies the table registry
 * that the column changed. loadFileInto catches its own exceptions, so a failure on the first file
 * does not stop the second.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class ShotFileLoader {
	private static final String[] strings;
	
	static {
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strings[index] = decode(encoded[index]);
		}
	}
	
	// Reverses the rotating XOR applied to the stored strings
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 52;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		return new String(chars).intern();
	}
	
	public static void loadAll(){
		try{
			AppContext2 appContext = AppContext2.getInstance();
			loadFileInto(strings[3], appContext.receiverTable());
			loadFileInto(strings[4], appContext.shotTable());
		} catch (Exception e){			
			ExceptionMonitor.add(e);
			return;
		}
	}
	

	
	public static void loadFileInto(String fileName, Table_Abstract table){
		try{
			AppContext2 appContext = AppContext2.getInstance();
			HashMap_Integer rxMap = new HashMap_Integer();
			int rxKeyIndex = table.column_indexOfColumn(strings[0]);
			// When a key repeats, a message is printed and the later row replaces the earlier one
			// in the map, so file values reach only the last row with that key.
			for(int rowIndex=0;rowIndex<table.row_count();rowIndex++)
			{
				int rx = table.getInt(rowIndex, rxKeyIndex);
				if(rxMap.containsKey(rx)){System.out.println(strings[1]+rx);};
				rxMap.put(rx, rowIndex);
			}
			
			// Every row starts at -9999.00, which stays for rows that no file line names.
			int estimatedTimeIndex = table.column_append(strings[2],DataType.Double);
			for(int rowIndex=0;rowIndex<table.row_count();rowIndex++)
			{
				table.putDouble(rowIndex,estimatedTimeIndex, -9999.00);
			}
			
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			String currentLine = reader.readLine();
			while(currentLine!=null)
			{
				if(currentLine.startsWith("")){
					// The key is read from characters 12 to 19 and the value from 25 to 34. A
					// shorter line or an unparseable field throws, which ends the read. Rows not
					// yet reached keep -9999.00, and the registry update is skipped.
					String receiverLine = currentLine.substring(12, 20);
					String estimatedLine = currentLine.substring(25, 35);	
					int rxKey = Integer.parseInt(receiverLine);
					double timeValue = Double.parseDouble(estimatedLine);
					// File keys with no matching row are ignored.
					if(rxMap.containsKey(rxKey)){
						table.putDouble(rxMap.get(rxKey),estimatedTimeIndex, timeValue);
					}
				}
				currentLine = reader.readLine();
			}
			appContext.getTableRegistry().updateColumn(table,strings[2]);
		} catch (Exception e){			
			ExceptionMonitor.add(e);
			return;
		}
	}
}
