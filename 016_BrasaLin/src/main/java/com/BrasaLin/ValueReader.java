/*
 * Formats the current probe reading as text from a double and an int read out of one of two
 * tables. The constructor finds the column indexes by name, once, in both tables. toString then
 * gets the reading from the context and reads the secondary table when the reading is ready and
 * the primary table otherwise, going through the four getters. A column that was not found keeps
 * the index -1, and the getters then return 0 instead of reading.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ValueReader{
	
	BuildFlags context;
	Table_Abstract primary;
	Table_Abstract secondary;
	String key;
	/**
	 * Each index starts at -1 and stays there when a table is null or lacks the column; the
	 * getters test for negative values before they read.
	 */
	int primaryKeyIndex=-1;
	int fallbackKeyIndex=-1;
	int primaryAltIndex=-1;
	int fallbackAltIndex=-1;
	
	/**
	 * Filled once by the static block below; indexes 0 to 2 are the column names looked up by the
	 * constructor, and the rest are the prefixes, separators, format string and fallback texts
	 * used by toString.
	 */
	private static final String[] strings;
	
	static{
		String text="";
		char chars[]=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		String values[]=new String[10];
		values[1-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[2-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[3-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[4-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[5-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[6-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[7-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[8-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[9-1]=text;
		text="";
		chars=text.toCharArray();
		for(int i=0;i<chars.length;++i){
			chars[i]=(char)((int)chars[i]^"),\u0012\"5".charAt(i%5));
		}
		text=new String(chars).intern();
		values[10-1]=text;
		
		strings=values;
	}

	/**
	 * Both null checks come before any lookup. An exception from a table is reported to
	 * ExceptionMonitor, and every index not yet set stays at -1.
	 */
	public ValueReader(BuildFlags context) {
		
		try{
			
			this.context=context;
			primary = context.getPrimaryTable();
			secondary = context.getSecondaryTable();
			// The same key name is searched in both tables, giving primaryKeyIndex in the
			// secondary table and fallbackKeyIndex in the primary table.
			key = strings[2-1];
			
			boolean have;
			
			//=======================================================
			//  If either table is null, nothing can be looked up.
			//=======================================================
			
			if (secondary == null) 
				return;
			if (primary== null) 
			return;
			
			//=======================================================
			//  First check secondary data table
			//=======================================================
			
			have = secondary.hasColumn(key);
			if(have)
				this.primaryKeyIndex=secondary.getColumnIndex(key);
		
			//=======================================================
			//  Next Check the primary table.
			//=======================================================
		
			have=primary.hasColumn(key);
			if(have)
				this.fallbackKeyIndex=primary.getColumnIndex(key);
			
			//=======================================================
			//  Next, check the second column name in the secondary table
			//=======================================================
			
			have=secondary.hasColumn(strings[1-1]);
			if(have)
				this.primaryAltIndex=secondary.getColumnIndex(strings[1-1]);
			
			//=======================================================
			//  Finally check primary table.
			//=======================================================
			
			have=primary.hasColumn(strings[3-1]);
			
			// Returning here leaves fallbackAltIndex at -1, so getSecondInt returns 0.
			if(!have)
				return;
			
			//=======================================================
			//  get the field number of this column in the primary table.
			//  If it is absent the field number stays -1.
			//=======================================================
						
			this.fallbackAltIndex=primary.getColumnIndex(strings[3-1]);
			
		}catch(Exception e){
			
			ExceptionMonitor.add(e);
		}

	}

	/**
	 * Does not throw: any exception, including one from a null context or a null reading, is
	 * reported and the fixed error text strings[6] is returned.
	 */
	public String toString(){
		
		try{

			String resultString;

			int peakNumber = 1;
			double value = 0;
			
			//=======================================================
			//=======================================================
			//  get the current reading
			//=======================================================
			//=======================================================

			ProbeReading pr=context.getReading();

			//=======================================================
			//=======================================================
			//  If the reading is ready, the values come from the
			//  secondary table, otherwise from the primary table.
			//=======================================================
			//=======================================================

			if(pr.ready){
				
				int count = this.context.getSecondaryCount();
									
				// The index must lie in [0, count) of the secondary table; with count 10, an index
				// of 10 or -1 falls through to the no-value text.
				if(pr.index >= 0 && pr.index < count){
					
					value = this.getFirstDouble(pr.index);
					peakNumber = this.getFirstInt(pr.index);
					
					resultString = strings[8-1];
					// The result is the prefix, then the value formatted with strings[4], then a
					// separator, then the peak number; for a value of 2.5 and a peak of 3 the text
					// ends with the formatted 2.5, the separator and "3".
					resultString += String.format(strings[5-1], value)+ strings[4-1]+ Integer.toString(peakNumber);
					return resultString;
				}

				//============================================== 
				//   Reading ready but index out of range 
				//=======================================================
									
				resultString = strings[9-1];
				return resultString;
			}
			
			//=======================================================
			//=======================================================
			//  Reading not ready, use the primary table values if the
			//  index is in range.
			//=======================================================
			//=======================================================
			
			int usable = this.context.getPrimaryCount();
			
			// A reading that is not ready is checked against the primary table's count instead and
			// is read with the second pair of getters.
			if(pr.index >= 0 && pr.index < usable){

				value = this.getSecondDouble(pr.index);
				peakNumber = this.getSecondInt(pr.index);
				
				resultString = strings[10-1];
				resultString +=String.format(strings[5-1],value)+ strings[6-1]+ Integer.toString(peakNumber);
				
				return resultString;
				
			}
		
			//=======================================================
			//=======================================================
			//  No value available for this reading.
			//=======================================================
			//=======================================================
			
			resultString = strings[9-1];

			return resultString;
			
		}catch(Exception e){
			
			ExceptionMonitor.add(e);
			
			return strings[7-1];
		}
	}
	
	/**
	 * Returns 0 when either the key column or the alternate column is missing from the secondary
	 * table, so the text shows peak 0 rather than the initial 1.
	 */
	public int getFirstInt(int record) throws Exception {
		
		int dummyPR;
		
		try{
			
			//============================================== 
			//   No key column in the secondary table 
			//=======================================================
			
			if(primaryKeyIndex <0 || this.primaryAltIndex <0)
				return 0;
			
			//============================================== 
			//   Read the second column of the secondary table 
			//=======================================================
			
			dummyPR=secondary.getInt(record, this.primaryAltIndex);
		}catch(Exception e1){
			// Rethrown unchanged; toString catches it and reports it.
			throw e1;
		}
			
		return dummyPR;
	}
	
	public double getFirstDouble(int record) throws Exception {

		double dummyPR;
		
		try{
			
			// Only the key column is needed to read the value.
			if(primaryKeyIndex <0)
				return 0;
			
			//============================================== 
			//   Read the key column of the secondary table 
			//=======================================================
			
			dummyPR = secondary.getDouble(record, primaryKeyIndex);
			
		}catch(Exception e1){
			throw e1;
		}
		
		return dummyPR;
	}

	public int getSecondInt(int record) throws Exception {
		
		try{
		
			// The guard tests primaryKeyIndex, the secondary table's key index, together with
			// fallbackAltIndex, so both must have been found before the primary table is read.
			if(primaryKeyIndex <0 || this.fallbackAltIndex <0)
				return 0;
		return primary.getInt(record, this.fallbackAltIndex);
		
	}catch(Exception e1){
		throw e1;
	}
}

	public double getSecondDouble(int record) throws Exception {
		
		try{
		
			// Returns 0 when the primary table had no key column.
			if(fallbackKeyIndex <0)
				return 0;
		return primary.getDouble(record, this.fallbackKeyIndex);
		
	}catch(Exception e1){
		throw e1;
	}

}		
}
