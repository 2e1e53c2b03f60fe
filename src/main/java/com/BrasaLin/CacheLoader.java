/*
 * Reads a parameter expression of the form "column = ...", takes the column name from its first
 * part, and rewrites that column of the trace table page by page. For each page of rows, it copies
 * the rows into an in-memory buffer, loads the buffer into a freshly created data source, runs a
 * script built from the whole expression, queries the column back, and writes the results into the
 * trace table at the page's offset. Progress goes to the listener, cancellation is checked before
 * each page, and any exception marks the task failed.
 */
package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Strings;
import com.SoldeBex.Windows.Shared.IProgressMonitor;
import com.SoldeBex.Data.Table_Memory;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.util.ArrayList;


/**
 * Background task that reads a column of the current table in pages, runs each
 * page through a temporary data store and writes the query results back into
 * that column.
 *
 */
public class CacheLoader extends WorkerActionBase
{
	
/**
 * Constructs a new task.         
 */
public CacheLoader()
{
	started = true;
	name = strings[9];
	running = false;
	sizeLimit = 512;
}


/** {@inheritDoc}
 */
@Override
protected void onParametersLoaded()
{
}


/** {@inheritDoc}
 */
@Override
public boolean execute(IProgressMonitor listener)
{
	try
	{
		String expression = AppContext.getInstance().getParameters().string_get(strings[3],"");
		
		ArrayList<String> parts = Tools_Strings.tokenizer_improved(expression,'=');
		String columnName;
		// Expressions that tokenize into fewer than two parts end the task as unsuccessful before
		// any table access.
		if(parts.size()<2)return false;
		columnName = parts.get(0);	
		
		columnName = Tools_Strings.removeSpace(columnName);
		
		System.out.println(strings[6] + columnName);        

    	ITraceTable table = AppContext.getInstance().getData().traceTable();
    	if (!table.column_exists(columnName))
		{
			System.out.println(strings[7] + columnName);
	    	return false;
		}
		
    	listener.setMessage_Level1(strings[0]);
		
		Table_Abstract buffer = new Table_Memory();
		buffer.setName(strings[5]);
    	
    	DataSource2 map;
    	long rowIndex = 0;
    	// For example, with 12,000 rows, pages start at rows 0, 5000 and 10000, and the third page
    	// reports 10000*100/12000 ≈ 83.3% done.
    	int pageSize = 5000;
    	
    	
    	while (rowIndex < table.rowCount())
		{
    		// Cancelling returns true, leaving pages already written in place.
    		if (cancelled) return true;
    		
    		listener.setPercentDone((100.0*rowIndex)/table.rowCount());
    		
	  		buffer.row_clear(false);
	  		table.populateTable(buffer, rowIndex, pageSize);
	  		

	  		// Each page gets its own data source, which is closed below, so no state carries
	  		// between pages.
	  		map = RuntimeConfig.createDataSource(true, strings[1]);
	
		    map.addTable(buffer);
			map.setActiveTable(buffer, 0);
	  		
	  		String tableName = strings[5];
	  		String viewName = strings[8] + expression;
			
	 		map.runScript(viewName);
	 		
	 		String query = strings[4] + columnName + strings[2];
			
			// The row limit is 6000, above the 5000-row page size.
			Table_Abstract results = map.getTable(tableName, query, pageSize + 1000);
			
			int column = table.column_indexOfColumn(columnName);
			DataType where = table.column_type(column);
			
			int col = results.column_indexOfColumn(columnName);
			int rowCount = results.row_count();
			
	  		for (int i=0; i<rowCount; i++)
			{
	  			// The target column's stored type picks float or int writes; result row i lands on
	  			// table row rowIndex + i.
	  			if (where == DataType.Float) 
	  			{
				table.putFloat(i + rowIndex, column, results.getFloat(i, col));
	  			}
				else table.putInt(i + rowIndex, column, results.getInt(i, col));
			}
	
	  		map.removeTable(tableName);
			map.close();
			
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
		
		// The caller reads the failure through the failed and failureReason fields.
		failureReason = e.getMessage();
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
