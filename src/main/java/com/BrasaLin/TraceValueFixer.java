/*
 * Scans a trace table row by row and overwrites one column's value with -9999 when a flag-selected
 * check fails, counting each overwrite in fixCount. The constructor resolves the column by name
 * and stores -999 when it is absent, which makes scanStep do nothing; row, table, stats and the
 * keys are inherited.
 */
package com.BrasaLin;

import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueFixer extends BaseColumnAdjuster
{

	public boolean requireShotFlag;
	public boolean shotFlag;
	public boolean receiverFlag;
	public boolean receiverChecked;
	public TraceValueFixer(final ITraceTable ta, final String columnName) throws Exception
	{
		super();
		
		requireShotFlag=false;
		shotFlag=false;
		receiverFlag=false;
		receiverChecked=false;
		fixCount=0;
		
		try{
			
			columnIndex=ta.column_exists(columnName)?ta.column_indexOfColumn(columnName):-999;// the index of the data column, or -999 if it is missing.
		
		}catch(final Exception e){ExceptionMonitor.add(e);throw e;}
	}
	@Override
	public void scanFinished() throws Exception
	{
	}
	@Override
	public void scanStep() throws Exception
	{
		try{
			if(columnIndex<0)return;
			final float v=table.getFloat(row,columnIndex);
			// Values below -200 are skipped, so a value already set to -9999 is never counted
			// again.
			if(v<-200)return;
			stats.evaluate(traceKey,traceKey,groupKey);
			// each failed check marks the value as invalid (-9999) and counts it.
			if(stats.count>=1){
				// Once stats has a count, only requireShotFlag enables a check: the value is
				// overwritten when it differs from stats.reference by more than tolerance().
				// Otherwise the receiver flags below decide.
				if(!requireShotFlag)return;
				if(Math.abs(stats.reference-v)>stats.tolerance()){table.putFloat(row,columnIndex,(float)-9999.0);fixCount++;}
				return;
			}
			if(shotFlag){table.putFloat(row,columnIndex,(float)-9999.0);fixCount++;return;}
			if(receiverFlag&&stats.nearest){table.putFloat(row,columnIndex,(float)-9999.0);fixCount++;return;}
			if(receiverChecked&&stats.farthest){table.putFloat(row,columnIndex,(float)-9999.0);fixCount++;}
		}catch(final Exception e){ExceptionMonitor.add(e);throw e;}
	}
	public int fixCount;
	protected int columnIndex;
}
