/*
 * Marks out-of-window times during a table scan. On its first step it resolves the named column to
 * an index, or records that the column is missing. On each step it asks the time source for an
 * expected time at the current position and overwrites the row's cell with -9999 when the cell
 * lies outside that time plus or minus the tolerance.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class ColumnTimeCheck extends BaseTask2
{
	protected String columnName;
	/**
	 * -9999 means the column has not been looked up yet, since any negative index triggers the
	 * lookup in scanStep.
	 */
	protected int columnIndex = -9999;
	
	
	protected float tolerance;
	protected TimeSource timeSource;
	
	
	public ColumnTimeCheck(String columnName,float tolerance,TimeSource timeSource)
	{
		try
		{
			this.timeSource = timeSource;
			
			
			//the tolerance never goes below 5
			tolerance = Math.max(tolerance,5.0F);
			
			this.tolerance = tolerance;
			
			this.columnName = columnName;
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	
	
	@Override
	public void scanStep() throws Exception
	{
		try
		{
			// Any index above 1000 is the missing-column marker, so the row is left untouched.
			if(columnIndex > 1000)
			{
				return;
			}
			
			if(columnIndex < 0)
			{
				if(table.column_exists(columnName))
				{
					columnIndex = table.column_indexOfColumn(columnName);
				}
				else
				{
					//mark the column as missing so later calls skip it
					columnIndex = 100000;
				}
			}
			
			if(columnIndex > 1000)
			{
				return;
			}
			
			
			float centerTime = timeSource.getTime(currentX,currentY,(float)value,true);
			// The kept window is centerTime ± tolerance: with a center of 100 and a tolerance of
			// 5, cells from 95 to 105 stay and 106 becomes -9999.
			float start = centerTime - tolerance;
			float stop = centerTime + tolerance;
			
			
			float value = table.getFloat(rowIndex,columnIndex);
			
			
			if(value < start || value > stop)
			{
				table.putFloat(rowIndex,columnIndex,-9999.0F);
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	
	
	@Override
	public void scanFinished() throws Exception
	{
		
	}
}
