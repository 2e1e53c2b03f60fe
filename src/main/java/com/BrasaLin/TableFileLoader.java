/*
 * Fills a new double column in an existing table from a fixed-width text file. loadFileIntoTable
 * maps each row's id to its row index and appends a column preset to -9999.0. It then reads the
 * file line by line, writes each parsed value into the row whose id matches, and registers the
 * column with the AppContext's column registry. loadTables runs this for the receiver table and
 * then the shot table.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableFileLoader{
	public static void loadTables(){
		try{
	        AppContext ac = AppContext.getInstance();

			loadFileIntoTable(s(4), ac.receiverTable());
			// loadFileIntoTable catches its own exceptions, so a failure on the first file still
			// lets the second one load.
			loadFileIntoTable(s(3), ac.shotTable());
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
	public static void loadFileIntoTable(String source, Table_Abstract table){
		try{
			AppContext ac = AppContext.getInstance();
			HashMap_Integer indexMap = new HashMap_Integer();

	        int colIndex = table.column_indexOfColumn(s(1));
			for (int i = 0; i < table.row_count(); i++) {
				int id = table.getInt(i, colIndex);
				// A repeated id is only reported on standard output, and loading continues.
				if (indexMap.containsKey(id)) System.out.println(s(2) + id);
				indexMap.put(id, i);
			}
	        
	        int valueColumnIndex = table.column_append(s(0), DataType.Double);
	        
	        // Every row starts at -9999.0, so rows whose id never appears in the file keep that
	        // value.
	        for (int i = 0; i < table.row_count(); i++) table.putDouble(i, valueColumnIndex, -9999.0);

			//now load the file into the columns
			BufferedReader br = new BufferedReader(new FileReader(source));
			String line = br.readLine();
	        
			while (line != null) {
				//process the line
				if(line.startsWith("")){
					// substring's end is exclusive, so the id is characters 12–19 and the value
					// 25–34; a line shorter than 35 characters throws, and the outer catch ends
					// the load before the column is registered.
					String id = line.substring(12, 20);
					String value = line.substring(25, 35);
					
					// Integer.parseInt rejects surrounding spaces, so the id field must hold
					// digits only, such as "00001234"; Double.parseDouble trims whitespace, so the
					// value may be space-padded.
					int idValue = Integer.parseInt(id);
					double dValue = Double.parseDouble(value);
					
					// Ids in the file that match no table row are skipped.
					if(indexMap.containsKey(idValue))
						table.putDouble(indexMap.get(idValue), valueColumnIndex, dValue);
				}
				line = br.readLine();
			}
			
			// Registration happens only if the whole file was read without an exception.
			ac.columnRegistry().register(table, s(0));
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
	
    private static final String[] strings = new String[]{
       decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static String s(int id){
       return strings[id];
    }

    // reverses the XOR scrambling of a stored string
    private static String decode(String value){
       char[] chars = value.toCharArray();
       for (int i = 0; i < chars.length; i++) {
          int key;
          switch (i % 5) {
          case 0:
             key = 72;
             break;
          case 1:
             key = 112;
             break;
          case 2:
             key = 116;
             break;
          case 3:
             key = 24;
             break;
          default:
             key = 121;
             break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       return new String(chars).intern();
    }
}
