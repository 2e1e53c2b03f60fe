/*
 * Flags outlying values in one named trace-table column by overwriting them with -9999 and
 * counting each flag in hitCount. The constructor resolves the column, storing -999 when it is
 * absent so that scanStep does nothing; scanStep then compares the current value with statistics
 * gathered around position, or applies the enabled gates when no statistics exist.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnThresholdFilter extends PickExportBase
{
	protected int columnIndex;
	public int hitCount;
	public boolean gateOne = false;
	public boolean gateTwo = false;
	public boolean gateThree = false;
	public boolean gateFour = false;
	
	public ColumnThresholdFilter(final ITraceTable table, final String columnName) throws Exception
	{
		super();
		
		hitCount = 0;

		try
		{
			if (table.column_exists(columnName) == true)
			{
				columnIndex = table.column_indexOfColumn(columnName);
			}
			else
			{
				columnIndex = -999;				
			}						
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			// Logged, then rethrown so that construction fails.
			throw ex;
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
			if(columnIndex < 0) return;					
			
			float value = traceTable.getFloat(traceIndex, columnIndex);	
			// Values below -200, including entries already flagged with -9999, are left alone.
			if(value < -200.0f) return;
						
			statistics.evaluate(position, position, windowSize);
			if(statistics.count >= 1)
			{
				if(!gateOne) return;
				double dev = Math.abs(statistics.reference - value);
				double dist = statistics.tolerance();
				// Example: reference 10, value 14 and tolerance 3 give a deviation of 4, so the
				// value is flagged.
				if(dev > dist) 
				{					
					traceTable.putFloat(traceIndex, columnIndex, -9999.0f);
					hitCount += 1;
				}									
				return;
			}
						
			if(gateTwo)
			{					
				traceTable.putFloat(traceIndex, columnIndex, -9999.0f);
				hitCount += 1;
				return;				
			}									
			
			if(gateThree && statistics.nearest)
			{					
				traceTable.putFloat(traceIndex, columnIndex, -9999.0f);
				hitCount += 1;
				return;				
			}									
			
			if(gateFour && statistics.farthest)
			{					
				traceTable.putFloat(traceIndex, columnIndex, -9999.0f);
				hitCount += 1;
				return;				
			}									
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
			throw ex;
		}
	}
}
