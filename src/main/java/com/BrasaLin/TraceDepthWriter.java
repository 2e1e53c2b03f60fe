/*
 * Copies one header value from each trace of the current ensemble into a column of either the shot
 * table or the receiver table. The table row is found through an index map keyed by the trace's
 * StackTraceID. Values outside the open range (-3000, 3000) are skipped. Each stored value is
 * logged, and after the loop the TraceBuffers are told that shots or receivers changed. The two
 * update methods differ only in the map, table, log label and notification they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Writes a trace header value to the shot and receiver tables
 */
public
class TraceDepthWriter
	extends BaseTask
	implements NamedItem
{
	/**
	 * Indices 2 and 3 name the header entry, index 1 the target column, 0 and 5 the log labels,
	 * and 4, 6 and 7 the description, unit and title.
	 */
	private static final String[] strings;

	static
	{
		// the strings are stored XOR-encoded with a repeating five-value mask
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];

		for(int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();

			for(int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
					case 0:  mask = 88; break;
					case 1:  mask = 56; break;
					case 2:  mask = 80; break;
					case 3:  mask = 97; break;
					default: mask = 4;  break;
				}
				chars[i] = (char)(chars[i] ^ mask);
			}

			strings[n] = new String(chars).intern();
		}
	}

	@Override public String
	getTitle()
	{
		return strings[7];
	}

	@Override public String
	getUnit()
	{
		return strings[6];
	}

	@Override public String
	getDescription()
	{
		return strings[4];
	}

	@Override public boolean
	isVisible()
	{
		return true;
	}

	public
	TraceDepthWriter()
	{
		super(4000);
	}

	@Override public void
	updateShotTrace()
	{
		try
		{
			// get a handle to needed data objects
			if (ensemble.traceCount() < 1) return;
			AppContext context = AppContext.getInstance();

			TraceBuffers reporter = context.getTraceBuffers();
			// Without trace buffers nothing is written, so the tables are never changed without
			// the matching notification.
			if (reporter == null) return;

			int entryIndex;
			int table_index;
			HashMap_Integer tableIndexer;
			Table_Abstract table;
			HashMap_Integers updates_map = reporter.shotIds;

			// assign static component values
			entryIndex = ensemble.dictionary().getEntryIndex(strings[2], strings[3]);

			tableIndexer = context.shotIndexMap();

			table = context.shotTable();
			table_index = table.column_indexOfColumn(strings[1]);

			// update the values
			for(int n = 0; n < ensemble.traceCount(); n++)
			{
				EnsembleTrace trace = ensemble.trace(n);

				// Several traces with the same StackTraceID map to one row, and the last in-range
				// value wins.
				int row = tableIndexer.get(trace.StackTraceID);
				double value = trace.header().getDouble(entryIndex);
				// Written negated so that NaN is skipped too, since every comparison with NaN is
				// false; 2999.5 is stored, while 3000.0 and -3500.0 are not.
				if (!(value > -3000.0 && value < 3000.0)) continue;

				table.putDouble(row, table_index, value);
				eventLog().logValue(strings[5], strings[1], trace.StackTraceID, value);
			}

			// Sent once per call after the loop, even when every trace was skipped.
			reporter.shotsUpdated();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override public void
	updateReceiverTrace()
	{
		try
		{
			// get a handle to needed data objects
			if (ensemble.traceCount() < 1) return;
			AppContext context = AppContext.getInstance();

			TraceBuffers reporter = context.getTraceBuffers();
			if (reporter == null) return;

			int entryIndex;
			int table_index;
			HashMap_Integer tableIndexer;
			Table_Abstract table;
			HashMap_Integers updates_map = reporter.receiverIds;

			// assign static component values
			entryIndex = ensemble.dictionary().getEntryIndex(strings[2], strings[3]);

			tableIndexer = context.receiverIndexMap();

			table = context.receiverTable();
			table_index = table.column_indexOfColumn(strings[1]);

			// update the values
			for(int n = 0; n < ensemble.traceCount(); n++)
			{
				EnsembleTrace trace = ensemble.trace(n);

				int row = tableIndexer.get(trace.StackTraceID);
				double value = trace.header().getDouble(entryIndex);
				// The same open range as the shot path, so NaN and values at ±3000 are skipped.
				if (!(value > -3000.0 && value < 3000.0)) continue;

				table.putDouble(row, table_index, value);
				eventLog().logValue(strings[0], strings[1], trace.StackTraceID, value);
			}

			// Sent once after the loop, as on the shot side.
			reporter.receiversUpdated();
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}
}
