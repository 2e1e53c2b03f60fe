package com.BrasaLin;

import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;

import com.TimeFormat;

/**
 * Background task that reads a column of the current table in pages, runs each
 * page through a temporary data store and writes the query results back into
 * that column.
 *
 */
public class CacheLoader extends BaseTask
{
	
/**
 * Constructs a new task.         
 */
public CacheLoader()
{
	active = true;
	title = strings[9];
	cancelled = false;
	bufferSize = 512;
}


/** {@inheritDoc}
 */
@Override
protected void reset()
{
}


/** {@inheritDoc}
 */
@Override
public boolean execute(ProgressListener2 listener)
{
	try
	{
		String expression = FileSuffixes.get(strings[3],"");
		
		ArrayList<String> parts = TimeFormat.split(expression,'=');
		String columnName;
		if(parts.size()<2)return false;
		columnName = parts.get(0);	
		
		columnName = TimeFormat.normalize(columnName);
		
		System.out.println(strings[6] + columnName);        

    	ITraceTable table = AppContext.getInstance().getTables().getTable();
    	if (!table.hasColumn(columnName))
		{
			System.out.println(strings[7] + columnName);
	    	return false;
		}
		
    	listener.setMessage(strings[0]);
		
		Table_Abstract buffer = new Table_Memory();
		buffer.setName(strings[5]);
    	
    	DataStore map;
    	long rowIndex = 0;
    	int pageSize = 5000;
    	
    	
    	while (rowIndex < table.size())
		{
    		if (done) return true;
    		
    		listener.setProgress((100.0*rowIndex)/table.size());
    		
	  		buffer.setAppend(false);
	  		table.copyRows(buffer, rowIndex, pageSize);
	  		

	  		map = FileStoreFactory.open(true, strings[1]);
	
		    map.addTable(buffer);
			map.insertRow(buffer, 0);
	  		
	  		String tableName = strings[5];
	  		String viewName = strings[8] + expression;
			
	 		map.countRows(viewName);
	 		
	 		String query = strings[4] + columnName + strings[2];
			
			Table_Abstract results = map.queryRows(tableName, query, pageSize + 1000);
			
			int column = table.indexOf(columnName);
			DataType where = table.typeOf(column);
			
			int col = results.findColumn(columnName);
			int rowCount = results.rowCount();
			
	  		for (int i=0; i<rowCount; i++)
			{
	  			if (where == DataType.Float) 
	  			{
				table.setFloat(i + rowIndex, column, results.getValue(i, col));
	  			}
				else table.setNumber(i + rowIndex, column, results.getAlt(i, col));
			}
	
	  		map.deleteRecord(tableName);
			map.reset();
			
			results = null;
	  		map = null;
	  		
			System.gc();
			System.gc();
			System.gc();

	   		rowIndex += pageSize;
		}
	}
	catch (final Exception e)
	{
		ExceptionMonitor.add(e);
		
		errorMessage = e.getMessage();
		failed = true;
		return false;
	}
	
	return true;
}


/**
 * Decodes an entry of the XOR-encoded string table.
 */
private static String decode(String text)
{
	char[] chars = text.toCharArray();
	for (int i = 0; i < chars.length; i++)
	{
		int key;
		switch (i % 5)
		{
			case 0: key = 114; break;
			case 1: key = 124; break;
			case 2: key = 88; break;
			case 3: key = 43; break;
			default: key = 90; break;
		}
		chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
}

private static final String[] strings = {
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode(""),
	decode("")
};
}
