/*
 * Counts, for each shot ID and each receiver ID in the survey's trace table, how many traces it
 * has and how many have a value above 0.1, then writes both numbers into the shot and receiver
 * tables as new int columns. execute makes one pass over the traces, tallying into two maps keyed
 * by ID, then calls fillColumns once per table, receiver table first. Column names and the
 * progress message come from the strings array built in the static block. Failures are passed to
 * ExceptionMonitor rather than thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotStatsTask extends WorkerTask
{
	/**
	 * Keyed by shot ID. Nothing in this class clears these maps, so a second execute on the same
	 * instance adds onto the earlier tallies.
	 */
	protected HashMap_Integers<Counter> shotStats = new HashMap_Integers<Counter>();
	protected HashMap_Integers<Counter> receiverStats = new HashMap_Integers<Counter>();
	
	/**
	 * Sets the task label from strings[7], a priority of 512, and marks the task as not silent.
	 */
	public ShotStatsTask()
	{
		name = strings[7];
		priority = 512;
		silent = false;
	}
	
	/**
	 * Finds each row's ID column by appending strings[0] to the table's name, then looks that ID
	 * up in the map. Rows with no entry get 0 in both new columns. Errors here are only logged, so
	 * execute still returns true.
	 */
	protected void fillColumns(HashMap_Integers<Counter> statsMap, Table_Abstract table)
	{
		try {
			int keyIndex = table.column_indexOfColumn(table.name() + strings[0]);
			int countColIndex = table.column_append(strings[2], DataType.Int);
			int totalColIndex = table.column_append(strings[1], DataType.Int);
			int count = 0, total;

			for (int row = 0; row < table.row_count(); ++row)
			{
				total = count = 0;
				int key = table.getInt(row, keyIndex);
				if (statsMap.containsKey(key))
				{
					count = statsMap.get(key).count;
					total = statsMap.get(key).total;
				}
				table.putInt(row, countColIndex, count);
				table.putInt(row, totalColIndex, total);
			}
			
			// The two new columns are registered only after every row has been written.
			ProjectSession.Columns columns = ProjectSession.getInstance().getColumnManager();
			columns.register(table, strings[2]);
			columns.register(table, strings[1]);
			
		} catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		try {
			AppContext app = AppContext.current();
			ITraceTable traces = app.getSurvey().traceTable();
			int shotIndex = -9999;
			int receiverIndex = -9999;
			
			if (traces.column_exists(strings[5]))
				shotIndex = traces.column_indexOfColumn(strings[5]);
			if (traces.column_exists(strings[6]))
				receiverIndex = traces.column_indexOfColumn(strings[6]);
			int traceValueIndex = traces.column_indexOfColumn(strings[3]);
			
			monitor.setMessage_Level1(strings[4]);
			
			// Every trace adds one to its shot's and receiver's total. Only traces whose value
			// exceeds 0.1f also call increment.
			for (long i = 0; i < traces.rowCount(); ++i)
			{
				final int shotID = traces.getInt(i, shotIndex);
				final int receiverID = traces.getInt(i, receiverIndex);

				if (!receiverStats.containsKey(receiverID))
					receiverStats.put(new Counter(this, receiverID), receiverID);

				if (!shotStats.containsKey(shotID))
					shotStats.put(new Counter(this, shotID), shotID);
				
				++shotStats.get(shotID).total;
				++receiverStats.get(receiverID).total;

				if (traces.getFloat(i, traceValueIndex) > 0.1f)
				{
					shotStats.get(shotID).increment();
					receiverStats.get(receiverID).increment();
				}
				
				// Progress is divided by twice the row count, so this pass reports at most 50
				// percent; at row 50000 of 200000, 100*50000/400000 gives 12.5.
				if (i % 50000L == 0)
					monitor.setPercentDone(100.0 * i / (2L * traces.rowCount()));
			}
		
			fillColumns(receiverStats, app.receiverTable());
			fillColumns(shotStats, app.shotTable());
			
			return true;
			
		} catch (Exception e) {
			
			// Records the exception's message in failureReason and sets failed before returning
			// false.
			ExceptionMonitor.add(e);
			failureReason = e.getMessage();
			failed = true;
			
			return false;
		}
	}
	
	public static boolean disabled;
	
	private static final String[] strings;
	
	static {
		// Fills ss[0] to ss[7] in order. Each char array is XOR-ed with a key that repeats every
		// five positions, chosen by index mod 5, and the result is interned.
		final String[] ss = new String[8];
		char[] cc;
		int i, j, k = -1;
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		cc = "".toCharArray();
				for (i = 0, j = cc.length; i < j; ++i) cc[i] ^= (i % 5 == 0 ? 0x1d : i % 5 == 1 ? 0x61 : i % 5 == 2 ? 0x2b : i % 5 == 3 ? 0x04 : 0x1f);
				ss[++k] = new String(cc).intern();
		strings = ss;
	}
}
