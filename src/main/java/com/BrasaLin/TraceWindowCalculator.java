/*
 * Computes a window length per trace of the current ensemble and stores it in both the shot or
 * receiver table and columnStore. The length is the base header value plus a fraction of the
 * offset header value, floored at zero. The fraction is the percentage read from percentInput
 * times 0.01. Only traces with offsets strictly between -300 and 300 are written. Rows are found
 * by mapping each trace's StackTraceID through the application's index map, and the column is
 * named by Pecos.getColNameDT applied to targetName.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceWindowCalculator
        extends BaseTask
        implements CostTask
{
	final private static String KEY = decode("");
	final private static String LOOKUP_ENTRY = decode("");
	final private static String BASE_ENTRY = decode("");
	final private static String SHOT_GROUP = decode("");
	final private static String OFFSET_GROUP = decode("");
	final private static String OFFSET_ENTRY = decode("");
	final private static String RECEIVER_GROUP = decode("");
	final private static String DISPLAY_NAME = decode("");
	final private static String DESCRIPTION = decode("");

	// Reverses the XOR masking of the stored texts
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ mask(i % 5));
		return new String(chars).intern();
	}

	private static int mask(int position)
	{
		switch (position)
		{
			case 0: return 61;
			case 1: return 45;
			case 2: return 116;
			case 3: return 110;
			default: return 114;
		}
	}

	@Override
	public String getShortName() { return DISPLAY_NAME; }
	@Override
	public String getDescription() { return DESCRIPTION; }
	@Override
	public String getUnitName()
	{
		String rV = KEY;
		return rV;
	}
	@Override
	public boolean isEnabled() { return true; }
	public TraceWindowCalculator() { super(1000); }

	@Override
	public void updateShotTrace()
	{
		// The stop request is read once on entry and checked before each trace is written, so rows
		// written before a return stay written.
		boolean stop = AppContext.stopRequested;
		try
		{
			if ( ensemble.traceCount() < 1)
				return;


			AppContext app = AppContext.instance();
			String suffix = Pecos.getColNameDT(targetName);
			ensemble.dictionary().getEntryIndex(SHOT_GROUP, LOOKUP_ENTRY);
			int offsetIndex = ensemble.dictionary().getEntryIndex(OFFSET_GROUP, OFFSET_ENTRY);
			int baseIndex = ensemble.dictionary().getEntryIndex(SHOT_GROUP, BASE_ENTRY);

			HashMap_Integer shotIDMap = app.shotIndexMap();
			Table_Abstract shotTable = app.shotTable();
	        double lengthPercent = 0.01 * Tools_Widget.extractDouble (percentInput, 50.0, 10.0, 100.0);
	        // This column name also keys the columnStore entry written for each trace.
	        int eWAI = shotTable.column_indexOfColumn(suffix);
        EnsembleTrace trace;
        for (int i = 0; i < ensemble.traceCount(); i++)
			{
				trace = ensemble.trace(i);
				int shotRow = shotIDMap.get(trace.StackTraceID);
					double offsetValue = trace.header().getDouble(offsetIndex);
					double baseValue = trace.header().getDouble(baseIndex);
					if (stop) return;
						double length;
						// At fraction 0.5 with base 20, offset 100 gives 70 and offset -100 gives
						// max(-30, 0) = 0; offsets of exactly ±300 are skipped.
						if ((offsetValue > -300.0) && (offsetValue < 300))
						{
							length = Math.max(baseValue + (lengthPercent * offsetValue), 0.0);

			    			shotTable.putDouble(shotRow,eWAI,length);
			    			columnStore().put(SHOT_GROUP, suffix, trace.StackTraceID, length);
			    		}
		}
		}
		catch(Exception ex)
		{
			// Errors are recorded and the method returns normally, keeping earlier writes.
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public void updateReceiverTrace()
	{
		boolean stop = AppContext.stopRequested;
		try
		{
			if ( ensemble.traceCount() < 1)
				return;

	        EnsembleTrace trace;
			AppContext app = AppContext.instance();
			String suffix = Pecos.getColNameDT(targetName);
			ensemble.dictionary().getEntryIndex(RECEIVER_GROUP, LOOKUP_ENTRY);
			int offsetIndex = ensemble.dictionary().getEntryIndex(OFFSET_GROUP, OFFSET_ENTRY);
			int baseIndex = ensemble.dictionary().getEntryIndex(RECEIVER_GROUP, BASE_ENTRY);
	        double lengthPercent = 0.01 * Tools_Widget.extractDouble (percentInput, 50.0, 10.0, 100.0);
			HashMap_Integer receiverIDMap = app.receiverIndexMap();
			Table_Abstract receiverTable = app.receiverTable();
	        int eWAI = receiverTable.column_indexOfColumn(suffix);

			for (int i = 0; i < ensemble.traceCount(); i++)
			{
				trace = ensemble.trace(i);
				int receiverRow = receiverIDMap.get(trace.StackTraceID);
				double offsetValue = trace.header().getDouble(offsetIndex);
				double baseValue = trace.header().getDouble(baseIndex);
				if (stop) return;
				double length;
				if ((offsetValue > -300.0) && (offsetValue < 300))
				{
					length = Math.max(baseValue + (lengthPercent * offsetValue), 0.0);
		    		receiverTable.putDouble(receiverRow,eWAI,length);
		    		columnStore().put(RECEIVER_GROUP, suffix, trace.StackTraceID, length);
				}
			}
		}
		catch(Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
