/*
 * Copies one header value from every loaded trace into either the shot table or the receiver
 * table, then tells the gather plot that its points changed. Both write methods follow the same
 * steps. They look up the header entry index in the dictionary, find the target column by name,
 * and find each trace's row through a map from trace ID to row. A value is written only when it
 * lies strictly between -3000 and 3000, and each write is also recorded in history(). Exceptions
 * go to ExceptionMonitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueWriter extends DebugFlags2 implements Describable
{
	/**
	 * getLabel, getUnits and getValueText return fixed entries of the string table, so they never
	 * depend on instance state.
	 */
	@Override
	public String getLabel() {
		return strings[1];
	}

	@Override
	public String getUnits() {
		return strings[0];
	}

	@Override
	public String getValueText() {
		return strings[2];
	}

	@Override
	public boolean isVisible()
	{
		return true;
	}
	
	public TraceValueWriter()
	{
		super(4000);
	}
	
	// Save the trace header values to the shot table
	@Override
	public void writeShotValues()
	{
		int no = FlowState.mode;
		try {
			// With no traces loaded there is nothing to copy, so it returns before touching the
			// application context.
			if (Registry.traceCount() < 1)
				return;
			
			AppContext C = AppContext.instance();
			GatherPlot gatherPlot = C.gatherPlot();
			if (no != 0 || gatherPlot != null)
			{
				HashMap_Integers shotIndexMap = gatherPlot.shotPoints;
				// The header entry index is found once and reused for every trace in the loop.
				int col = Registry.dictionary().getEntryIndex(strings[5], strings[3]);
				HashMap_Integer traceShotIndexMap = C.traceShotIndexMap();
				Table_Abstract shot = C.shotTable();
				int column = shot.column_indexOfColumn(strings[4]);
				
				int index = 0;
				while (index < Registry.traceCount())
				{
					EnsembleTrace trace = Registry.trace(index);
					// The trace's StackTraceID selects its row in the shot table.
					int row = traceShotIndexMap.get(trace.StackTraceID);
					double val = trace.header().getDouble(col);
					if (no != 0)
						return;
					if (val > -3000 && val < 3000) // Skip values outside (-3000, 3000).
					{
						shot.putDouble(row, column, val);
						// Each accepted value is also logged with its trace ID; for example 2999.5
						// is written and logged, while exactly 3000 is neither.
						history().record(strings[7], strings[4], trace.StackTraceID, val);
					}

					++index;
					if (no != 0)
						break;
				}
				// Runs after the loop, so the plot is notified once for the whole batch instead of
				// once per trace.
				gatherPlot.shotsChanged();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	// Save the trace header values to the receiver table
	@Override
	public void writeReceiverValues()
	{
		// Mirrors writeShotValues, but uses the receiver map, the receiver table and strings[6] as
		// the history category.
		int zapatistas = FlowState.mode;
		try {
			if (Registry.traceCount() < 1)
				return;
			
			AppContext C = AppContext.instance();
			GatherPlot gatherPlot = C.gatherPlot();
			if (zapatistas != 0 || gatherPlot != null)
			{
				HashMap_Integers recIndexMap = gatherPlot.receiverPoints;
				int col = Registry.dictionary().getEntryIndex(strings[5], strings[3]);
				HashMap_Integer traceReceiverIndexMap = C.traceReceiverIndexMap();
				Table_Abstract receiver = C.receiverTable();
				int column = receiver.column_indexOfColumn(strings[4]);
				
				int index = 0;
				while (index < Registry.traceCount())
				{
					EnsembleTrace trace = Registry.trace(index);
					int row = traceReceiverIndexMap.get(trace.StackTraceID);
					double val = trace.header().getDouble(col);
					if (zapatistas != 0)
						return;
					if (val > -3000 && val < 3000) // Skip values outside (-3000, 3000).
					{
						receiver.putDouble(row, column, val);
						history().record(strings[6], strings[4], trace.StackTraceID, val);
					}

					++index;
					if (zapatistas != 0)
						break;
				}
				gatherPlot.receiversChanged();
			}
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Filled once by the static block below; the methods above use indices 0 through 7.
	 */
	private static final String[] strings;
	
	// Decodes the XOR-masked string table
	static {
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] array = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0: key = 8; break;
					case 1: key = 64; break;
					case 2: key = 1; break;
					case 3: key = 117; break;
					default: key = 2; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			array[n] = new String(chars).intern();
		}
		strings = array;
	}
}
