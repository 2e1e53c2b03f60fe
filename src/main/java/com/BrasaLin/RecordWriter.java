/*
 * Writes one text line per scan step for a single float column of the scanned table. Invalid or
 * ignored rows are skipped or given a substitute value, and three mode flags choose the line
 * layout. It relies on state from BaseColumnUpdater, such as the current table and row, being set
 * before scanStep runs. Nothing here flushes or closes the writer, including scanFinished.
 */
package com.BrasaLin;

import java.io.BufferedWriter;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;

public class RecordWriter extends BaseColumnUpdater
{
	private static final String[] labels = { decode(""), decode(""), decode(""), decode("") };

	protected int columnIndex;					
	protected BufferedWriter writer;				
	protected boolean headerEnabled;					
	protected boolean flagged;											
	protected boolean hasValue;																				
	protected boolean rowFlag;										
	protected boolean useHeader;									
	/**
	 * -9999 means not yet resolved, so each column lookup in scanStep runs once and is then
	 * reused.
	 */
	protected int cachedColumn = -9999;						
	protected int cachedIndex = -9999;						

	public RecordWriter(ITraceTableScannerMonitor grid, ITraceTable resultTable, BufferedWriter writer, String columnName, boolean headerEnabled, boolean flagged1, boolean useHeader, boolean hasValue, boolean rowFlag)
	{
		try
		{			
			this.useHeader = useHeader;
			this.hasValue = hasValue;
			this.rowFlag = rowFlag;
			this.headerEnabled = headerEnabled;
			this.flagged = flagged1;
			this.monitor = grid;
			this.writer = writer;
			// A failed lookup is reported and swallowed, leaving columnIndex at its default of 0.
			this.columnIndex = resultTable.getColumnIndex(columnName);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void scanFinished() throws Exception
	{
		
	}
	
	@Override
	public void scanStep() throws Exception
	{
		try
		{	
			float value = this.table.getFloat(row, columnIndex);
			// For invalid or ignored rows, headerEnabled replaces the value with -9999 and flagged
			// drops the row; with only headerEnabled set, -9999 is written.
			if (invalidFlag || ignoreFlag)
			{
				if (headerEnabled)
					value = -9999;
				if (flagged)
					return;
			}
			
			// With flagged set, negative values are never written, and that includes the -9999
			// substitute.
			if (value < 0 && flagged) return;
			
			// If no mode flag is set, an empty line is still written.
			String line = "";
			if (useHeader)
				line = String.format(labels[1], (int)firstExtraValue, (int)firstKeyValue, (int)secondExtraValue, (int)secondKeyValue, value);
			
			// Later modes overwrite earlier ones: with useHeader and rowFlag both set, only the
			// rowFlag layout is written.
			if (hasValue)
			{
				if (cachedColumn < 0) cachedColumn = firstTable.column_indexOfColumn(labels[2]);
				if (cachedIndex < 0) cachedIndex = this.table.getColumnIndex(labels[0]);
				
				int term = cachedColumn;
				int i = firstTable.getInt(firstRow, term);
				int val = this.table.getInt(row, cachedIndex);
				line = String.format(labels[3], i, val, value);
			}
			
			if (rowFlag)
			{
				if (cachedColumn < 0) cachedColumn = firstTable.column_indexOfColumn(labels[2]);
				
				int term = cachedColumn;
				int i = firstTable.getInt(firstRow, term);
				line = String.format(labels[3], i, valueKey, value);
			}
			
			writer.write(line);	
			writer.newLine();		
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Unlike the constructor, errors here are rethrown after reporting, so the caller sees
			// them.
			throw ex;
		}		
	}

	// Strings are stored XOR-encoded and decoded on class load
	private static String decode(String encoded)
	{
		// XORs each character with one of five key values picked by index modulo 5; applying it
		// twice restores the input, and the result is interned.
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
