package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

// for mixed-table support of reading values
public class TableValueReader
{
	// input
	ElementList source;
	
	// derived
	Table_Abstract primaryTable;
	Table_Abstract secondaryTable;
	String columnName;
	int valueColumnIndex = -1, doubleColumnIndex = -1, indexColumnIndex = -1, secondaryIndexColumn = -1;
	
	// constructor
	public TableValueReader(ElementList sourceIn)
	{ try{
		source = sourceIn;
		primaryTable = source.getPrimaryTable();
		secondaryTable = source.getSecondaryTable();

		// get the data column name
		columnName = STRINGS[7];
		
		// both tables are required
		if (secondaryTable != null && primaryTable != null)
		{
			// check for value column in secondary
			boolean hasData = secondaryTable.column_exists(columnName);
			if (hasData)
				valueColumnIndex = secondaryTable.column_indexOfColumn(columnName);
			
			// check for value column in primary
			hasData = primaryTable.column_exists(columnName);
			if (hasData)
				doubleColumnIndex = primaryTable.column_indexOfColumn(columnName);
		
			// check for index column in secondary
			hasData = secondaryTable.column_exists(STRINGS[9]);
			if (hasData)
				indexColumnIndex = secondaryTable.column_indexOfColumn(STRINGS[9]);
			
			// check for index column in primary
			hasData = primaryTable.column_exists(STRINGS[8]);
			if (hasData)
				secondaryIndexColumn = primaryTable.column_indexOfColumn(STRINGS[8]);
		}
	 }
	  catch(Exception e)
	  {
		  ExceptionMonitor.add(e);
	  }
	}
	
	// to string
	public String toString()
	{ try{
		// get the sample selection
		PointCursor sel = source.getSelection();
		
		// selection refers to the primary records
		if (sel.primary)
		{
			// get the apparent record count
			int count = source.getPrimaryCount();
			
			// make sure we are referencing a record within range && return result if that is the case.
			if (sel.index >= 0)
			if (sel.index < count)
			{
				double value = readDoublePrimary(sel.index);
				int rowIndex = readIntPrimary(sel.index);
				return STRINGS[2] + String.format(STRINGS[1],value) + STRINGS[5] + Integer.toString(rowIndex);
			}
			return STRINGS[3];
		}
		
		// selection refers to the secondary records
		int count = source.getSecondaryCount();
		if (sel.index >= 0)
		if (sel.index < count)
		{
			double value = readDoubleSecondary(sel.index);
			int rowIndex = readIntSecondary(sel.index);
			return STRINGS[4] + String.format(STRINGS[1], value) + STRINGS[0] + Integer.toString(rowIndex);
		}
		
		// otherwise
		return STRINGS[3];	
	 }
	  catch(Exception e)
	  {
		  ExceptionMonitor.add(e);
		  return STRINGS[6];
	  }
	}
	
	// readers for the primary selection - read from the secondary table
	public int readIntPrimary(int row) throws Exception
	{
		if (valueColumnIndex >= 0 && indexColumnIndex >= 0)
		{
			return secondaryTable.getInt(row, indexColumnIndex);
		}
		else
		{
			return 0;
		}
	}
	public double readDoublePrimary(int row) throws Exception
	{
		if (this.valueColumnIndex >= 0)
			return this.secondaryTable.getDouble(row, this.valueColumnIndex);
		else
			return 0.0f;
	}
	
	// readers for the secondary selection - read from the primary table
	public int readIntSecondary(int row) throws Exception
	{
		if (valueColumnIndex >= 0 && secondaryIndexColumn >= 0)
		{
			return primaryTable.getInt(row, secondaryIndexColumn);
		}
		else
		{
			return 0;
		}
	}
	public double readDoubleSecondary(int row) throws Exception
	{
		if (this.doubleColumnIndex >= 0)
			return this.primaryTable.getDouble(row, this.doubleColumnIndex);
		else
			return 0.0f;
	}
	
	// string table
	private static final String[] STRINGS;
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			STRINGS[n] = decode(encoded[n]);
	}
	
	// decodes an entry of the string table
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 105; break;
				case 1: key = 15; break;
				case 2: key = 30; break;
				case 3: key = 121; break;
				default: key = 96; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
