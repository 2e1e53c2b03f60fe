package com.BrasaLin;

import java.io.BufferedWriter;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.Grid;
import com.ResultTable;

public class RecordWriter extends BaseTask
{
	private static final String[] labels = { decode(""), decode(""), decode(""), decode("") };

	protected int columnIndex;					
	protected BufferedWriter writer;				
	protected boolean headerEnabled;					
	protected boolean flagged;											
	protected boolean hasValue;																				
	protected boolean rowFlag;										
	protected boolean useHeader;									
	protected int cachedColumn = -9999;						
	protected int cachedIndex = -9999;						

	public RecordWriter(Grid grid, ResultTable resultTable, BufferedWriter writer, String columnName, boolean headerEnabled, boolean flagged1, boolean useHeader, boolean hasValue, boolean rowFlag)
	{
		try
		{			
			this.useHeader = useHeader;
			this.hasValue = hasValue;
			this.rowFlag = rowFlag;
			this.headerEnabled = headerEnabled;
			this.flagged = flagged1;
			this.grid = grid;
			this.writer = writer;
			this.columnIndex = resultTable.getColumnIndex(columnName);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void prepare() throws Exception
	{
		
	}
	
	@Override
	public void writeLine() throws Exception
	{
		try
		{	
			float value = this.table.getFloat(row, columnIndex);
			if (active || pending)
			{
				if (headerEnabled)
					value = -9999;
				if (flagged)
					return;
			}
			
			if (value < 0 && flagged) return;
			
			String line = "";
			if (useHeader)
				line = String.format(labels[1], (int)startCol, (int)startRow, (int)endCol, (int)endRow, value);
			
			if (hasValue)
			{
				if (cachedColumn < 0) cachedColumn = counter.lookupColumn(labels[2]);
				if (cachedIndex < 0) cachedIndex = this.table.getColumnIndex(labels[0]);
				
				int term = cachedColumn;
				int i = counter.readInt(total, term);
				int val = this.table.getInt(row, cachedIndex);
				line = String.format(labels[3], i, val, value);
			}
			
			if (rowFlag)
			{
				if (cachedColumn < 0) cachedColumn = counter.lookupColumn(labels[2]);
				
				int term = cachedColumn;
				int i = counter.readInt(total, term);
				line = String.format(labels[3], i, lastRow, value);
			}
			
			writer.write(line);	
			writer.newLine();		
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}		
	}

	// Strings are stored XOR-encoded and decoded on class load
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 45;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 79;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
