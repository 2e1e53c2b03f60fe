/*
 * Counts traces per shot number and per receiver number over the shared trace table, and also how
 * many of those traces have a value above 0.1, keeping one NodeCounter per number in two
 * integer-keyed maps. execute fills both maps in a single pass over the trace rows and then passes
 * each map to writeCounts. writeCounts appends two integer columns to the receiver table and then
 * the shot table, filling every row from the matching counter.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

/*** Counts traces per shot and receiver and writes the counts into the shot and receiver tables ***/

public class ShotAnalysis extends WorkerTask implements CounterOwner
{
	/*** Variables ***/

	protected HashMap_Integers<NodeCounter> shotCounts = new HashMap_Integers<NodeCounter>();
	/**
	 * Keyed by receiver number, like shotCounts by shot number; execute fills both and writeCounts
	 * only reads them.
	 */
	protected HashMap_Integers<NodeCounter> receiverCounts = new HashMap_Integers<NodeCounter>();
	/**
	 * Static, so one flag is shared by every instance; when set, writeCounts and the trace loop
	 * return early.
	 */
	public static boolean abortRequested = false;

	/**
	 * Indexed by position: 7 is the task name, 0 a suffix added to the table name, 1 and 2
	 * appended column names, 3, 5 and 6 trace column names, and 4 the progress message.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/*** Restores an XOR-encoded string ***/
	private static String decode(String s)
	{
		// Each character is XORed with a key picked by its position modulo 5; for example, index 6
		// gives 6 % 5 = 1 and key 19. Applying the same keys again restores the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 31; break;
				case 1: key = 19; break;
				case 2: key = 86; break;
				case 3: key = 116; break;
				default: key = 42; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/*** Constructor ***/

	public ShotAnalysis()
	{
		super();
		ownsResources = true;
		name = strings[7];
		ignoreErrors = false;
		priority = 512;
		enabled = true;

		if (abortRequested)
			AppContext.toggleState = !AppContext.toggleState;
	}

	/*** Writes the counts for each node ***/

	protected void writeCounts(HashMap_Integers<NodeCounter> counts, Table_Abstract table)
	{
		try
		{
			// The node-number column is found by the table's own name plus the suffix, and
			// column_append returns the new column's index used by the puts below.
			int nodeCol = table.column_indexOfColumn(table.name() + strings[0]);
			int shotCountCol = table.column_append(strings[2], DataType.Int);
			int traceCountCol = table.column_append(strings[1], DataType.Int);

			for (int row = 0; row < table.row_count(); row++)
			{
				int nodeNum = table.getInt(row, nodeCol);
				int count = 0;
				int total = 0;

				if (abortRequested) return;

				// A node that no trace referenced keeps zero in both columns, so every row is
				// written.
				if (counts.containsKey(nodeNum))
				{
					// count grows only through increment for values above the threshold, while
					// tally grows for every trace; count goes to the strings[2] column and tally
					// to the strings[1] column.
					count = counts.get(nodeNum).count;
					total = counts.get(nodeNum).tally;
				}

				table.putInt(row, shotCountCol, count);
				table.putInt(row, traceCountCol, total);
			}

			AppContext context = AppContext.instance();
			// Both columns are registered only after all rows are filled.
			context.columnRegistry().register(table, strings[2]);
			context.columnRegistry().register(table, strings[1]);

		} catch(Exception ex) { ExceptionMonitor.add(ex); }
	}

	/*** Computes the statistics ***/
	@Override
	public boolean execute(IProgressMonitor progress)
	{
		try
		{
			AppContext context = AppContext.instance();
			ITraceTable traceTable = context.traceData().traceTable();

			// -9999 stays as the index when the matching column is absent.
			int traceShotIndex = -9999;
			int traceRecIndex;
			int valueIndex;
			boolean hasShotColumn = traceTable.column_exists(strings[5]);
			if (abortRequested)
			{
				// with the abort flag set, the existence checks are used as indices
				traceRecIndex = hasShotColumn ? 1 : 0;
				valueIndex = traceTable.column_exists(strings[6]) ? 1 : 0;
			}
			else
			{
				if (hasShotColumn) traceShotIndex = traceTable.column_indexOfColumn(strings[5]);
				traceRecIndex = -9999;
				if (traceTable.column_exists(strings[6])) traceRecIndex = traceTable.column_indexOfColumn(strings[6]);
				// Unlike the shot and receiver columns, the value column is looked up without an
				// existence check.
				valueIndex = traceTable.column_indexOfColumn(strings[3]);
			}

			progress.setMessage_Level1(strings[4]);
			for (long traceNum = 0; traceNum < traceTable.rowCount(); traceNum++)
			{
				int shotNum = traceTable.getInt(traceNum, traceShotIndex);
				int recNum = traceTable.getInt(traceNum, traceRecIndex);

				// The first trace with a given number creates its counter; HashMap_Integers.put
				// takes the value first and the key second.
				boolean hasReceiver = receiverCounts.containsKey(recNum);
				if (abortRequested) return hasReceiver;

				if (!hasReceiver)
					receiverCounts.put(new NodeCounter(this, recNum), recNum);
				if (!shotCounts.containsKey(shotNum))
					shotCounts.put(new NodeCounter(this, shotNum), shotNum);

				shotCounts.get(shotNum).tally++;
				receiverCounts.get(recNum).tally++;

				float value = traceTable.getFloat(traceNum, valueIndex);

				// The test is strict, so 0.1 is not counted and 0.5 is.
				if (value > 0.1f)
				{
					shotCounts.get(shotNum).increment();
					receiverCounts.get(recNum).increment();
				}

				// Progress is sent every 50000 rows and divided by twice the row count, so this
				// pass reports at most 50; with 1,000,000 rows, row 500,000 reports 25.0.
				if ((traceNum % 50000) == 0)
					progress.setPercentDone(100.0 * traceNum / (traceTable.rowCount() * 2L));
			}

			// Write receiver and shot counts
			writeCounts(receiverCounts, context.receiverTable());
			// The receiver table is written before the shot table, and a failure in one is logged
			// inside writeCounts without stopping the other.
			writeCounts(shotCounts, context.shotTable());

			return true;

		} catch(Exception ex)
		{
			// The message and the failed flag are kept on the task before it returns false.
			ExceptionMonitor.add(ex);
			failureReason = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
