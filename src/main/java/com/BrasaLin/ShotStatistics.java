/*
 * Counts how many trace rows refer to each shot value and each line value, and how many of those
 * rows have a weight above 0.1. It then writes both counts as two new int columns onto the
 * receiver and shot tables and registers those columns. execute scans the trace table once to fill
 * the two maps, then calls accumulateCounts once per table. Exceptions go to ExceptionMonitor, and
 * execute also sets errorMessage and failed.
 */
package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Windows.Shared.IProgressMonitor;

public class ShotStatistics
	extends ProgressTask
{
	/**
	 * Keyed by shot value. Each Counter's total is raised for every row, and increment() is called
	 * for rows over the weight threshold. accumulateCounts reads count and total.
	 */
	protected HashMap_Integers<Counter>	shotCounts						= new HashMap_Integers();
	/**
	 * Keyed by the line value read from the trace table, and later written onto the receiver
	 * table.
	 */
	protected HashMap_Integers<Counter>	receiverCounts					= new HashMap_Integers();

	/**
	 * Shared static flag, copied into a local at the start of both execute and accumulateCounts.
	 */
	static public boolean				disabled						= (false);

	private static final String[]		strings;

	// XOR-decodes the string table
	static
	{
		// Same decoding scheme with eight slots: step -1 fills slot 0, and step 6 fills slot 7 and
		// publishes the array.
		String[] decoded = new String[8];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		while (true)
		{
			int current = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			char[] buffer = chars;
			for (int pos = 0; (length = length) > pos; pos++)
			{
				char[] work = buffer;
				int at = pos;
				char c = work[at];
				int key;
				switch (pos % 5)
				{
					case 0:
						key = 24;
						break;
					case 1:
						key = 82;
						break;
					case 2:
						key = 85;
						break;
					case 3:
						key = 95;
						break;
					default:
						key = 60;
						break;
				}
				work[at] = (char) (c ^ key);
			}
			String value = new String(buffer).intern();
			int decodedLength = length;
			switch (current)
			{
				case 0:
					target[index] = value;
					target = decoded;
					index = 2;
					encoded = "";
					step = 1;
					continue;
				case 1:
					target[index] = value;
					target = decoded;
					index = 3;
					encoded = "";
					step = 2;
					continue;
				case 2:
					target[index] = value;
					target = decoded;
					index = 4;
					encoded = "";
					step = 3;
					continue;
				case 3:
					target[index] = value;
					target = decoded;
					index = 5;
					encoded = "";
					step = 4;
					continue;
				case 4:
					target[index] = value;
					target = decoded;
					index = 6;
					encoded = "";
					step = 5;
					continue;
				case 5:
					target[index] = value;
					target = decoded;
					index = 7;
					encoded = "";
					step = 6;
					continue;
				case 6:
					target[index] = value;
					strings = decoded;
					break;
				default:
					target[index] = value;
					target = decoded;
					index = 1;
					encoded = "";
					step = 0;
					continue;
			}
			break;
		}
	}


	public ShotStatistics()
	{
		enabled = true;
		title = strings[7];

		interactive = false;

		// Evaluates to 512.
		sortOrder = 16 * 32;

		hidden = true;

		if (disabled)
			AppContext.counter++;
	}

	protected void accumulateCounts(HashMap_Integers<Counter> hash, Table_Abstract table)
	{
		boolean disabled = ShotStatistics.disabled;

		try
		{
			// The key column is found by the table's own name plus a suffix, so each table
			// supplies its ids from its own column.
			int colSrc = table.column_indexOfColumn(table.name() + strings[2]);
			int colDstWeighted = table.column_append(strings[0], DataType.Int);
			int colDstTotal = table.column_append(strings[1], DataType.Int);

			// For each row, looks up that row's id in the map and writes its weighted and total
			// counts into the two appended columns.
			for (int row = 0; row < table.row_count(); row++)
			{
				int id = table.getInt(row, colSrc);

				if (disabled)
					return;

				int weighted = 0;
				int total = 0;

				// Ids that never appeared in the trace table get 0 for both counts.
				if (hash.containsKey(id))
				{
					weighted = hash.get(id).count;
					total = hash.get(id).total;
				}

				table.putInt(row, colDstWeighted, weighted);
				table.putInt(row, colDstTotal, total);

				if (disabled)
					break;
			}

			AppContext context = AppContext.getInstance();
			// Registration happens only after every row has been written.
			ProjectSession.getInstance().getColumnManager().register(table, strings[0]);
			ProjectSession.getInstance().getColumnManager().register(table, strings[1]);
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
		}
	}

	@Override
	public boolean execute(IProgressMonitor monitor)
	{
		boolean disabled = ShotStatistics.disabled;

		try
		{
			AppContext context = AppContext.getInstance();
			ITraceTable trcTable = context.dataset().traceTable();

			// Stays -9999 when the column is absent, and that value is passed straight to getInt.
			int colShotIndex = -9999;
			boolean bShots = trcTable.column_exists(strings[4]);

			if (bShots && !disabled)
				colShotIndex = trcTable.column_indexOfColumn(strings[4]);

			// when disabled, the existence flags themselves are used as column indexes
			int colLineIndex = disabled ? (bShots ? 1 : 0) : -9999;
			boolean bLines = trcTable.column_exists(strings[3]);

			if (bLines && !disabled)
				colLineIndex = trcTable.column_indexOfColumn(strings[3]);

			// The weight column is looked up without an existence check.
			int colSrcWeight = disabled ? (bLines ? 1 : 0) : trcTable.column_indexOfColumn(strings[5]);

			monitor.setMessage_Level1(strings[6]);
			for (long row = 0; row < trcTable.rowCount(); row++)
			{
				int shot = trcTable.getInt(row, colShotIndex);
				int line = trcTable.getInt(row, colLineIndex);

				// Counters are created the first time a value is seen, and put takes the value
				// first and the key second.
				boolean hasLine = receiverCounts.containsKey(line);

				if (disabled)
					return hasLine;

				if ( !hasLine)
					receiverCounts.put(new Counter(this, line), line);

				if ( !shotCounts.containsKey(shot))
					shotCounts.put(new Counter(this, shot), shot);

				shotCounts.get(shot).total++;
				receiverCounts.get(line).total++;

				float weight = trcTable.getFloat(row, colSrcWeight);
				// The threshold is strict: a weight of exactly 0.1 adds to total but not to count.
				if (weight > .1f)
				{
					shotCounts.get(shot).increment();
					receiverCounts.get(line).increment();
				}

				// Progress is reported every 50,000 rows and divided by twice the row count, so
				// the scan fills only the first half of the bar. For example, row 50,000 of
				// 200,000 gives 12.5%.
				if (row % 50000 == 0)
					monitor.setPercentDone((100d * row) /(2 * trcTable.rowCount()));
			}

			// Line counts go to the receiver table and shot counts to the shot table.
			accumulateCounts(receiverCounts, context.receiverTable());
			accumulateCounts(shotCounts, context.shotTable());
			return true;
		}
		catch (Exception ex)
		{
			ExceptionMonitor.add(ex);
			errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
}
