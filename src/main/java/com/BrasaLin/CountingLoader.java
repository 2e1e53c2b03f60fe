/*
 * Background task that walks the trace table row by row and keys each row by a bin column and by a
 * second key column. Per key it raises a tally for every row and increments the counter when a
 * float column exceeds 0.1. The secondary counters are then written into the secondary table and
 * the primary ones into the primary table, each as two new integer columns registered with the
 * project session's column registry. The static disabled flag makes both methods return early, and
 * the constructor flip the global AppContext.toggled.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class CountingLoader extends WorkerTask implements CounterOwner {
	
	/**
	 * Map from key value to its NodeCounter, created the first time a key is seen. put takes the
	 * value first and the key second.
	 */
	protected HashMap_Integers<NodeCounter> primaryCounts = new HashMap_Integers<NodeCounter>();
	protected HashMap_Integers<NodeCounter> secondaryCounts = new HashMap_Integers<NodeCounter>();
	
	public CountingLoader() {
		super();
		ownsResources = true;
		name = STRINGS[0];
		ignoreErrors = false;
		priority = 512;
		enabled = true;
		if (disabled) {
			AppContext.toggled = !AppContext.toggled;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void writeCounts(HashMap_Integers<NodeCounter> counts, Table_Abstract table)
	{
		boolean flag = disabled;
		try {
			int binIdx = table.column_indexOfColumn(table.name() + STRINGS[1]);


			int primaryCountIdx = table.column_append(STRINGS[2], DataType.Int);
			int secondaryCountIdx = table.column_append(STRINGS[3], DataType.Int);
			
			for (int row = 0; row < table.row_count(); row++) {
				int binID = table.getInt(row, binIdx);
				
				int primaryCount = 0;
				int secondaryCount = 0;

				if (flag)
				{
					return;
				}
				if (counts.containsKey(binID)) {
					primaryCount = counts.get(binID).count;
					secondaryCount = counts.get(binID).tally;
				}

				table.putInt(row, primaryCountIdx, primaryCount);
				table.putInt(row, secondaryCountIdx, secondaryCount);
			}
			AppContext appContext = AppContext.getInstance();

			
			// Registration runs after every row is filled, so the registry sees the finished
			// columns.
			ProjectSession.instance().columnRegistry().register(table, STRINGS[2]);
			ProjectSession.instance().columnRegistry().register(table, STRINGS[3]);
		} catch (Exception t) {
			ExceptionMonitor.add(t);
		}
	}


	@Override
	@SuppressWarnings("unchecked")
	public boolean execute(IProgressMonitor listener)
	{
		boolean flag = disabled;
	   	try
	   	{	
	   		AppContext appContext = AppContext.getInstance();
	    
			
	   		ITraceTable resolver = appContext.getData().traceTable();

	   		// binIdx keeps -9999 when the bin column is absent.
	   		int binIdx = -9999;
	   		int filterIdx;
	   		boolean hasBin = resolver.column_exists(STRINGS[5]);
	   		if (flag) {
	   			filterIdx = hasBin ? 1 : 0;
	   		} else {
	   			if (hasBin) {
	   				binIdx = resolver.column_indexOfColumn(STRINGS[5]);
	   			}
	   			filterIdx = -9999;
	   		}

	   		int fp1Idx;
	   		boolean hasFilter = resolver.column_exists(STRINGS[7]);
	   		if (flag) {
	   			fp1Idx = hasFilter ? 1 : 0;
	   		} else {
	   			if (hasFilter) {
	   				filterIdx = resolver.column_indexOfColumn(STRINGS[7]);
	   			}
	   			// The secondary key is read from the column checked by hasFilter, while fp1Idx
	   			// points at the float column compared with 0.1.
	   			fp1Idx = resolver.column_indexOfColumn(STRINGS[6]);
	   		}

			listener.setMessage_Level1(STRINGS[4]);
			// Row indices are longs, matching the getInt and getFloat calls on the trace table.
			for (long iPt = 0L; iPt < resolver.rowCount(); iPt += 1L) 
			{
				int bin = resolver.getInt(iPt, binIdx);
				int fp1 = resolver.getInt(iPt, filterIdx);
				boolean known = secondaryCounts.containsKey(fp1);
				if (flag)
				{
					return known;
				}
				if (!known) {
					secondaryCounts.put(new NodeCounter(this, fp1), fp1);
				}

				if (!primaryCounts.containsKey(bin)) {
					primaryCounts.put(new NodeCounter(this, bin), bin);
				}
				// tally counts every row of a key; increment() runs only for rows above the 0.1
				// threshold.
				primaryCounts.get(bin).tally += 1;

				secondaryCounts.get(fp1).tally += 1;
				if (resolver.getFloat(iPt, fp1Idx) > 0.1F) {
					primaryCounts.get(bin).increment();
					secondaryCounts.get(fp1).increment();
				}

				// Progress is reported every 50,000 rows and divided by twice the row count, so
				// this loop reports at most 50%. For example, row 500,000 of 1,000,000 reports
				// 25%.
				if (iPt % 50000L == 0L) {
					listener.setPercentDone(100.0D * iPt / (2L * resolver.rowCount()));
				}

			}


			// Secondary counts are written before primary ones, each into its own table.
			writeCounts(secondaryCounts, appContext.getSecondaryTable());
			writeCounts(primaryCounts, appContext.getPrimaryTable());
			return true;
		} catch (Exception t) {
			// Any failure is logged, its message kept as failureReason, and the task marked failed
			// with false returned.
			ExceptionMonitor.add(t);
			failureReason = t.getMessage();
			failed = true;
			return false;
		}
		
	}
	
	/**
	 * When true, writeCounts returns at its first row before writing, and execute returns at its
	 * first row with that row's key lookup result.
	 */
	public static boolean disabled;
	private static final String[] STRINGS;

	static
	{
		// The texts are stored XOR-encoded and decoded once when the class loads.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 32;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}
}
