package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedReader;
import java.io.FileReader;

public class TableLoader {
	
	public static void loadTables() {
		try {
            AppContext appContext = AppContext.getInstance();
            
            String receiverFilePath = strings[0];
            String shotFilePath = strings[1];
			
			mergeFileIntoTable(receiverFilePath, appContext.receiverTable());
		    mergeFileIntoTable(shotFilePath, appContext.shotTable());
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	
	public static void mergeFileIntoTable(String filePath, Table_Abstract table) {
		try {
		    AppContext appContext = AppContext.getInstance(); //store these for cleaner syntax below
			
			HashMap_Integer indexLookup = new HashMap_Integer(); //maps each row's key value to its row index

			// find the key column of the table
			int keyColIndex = table.column_indexOfColumn(strings[3]);
			
			int importColIndex = 0;
			for(int i = 0; i < table.row_count(); i++) {
				int rowKey = table.getInt(i, keyColIndex);
				if(indexLookup.containsKey(rowKey)) {
					System.out.println(strings[2] + rowKey);
				}

				indexLookup.put(rowKey, i);
			}
			
			// append the column that receives the imported values
			importColIndex = table.column_append(strings[4], DataType.Double);
			
			// initialize the column to -9999.0 so rows without a match in the file keep it
			for(int i = 0; i < table.row_count(); i++) {
			    table.putDouble(i, importColIndex, -9999.0);
			}
			
			// read the data from the file
            try(BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                String line = br.readLine();

                int inputRowIndex;
                
                while (line != null) {
                	if(line.startsWith("")) {
						String keyText = line.substring(12, 20);
						String valueText = line.substring(25, 35);
						
						int key = Integer.parseInt(keyText);
						double value = Double.parseDouble(valueText);
						
						if(indexLookup.containsKey(key)) {
							inputRowIndex = indexLookup.get(key);
							table.putDouble(inputRowIndex, importColIndex, value);
						}
                	}
					
					line = br.readLine();
				}
            }
			
			appContext.tableService().registerColumn(table, strings[4]);
		}catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	

	// string table, XOR-decoded at class load
	private static final String[] strings = new String[] {"", "", "", "", ""};
	private static final Integer[] keys = new Integer[] {8, 92, 127, 27, 2};
	
	static {
	  int keyIndex = -1;
	  int stringIndex = 0;
	  String newString = "";
	  for(String s : strings) {
	    keyIndex = -1;
	    newString = "";
	    for(char c : s.toCharArray()) {
	      int offset = keys[(++keyIndex) % keys.length];
	      newString += "" + (char)(c ^ offset);
	    }
	    strings[stringIndex++] = newString.intern();
	  }
	}
}
