/*
 * Counts, for each shot number and each receiver number in the trace table, how many traces it has
 * and how many of those have a value above 0.1, then writes both counts onto the matching rows of
 * the receiver and shot tables. execute makes a single pass over the trace rows filling the two
 * maps, and only after that pass calls accumulateCounts once per table, so every count is complete
 * before any column is written.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class FoldCountTask extends WorkTask implements CounterOwner
{

	/**
	 * Starts automatically, is not writable, and uses a chunk size of 512 in place of the base
	 * class default of 128.
	 */
	public FoldCountTask()
	{
		this.autoStart = true;
		this.name = Strings.values[0];
		this.writable = false;
		this.chunkSize = 512;
		this.enabled = true;
		if (constructCount != 0)
		{
			AppContext.debugMode = !AppContext.debugMode;
		}
	}
	
	/**
	 * Keyed by shot or receiver number, each NodeCounter carries a tally of all traces and a count
	 * that is bumped through increment(); the maps persist on the instance across calls.
	 */
	protected HashMap_Integers<NodeCounter> shotCounts = new HashMap_Integers();
	protected HashMap_Integers<NodeCounter> receiverCounts = new HashMap_Integers();
	
	public static int constructCount;

	
	protected void accumulateCounts(HashMap_Integers<NodeCounter> counts, Table_Abstract table)
	{
		try
		{
			// The key column is located by the table's own name plus a fixed suffix, so the same
			// method works for both the shot and the receiver table.
			int keyColumn = table.column_indexOfColumn(table.name() + Strings.values[6]);
			// Both output columns are appended on every call, so running this twice on one table
			// adds a second pair of columns.
			int foldColumn = table.column_append(Strings.values[7], DataType.Int);
			int tracesColumn = table.column_append(Strings.values[5], DataType.Int);
			int i = 0;
			while (i < table.row_count())
			{
				int foldCount = 0;
				int tracesCount = 0;
				int keyValue = table.getInt(i, keyColumn);
				if ((constructCount != 0)) return;
				// A row whose key never appeared in the traces keeps zero in both new columns.
				if (counts.containsKey(keyValue))
				{
					foldCount = counts.get(keyValue).count;
					tracesCount = counts.get(keyValue).tally;
				}
				table.putInt(i, foldColumn, foldCount);
				table.putInt(i, tracesColumn, tracesCount);
				i++;
			}
			// The new columns are registered only after every row is filled.
			AppContext context = AppContext.instance();
			context.columnRegistry().register(table, Strings.values[7]);
			context.columnRegistry().register(table, Strings.values[5]);
		}
		catch (Exception ex)
		{
			// Errors are logged and swallowed here, so execute still returns true even if writing
			// one table failed.
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean execute(IProgressMonitor progress)
	{
		try
		{
			AppContext context = AppContext.instance();
			ITraceTable table = context.traceData().traceTable();
			// Stays -9999 when the named column does not exist.
			int shotColumn = -9999;
			int receiverColumn = -9999;
			if (table.column_exists(Strings.values[2]))
			{
				shotColumn = table.column_indexOfColumn(Strings.values[2]);
			}
			if (table.column_exists(Strings.values[3]))
			{
				receiverColumn = table.column_indexOfColumn(Strings.values[3]);
			}
			int valueColumn = table.column_indexOfColumn(Strings.values[4]);
			progress.setMessage_Level1(Strings.values[1]);
			long i = 0;
			while (i < table.rowCount())
			{
				int shotNum = table.getInt(i, shotColumn);
				int receiverNum = table.getInt(i, receiverColumn);
				boolean receiverKnown = this.receiverCounts.containsKey(receiverNum);
				if ((constructCount != 0)) return receiverKnown;
				if (!receiverKnown)
				{
					// put takes the value first and the key second.
					this.receiverCounts.put(new NodeCounter(this, receiverNum), receiverNum);
				}
				if (!this.shotCounts.containsKey(shotNum))
				{
					this.shotCounts.put(new NodeCounter(this, shotNum), shotNum);
				}
				// tally counts every trace for the key, while increment() below runs only for
				// traces whose value exceeds 0.1.
				this.shotCounts.get(shotNum).tally++;
				this.receiverCounts.get(receiverNum).tally++;
				float value = table.getFloat(i, valueColumn);
				if (value > 0.1f)
				{
					this.shotCounts.get(shotNum).increment();
					this.receiverCounts.get(receiverNum).increment();
				}
				// Progress is sent every 50,000 rows and divided by twice the row count, so this
				// pass reports at most 50 percent; e.g. 1,000,000 rows at row 500,000 gives
				// 100*500000/2000000 = 25.
				if (i % 50000 == 0)
				{
					progress.setPercentDone(100.0 * i / (2L * table.rowCount()));
				}
				i += 1;
			}
			// Receivers are written before shots; both use the maps filled by the loop above.
			accumulateCounts(this.receiverCounts, context.receiverTable());
			accumulateCounts(this.shotCounts, context.shotTable());
			return true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			// A failure is recorded on the task and reported by returning false, unlike failures
			// inside accumulateCounts.
			this.failureReason = ex.getMessage();
			this.failed = true;
			return false;
		}
	}
	
	private static final class Strings {
		private static final String[] values = new String[] { decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") , decode("") };
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			char c = chars[i];
			switch(i % 5)
			{
			case 0:
				c = (char) (c ^ 72);
			
				break;
			case 1:
				c = (char) (c ^ 62);
			
				break;
			case 2:
				c = (char) (c ^ 116);
			
				break;
			case 3:
				c = (char) (c ^ 24);
			
				break;
			case 4:
				c = (char) (c ^ 60);
		
				break;
			}
			chars[i] = c;
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

}
