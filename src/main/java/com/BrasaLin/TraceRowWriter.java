package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;

import java.io.BufferedWriter;

/**
 * @class TraceRowWriter 
 * 
 * Writes a row for a trace table given the value of a column, optionally
 * together with the position, the key values or the absent key.
 * 
 *
 */
public class TraceRowWriter extends TraceScanner
{
	protected int columnIndex; //Index of the element being written for.

	protected BufferedWriter writer; //The buffered writer to write to.

	protected boolean firstPassEnabled; //If the value should be replaced by -9999 during a first or repeated pass

	protected boolean stopOnNegative; //If a negative value (or any value during a pass) should skip the whole row

	protected boolean withHeader; //Values should also be written with the source key and the element key

	protected boolean ifAbsent; //If the row is written with the absent key instead of the element key

	protected boolean useFormat; //If the position line should be formatted

	protected int cachedColumnIndex; //Cached value

	protected int cachedKeyIndex; //Cached value
	

	/*
	 * Constructor for the row writer class which will write the contents to a
	 * buffered writer
	 * 
	 * @param table - The table that is being referenced from.
	 * 
	 * @param writer - The buffered writer to write the data onto.
	 * 
	 * @param columnName - The name of the column to write for.
	 * 
	 * @param firstPassEnabled - If the value should be replaced by -9999
	 * during a first or repeated pass
	 * 
	 * @param stopOnNegative - If a negative value skips the row
	 * 
	 * @param useFormat - Write the position line
	 * 
	 * @param withHeader - Write the source key and element key for each value
	 * 
	 * @param ifAbsent - Write the absent key for each value
	 */
	public TraceRowWriter(ITraceTableScannerMonitor monitor, ITraceTable table, BufferedWriter writer, String columnName, boolean firstPassEnabled, boolean stopOnNegative, boolean useFormat, boolean withHeader, boolean ifAbsent)
	{
		try
		{
			cachedColumnIndex = -9999;
			cachedKeyIndex = -9999;
			this.useFormat = useFormat;
			this.withHeader = withHeader;
			this.ifAbsent = ifAbsent;
			this.firstPassEnabled = firstPassEnabled;
			this.stopOnNegative = stopOnNegative;
			this.monitor = monitor;
			this.writer = writer;
			this.columnIndex = table.column_indexOfColumn(columnName);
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
			float value = scanTable.getFloat(scanRow, columnIndex);
			if (firstPass || secondaryPass)
			{
				if (firstPassEnabled)
				{
					value = -9999.0f;
				}
				if (stopOnNegative)
				{
					return;
				}
			}
			if (value < 0 && stopOnNegative)
			{
				return;
			}
			String line = "";
			if (useFormat)
			{
				line = String.format(labels[1], (int) rowPosition, (int) columnPosition, (int) rowCount, (int) columnCount, value);
			}
			if (withHeader)
			{
				if (cachedColumnIndex < 0)
				{
					cachedColumnIndex = sourceTable.column_indexOfColumn(labels[3]);
				}
				if (cachedKeyIndex < 0)
				{
					cachedKeyIndex = scanTable.column_indexOfColumn(labels[0]);
				}
				line = String.format(labels[2], sourceTable.getInt(sourceRow, cachedColumnIndex), scanTable.getInt(scanRow, cachedKeyIndex), value);
			}
			if (ifAbsent)
			{
				if (cachedColumnIndex < 0)
				{
					cachedColumnIndex = sourceTable.column_indexOfColumn(labels[3]);
				}
				line = String.format(labels[2], sourceTable.getInt(sourceRow, cachedColumnIndex), absentKey, value);
			}

			this.writer.write(line);
			this.writer.newLine();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}

	//Format strings and column names used when writing a row item.
	private static final String[] labels;
	static
	{
		int __state = -1;
		String __str = "";
		int index = 0;
		String[] result = new String[4]; 
		decode:
		while (true)
		{
			char[] chars = __str.toCharArray();
			for (int k = 0, l = chars.length; k < l; k++)
			{
				chars[k] ^= k % 5 == 0 ? 82 :
					k % 5 == 1 ? 125 :
						k % 5 == 2 ? 54 :
							k % 5 == 3 ? 92 : 76;
			}
			String decoded = new String(chars).intern();

			switch(__state)
			{
				case 0:
				{
					result[index] = decoded;
					index = 2;
					__str = "";
					__state = 1;
					continue;
				}
				case 1:
				{
					result[index] = decoded;
					index = 3;
					__str = "";
					__state = 2;
					continue;
				}
				case 2:
				{
					result[index] = decoded;
					break decode;
				}
				default:
				{
					result[index] = decoded;
					index = 1;
					__str = "";
					__state = 0;
					continue;
				}
			}
		}
		labels = result;
	}
	
}
