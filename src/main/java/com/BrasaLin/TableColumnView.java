/*
 * Formats a one-line text summary of a row taken from one of two tables supplied by a Config. The
 * constructor resolves column indices by name once. toString then reads the Config's current
 * ItemSetting: it uses the data table when visible is set and the base table otherwise. It checks
 * the row index against that table's row count and calls the matching getters, each of which
 * returns 0 when its guarding index is still -1.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TableColumnView{
	Config source;
	Table_Abstract baseTable;
	Table_Abstract dataTable;
	String keyColumn;
	/**
	 * -1 marks a column that was not found or not looked up.
	 */
	int keyIndex = -1;
	int baseKeyIndex = -1;
	int dataValueIndex = -1;
	int baseValueIndex = -1;
	
	public TableColumnView(Config configuration){
		try{
			source = configuration;
			baseTable = configuration.getBaseTable();
			dataTable = configuration.getDataTable();
	
			keyColumn = s(8);
			
			// Indices are resolved only when both tables exist; otherwise all four stay -1 and
			// every getter returns 0.
			if((dataTable != null) && (baseTable != null)){
				if((dataTable != null && dataTable.column_exists(keyColumn))) keyIndex = dataTable.column_indexOfColumn(keyColumn);
				if((baseTable.column_exists(keyColumn))) baseKeyIndex = baseTable.column_indexOfColumn(keyColumn);
				if(dataTable.column_exists(s(9))) dataValueIndex = dataTable.column_indexOfColumn(s(9));
				if(baseTable.column_exists(s(7))) baseValueIndex = baseTable.column_indexOfColumn(s(7));
			}
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	@Override
	public String toString(){
		// Exceptions are logged and replaced by the s(2) text, so a failure shows up as text
		// instead of propagating.
		try{
			ItemSetting settings = source.getSettings();
			
			if(settings.visible){
				// Example: with 10 data rows, index 9 is formatted, while 10 or -1 falls through
				// to s(6).
				if(settings.index >= 0 && settings.index < source.getDataRowCount())
					return s(4) + String.format(s(0), this.getSecondaryDouble(settings.index))  + s(3) + Integer.toString(this.getSecondaryInt(settings.index));
			}
			else if(settings.index >= 0 && settings.index < source.getBaseRowCount())
				return s(1) + String.format(s(0), this.getPrimaryDouble(settings.index)) + s(5) + Integer.toString(this.getFallbackInt(settings.index));
			// Reached when the index is outside the row range of the table chosen by
			// settings.visible.
			return s(6);
		}
		catch(Exception ex) {ExceptionMonitor.add(ex); return s(2);}
	}
	
	/**
	 * Returns 0 unless keyIndex was resolved; otherwise it reads the int at dataValueIndex in the
	 * data table.
	 */
	public int getSecondaryInt(int index) throws Exception{
		int result = 0;
		if(this.keyIndex >= 0) result = dataTable.getInt(index, dataValueIndex);
		return result;
	}
	/**
	 * Reads the data table's key column as a double, guarded by keyIndex.
	 */
	public double getSecondaryDouble(int index) throws Exception{
		double result = 0D;
		if(this.keyIndex >= 0) result = dataTable.getDouble(index, keyIndex);
		return result;
	}
	/**
	 * Returns 0 unless keyIndex, resolved on the data table, is non-negative; otherwise it reads
	 * baseValueIndex from the base table.
	 */
	public int getFallbackInt(int index) throws Exception{
		int result = 0;
		if(this.keyIndex >= 0) result = baseTable.getInt(index, baseValueIndex);
		return result;
	}
	/**
	 * Guarded by baseKeyIndex; reads the base table's key column as a double.
	 */
	public double getPrimaryDouble(int index) throws Exception{
		double result = 0D;
		if(this.baseKeyIndex >= 0) result = baseTable.getDouble(index, baseKeyIndex);
		return result;
	}
	
    /**
     * Ten entries, reached through s(0) to s(9) above.
     */
    private static final String[] strings = new String[]{
       decode(""), decode(""), decode(""), decode(""), decode(""),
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
             key = 97;
             break;
          case 1:
             key = 113;
             break;
          case 2:
             key = 77;
             break;
          case 3:
             key = 83;
             break;
          default:
             key = 99;
             break;
          }
          chars[i] = (char) (chars[i] ^ key);
       }
       return new String(chars).intern();
    }
}
