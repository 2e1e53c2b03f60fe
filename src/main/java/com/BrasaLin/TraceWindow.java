/*
 * Computes one value per trace of the current ensemble and writes it into the shot or receiver
 * table, in the column named from dtKey, printing and logging each write through changeLog. The
 * value is the trace's end-time header plus a percentage, read from factorWidget, of its
 * start-time header. Traces whose start time is outside (-300, 300) are skipped, and negative
 * results are clamped to zero. The two record methods differ only in the header group name, index
 * map and table they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceWindow extends AbstractTraceTask implements Describable
{
	/**
	 * Filled once by the static block; each getter and header lookup reads it by fixed position.
	 */
	private static final String[] strings;
	@Override
	public String getTableName()
	{
		return strings[9];
	}
	@Override
	public String getUnitName()
	{
		return strings[7];
	}
	@Override
	public String getColumnName()
	{
		return strings[6];
	}
	@Override
	public boolean isEnabled()
	{
		return true;
	}
	public TraceWindow(){
		super(1000);
	}
	@Override
	public void recordShotValues()
	{
		// Read once on entry: if ExceptionMonitor.a is nonzero then, the loop breaks on its first
		// trace and nothing is written; later changes are not seen during the run.
		final boolean stopflag=ExceptionMonitor.a != 0;
		try{
			if(ensemble.traceCount()<1)return;
			final AppContext context=AppContext.getInstance();
			final String columnNameDT=Pecos.getColNameDT(dtKey);
			ensemble.dictionary().getEntryIndex(strings[4],strings[2]); // result unused
	
			final int startTimeKey=ensemble.dictionary().getEntryIndex(strings[1],strings[3]);
			final int endTimeKey=ensemble.dictionary().getEntryIndex(strings[4],strings[5]);
			final HashMap_Integer shotHash=context.shotIndexMap();
			final Table_Abstract table=context.shotTable();
			// The widget reading is scaled by 0.01, with 50 passed as the default and 10 and 100
			// as bounds; for example, 50 gives 0.5.
			double percentAge=0.01*Tools_Widget.extractDouble(factorWidget,50.0,10.0,100.0);
			final int columnIndex=table.column_indexOfColumn(columnNameDT);
			
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				final EnsembleTrace trace=ensemble.trace(i);
				final int row=shotHash.get(trace.StackTraceID);
				final double startTime=trace.header().getDouble(startTimeKey);
				final double endTime=trace.header().getDouble(endTimeKey);
				if(stopflag)break;
				double value;
				if(startTime>-300&&startTime<300&&!stopflag){
					value=endTime+percentAge*startTime;
				}else {continue;}
				
				// Example: endTime 10, startTime -40 and 50% give 10 + 0.5 * -40 = -10, which is
				// stored as 0.
				value=Math.max(value,0);
				System.out.println(String.format(strings[0],trace.StackTraceID,endTime,startTime,value));
				table.putDouble(row,columnIndex,value);
				changeLog().logValue(strings[4],columnNameDT,trace.StackTraceID,value);
				if(stopflag)break;
				
			}

		}catch(final Exception e){
			
			ExceptionMonitor.add(e);
			
		}
	}
	@Override
	public void recordReceiverValues()
	{
		// Same steps as recordShotValues, using the receiver header group, receiverIndexMap and
		// receiverTable.
		final boolean stopflag=ExceptionMonitor.a != 0;
		try{
			if(ensemble.traceCount()<1)return;
			final AppContext context=AppContext.getInstance();
			final String columnNameDT=Pecos.getColNameDT(dtKey);
			
			ensemble.dictionary().getEntryIndex(strings[8],strings[2]); // result unused
	
			final int startTimeKey=ensemble.dictionary().getEntryIndex(strings[1],strings[3]);
			final int endTimeKey=ensemble.dictionary().getEntryIndex(strings[8],strings[5]);

			double percentAge=0.01*Tools_Widget.extractDouble(factorWidget,50.0,10.0,100.0);
			final HashMap_Integer shotHash=context.receiverIndexMap();
			final Table_Abstract table=context.receiverTable();
			final int columnIndex=table.column_indexOfColumn(columnNameDT);
			
			for(int i=0;i<ensemble.traceCount();i++)
			{
				final EnsembleTrace trace=ensemble.trace(i);
				final int row=shotHash.get(trace.StackTraceID);
				final double startTime=trace.header().getDouble(startTimeKey);
				final double endTime=trace.header().getDouble(endTimeKey);
				if(stopflag)break;
				double value;
				if(startTime>-300&&startTime<300&&!stopflag){
					value=endTime+percentAge*startTime;
				}else {continue;}
				
				value=Math.max(value,0);
				System.out.println(String.format(strings[0],trace.StackTraceID,endTime,startTime,value));
				table.putDouble(row,columnIndex,value);
				changeLog().logValue(strings[8],columnNameDT,trace.StackTraceID,value);
				if(stopflag)break;
				
			}

		}catch(final Exception e){
			
			ExceptionMonitor.add(e);
			
		}
	}
	/**
	 * Builds the string table by XOR-ing each character with a five-entry key selected by its
	 * position modulo 5, then interning each result.
	 */
	static
	{
		final String[] encoded={"","","","","","","","","",""};
		final String[] decoded=new String[encoded.length];
		for(int index=0;index<encoded.length;index++){
			final char[] chars=encoded[index].toCharArray();
			for(int pos=0;pos<chars.length;pos++)chars[pos]^=switch(pos%5){
case 0->0x18;
case 1->0x6e;
case 2->0x24;
case 3->0x10;
default->0x6f;};
			decoded[index]=new String(chars).intern();
		}
		strings=decoded;
	}
}
