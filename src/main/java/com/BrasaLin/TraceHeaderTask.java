package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Purpose: Task to update the table columns that hold trace based header values
 *
 **/
public class TraceHeaderTask extends BaseTask implements CostTask
{	
	private static final String[] traceKeys = {decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), 
			decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), decode(new char[] {}), 
			decode(new char[] {})};

	@Override
	public String getUnitName()
	{
		return traceKeys[6];
	}

	@Override
	public String getDescription()
	{
		return traceKeys[1];
	}

	@Override
	public String getShortName()
	{
		return traceKeys[0];
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	public TraceHeaderTask()
	{
		super(2000);
	}
	
	@Override
	public void updateShotTrace()
	{
		boolean abort = TaskFlags.abort;
		
		try
		{
			if(this.ensemble.traceCount() < 1) 
				return;
			AppContext context = AppContext.getInstance();

			//Get the correct trace buffer data
			TraceBuffers traceBuffers  = null;
			HashMap_Integers hashmap = null; 
					
			traceBuffers =  context.getTraceBuffers();
			if(traceBuffers == null && !abort)
				return;
			
			hashmap = traceBuffers.shotIds;

			//Look up the header entry index
			int index = this.ensemble.dictionary().getEntryIndex(traceKeys[2], traceKeys[4]);

			//Map from trace id to table row
			HashMap_Integer ltm = context.shotIndexMap();

			Table_Abstract table = context.shotTable();
			int columnIndex = table.column_indexOfColumn(traceKeys[5]);

			//Copy the trace headers to the table
			for(int i=0; i<this.ensemble.traceCount(); ++i)
			{
				EnsembleTrace trace = this.ensemble.trace(i);
				int tableRow = ltm.get(trace.StackTraceID);

				//Get the value of the current header column
				double value = trace.header().getDouble(index);
				
				if(abort)
					return;
				
				if(value > -3000.0 && value < 3000.0)
				{
					//Save the value to the table
					table.putDouble(tableRow, columnIndex, value);

					columnStore().put(traceKeys[3], traceKeys[5], trace.StackTraceID, value);
				}
				
				if(abort)
					break;
			}

			traceBuffers.shotsUpdated();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void updateReceiverTrace()
	{
		boolean abort = TaskFlags.abort;
		
		try
		{
			if(this.ensemble.traceCount() < 1) 
				return;
				
			AppContext context = AppContext.getInstance();
		
			TraceBuffers traceBuffers =  context.getTraceBuffers();
			if(traceBuffers == null && !abort) return;

			HashMap_Integers hashmap = traceBuffers.receiverIds;
		
			//Look up the header entry index
			int index = this.ensemble.dictionary().getEntryIndex(traceKeys[2], traceKeys[4]);
		
			//Map from trace id to table row
			HashMap_Integer ltm = context.receiverIndexMap();
		
			Table_Abstract table = context.receiverTable();
			int columnIndex = table.column_indexOfColumn(traceKeys[5]);
		
			//Copy the trace headers to the table
			for(int i=0; i<this.ensemble.traceCount(); ++i)
			{
				EnsembleTrace trace = this.ensemble.trace(i);
				int tableRow = ltm.get(trace.StackTraceID);

				//Get the value of the current header column
				double value = trace.header().getDouble(index);
				
				if(abort)
					return;
				
				if(value > -3000.0 && value < 3000.0)
				{
					//Save the value to the table
					table.putDouble(tableRow, columnIndex, value);

					columnStore().put(traceKeys[7], traceKeys[5], trace.StackTraceID, value);
				}
				
				if(abort)
					break;
			}
			traceBuffers.receiversUpdated();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	private static String decode(final char[] cs) {
		char[] charArray = cs;
		for (int length = cs.length, i = 0; length > i; ++i) {
			switch(i%5) {
			case 0: { charArray[i] ^= 'V'; break; }
			case 1: { charArray[i] ^= 'W'; break; }
			case 2: { charArray[i] ^= '!'; break; }
			case 3: { charArray[i] ^= '2'; break; }
			default: { charArray[i] ^= '@'; }
			}
		}
		return new String(charArray).intern();
	}
}
