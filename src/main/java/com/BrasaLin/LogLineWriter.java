/*
 * Writes one text line per scan step for a single float column. The constructor resolves the
 * column index and stores the output options. Each step reads the current row's value and may drop
 * or replace it. It then formats a line from one of the static format strings and appends it to
 * the writer.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Data.TraceTable.ITraceTableScannerMonitor;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.BufferedWriter;

public class LogLineWriter extends BaseColumnUpdater
{
	protected int fieldIndex;
	protected BufferedWriter writer;
	protected boolean skipFirst;
	protected boolean clampNegative;
	protected boolean includeLookup;
	protected boolean includeCoords;
	/**
	 * A negative value means the column index has not been resolved yet. It is looked up on the
	 * first lookup step and then reused.
	 */
	protected int cachedKey=-9999;
	
	public LogLineWriter(ITraceTableScannerMonitor source,ITraceTable resolver,BufferedWriter writer,
			String variableName,boolean skipFirst,boolean clampNegative,boolean includeCoords,boolean includeLookup)
	{
		try {
		this.includeCoords=includeCoords;
		this.includeLookup=includeLookup;
		this.skipFirst=skipFirst;
		this.clampNegative=clampNegative;
		this.monitor=source;
		this.writer=writer;
		this.fieldIndex=resolver.column_indexOfColumn(variableName);
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	protected int cachedIndex=-9999;
	
	/**
	 * Slots 0 and 2 are format strings; slots 1 and 3 are column names used by the lookup line.
	 */
	private static final String[] lookupStrings = new String[4];

	static 
	{
		decodeStrings();
	}

	private static void decodeStrings() 
	{
		String finalStr="";
		// The state starts at -1 and moves to 0, 1, then 2, filling slots 0 to 3 in order. It
		// returns after the fourth pass.
		for (int state=-1;;)
		{
			char[] arg = finalStr.toCharArray();
			for (int k = 0, len = arg.length; k<len; k++) {
				// Each char is XORed with one of five keys, chosen by its position mod 5.
				arg[k] ^= k%5 == 0? 18 : k%5 ==  1? 62 : k%5 ==  2 ? 127: k%5 == 3 ?  1 : 101;
				}
				finalStr=new String(arg).intern();
			
				switch (state)
				{
				case 0:	lookupStrings[1]=finalStr;
						finalStr="";
						state=1;continue;
				case 1:	lookupStrings[2]=finalStr;
						finalStr="";
						state=2;continue;
				case 2:	lookupStrings[3]=finalStr;return;
				default:lookupStrings[0]=finalStr;
						finalStr="";
						state=0;continue;
				}
		}
	}

	@Override
	public void scanFinished() throws Exception {
		
	}

	@Override
	public void scanStep() throws Exception {
		
		try {
		
		float value=valueTable.getFloat(valueRow, fieldIndex);
		
		if(this.invalidFlag||this.ignoreFlag) {
			// With skipFirst, a flagged row's value becomes -9999. With clampNegative, nothing is
			// written for it.
			if(this.skipFirst) value=-9999;
			if(clampNegative) return;
		}
		
		if(value<0 && clampNegative) return;
		
		String varString="";
		
		if(this.includeCoords) 
			varString=String.format(lookupStrings[0],(int)firstExtraValue,(int)firstKeyValue,(int)secondExtraValue,(int)secondKeyValue,value);
		
		// If both options are set, the lookup line replaces the coordinate line. If neither is
		// set, an empty line is written.
		if(this.includeLookup) {
			int keyIndex=0;
			int valueIndex=0;
			if(cachedKey<0) cachedKey=firstTable.column_indexOfColumn(lookupStrings[3]);
			if(cachedIndex<0) cachedIndex=valueTable.column_indexOfColumn(lookupStrings[1]);
			
			keyIndex=firstTable.getInt(firstRow,cachedKey);
			valueIndex=valueTable.getInt(valueRow, cachedIndex);
			
			varString=String.format(lookupStrings[2],keyIndex,valueIndex,value);
		}
		
		writer.write(varString);			
		writer.newLine();
		} catch (Exception e) {
			ExceptionMonitor.add(e);
			// Rethrown after recording so the scan sees the failure.
			throw e;
		}
	}
}
