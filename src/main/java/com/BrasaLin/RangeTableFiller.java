/*
 * Copies one header value from each trace of the current ensemble into a column of either the shot
 * table or the receiver table. Only values strictly between -3000 and 3000 are kept. Each trace's
 * StackTraceID is mapped to a table row through the context's index map, the value is written with
 * putDouble, and the cell listener is told of each change. The trace buffers are then told that
 * shots or receivers changed. Both methods return early when the ensemble has no traces or no
 * trace buffers exist, and they send any exception to the monitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class RangeTableFiller extends DebugFlags2 implements NamedItem
{
	private static final String[] STRINGS;

	static
	{
		// string table, each entry XOR-decoded with a repeating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "" };
		int[] key = { 31, 12, 118, 79, 114 };
		STRINGS = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
				chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
			STRINGS[index] = new String(chars).intern();
		}
	}

	@Override
	public String getTitle()
	{
		return STRINGS[6];
	}
	
	@Override
	public String getUnit()
	{
		return STRINGS[7];
	}
	
	@Override
	public String getDescription()
	{
		return STRINGS[0];
	}
	
	@Override
	public boolean isVisible()
	{
		return true;
	}
	
	public RangeTableFiller()
	{
		super(2000);
	}
	
	@Override
	public void applyFirstValues()
	{
		try
		{
			if (ensemble.traceCount() < 1)
				return;
			
			AppContext appContext = AppContext.instance();
			TraceBuffers grid = appContext.getTraceBuffers();
			if ((grid == null))
				return; 			
			
			HashMap_Integers traceMap = grid.shotIds;
			// The header entry index is looked up once, outside the loop, and reused for every
			// trace.
			int index = ensemble.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			
			HashMap_Integer shotMap = appContext.shotIndexMap();	
			
			Table_Abstract table = appContext.shotTable();
			int index2 = table.column_indexOfColumn(STRINGS[1]);
			for (int index3 = 0; index3 < ensemble.traceCount(); index3++)
			{
				EnsembleTrace trace = ensemble.trace(index3);
				int row = shotMap.get(trace.StackTraceID);
				
				double value = trace.header().getDouble(index);
				// Both bounds are exclusive: 2999.5 is written, while -3000 and 3000 themselves
				// are skipped and leave the cell as it was.
				if ((value > -3000 && value < 3000))
				{
					table.putDouble(row, index2, value);
					cellListener().cellChanged(STRINGS[4], STRINGS[1], trace.StackTraceID, value);
				}
			}
			// Called once after the loop, so the buffers refresh a single time for all the changed
			// rows.
			grid.shotsUpdated();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
	
	@Override
	public void applySecondValues()
	{
		try
		{
			if (ensemble.traceCount() < 1)
				return;
			
			// Follows the same steps as applyFirstValues, but uses the receiver index map and
			// receiver table, reports changes under a different source label and ends with
			// receiversUpdated.
			AppContext appContext = AppContext.instance();
			TraceBuffers grid = appContext.getTraceBuffers();
			if ((grid == null))
				return; 			
			
			HashMap_Integers traceMap = grid.receiverIds;
			int index = ensemble.dictionary().getEntryIndex(STRINGS[2], STRINGS[3]);
			
			HashMap_Integer shotMap = appContext.receiverIndexMap();	
			
			Table_Abstract table = appContext.receiverTable();
			int index2 = table.column_indexOfColumn(STRINGS[1]);
			for (int index3 = 0; index3 < ensemble.traceCount(); index3++)
			{
				EnsembleTrace trace = ensemble.trace(index3);
				int row = shotMap.get(trace.StackTraceID);
				
				double value = trace.header().getDouble(index);
				if ((value > -3000 && value < 3000))
				{
					table.putDouble(row, index2, value);
					cellListener().cellChanged(STRINGS[5], STRINGS[1], trace.StackTraceID, value);
				}
			}
			grid.receiversUpdated();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
