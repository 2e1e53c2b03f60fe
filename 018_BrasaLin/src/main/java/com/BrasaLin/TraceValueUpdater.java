/*
 * Copies one header value from every loaded trace into a column of the receiver table or the shot
 * table, then has the report writer write that table. Both update methods follow the same path.
 * They stop early when no traces are loaded or no report writer exists, then resolve the header
 * entry and the table column by name once. For each trace they map its stack id to a table record,
 * store the value if it is in range, and record it in the inherited state. Labels and lookup names
 * come from the names array built in the static block, and exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends AbstractTraceUpdater implements ChartDataSource
{
	@Override public boolean isSupported() { return true; }

	@Override public String getGroupName() { return names[7]; }
	@Override public String getColumnName() { return names[5]; }
	@Override public String getDescription() { return names[4]; }

	public TraceValueUpdater()
	{
		super(2000);
	}

	@Override
	public void updateReceiverValues()
	{
		try
		{
			// With no traces loaded nothing is looked up or written, and the receiver report is
			// left as it was.
			if (0 < TraceStore3.traceCount())
			{
				AppContext2 appCon = AppContext2.current();

				ReportWriter reportWriter = appCon.getReportWriter();

				if (null != reportWriter)
				{
					HashMap_Integers receiverTraceIndex = reportWriter.receiverTraceIndex;

					// The entry and column indexes are resolved before the loop because they are
					// the same for every trace.
					int valueEntryIndex = TraceStore3.dictionary().getEntryIndex(names[0], names[3]);

					HashMap_Integer receiverStackIds =
						appCon.getReceiverStackIds();

					Table_Abstract receiverTable = appCon.receiverTable();
					int valueColumnIndex = receiverTable.column_indexOfColumn(names[1]);

					for (int t = 0; t < TraceStore3.traceCount(); ++t)
					{
						EnsembleTrace trace = TraceStore3.trace(t);
						int traceStackId = trace.StackTraceID;
						// The trace's stack id selects which receiver record receives the value.
						int receiverRecordIndex = receiverStackIds.get(traceStackId);

						double value = trace.header().getDouble(valueEntryIndex);

						// Only values strictly between -3000 and 3000 are stored. For example,
						// 2999.5 is written, while exactly 3000 or -3000 leaves the record
						// unchanged and is not recorded in state.
						if (-3000.0d < value && value < 3000)
						{
							receiverTable.putDouble(receiverRecordIndex, valueColumnIndex, value);

							getState().record(names[2], names[1], trace.StackTraceID, value);
						}
					}

					// Called once after the loop, so one write covers every record updated above.
					reportWriter.writeReceivers();
				}
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }

	}

	@Override
	public void updateShotValues()
	{
		try
		{
			if (0 < TraceStore3.traceCount())
			{
				AppContext2 appCon = AppContext2.current();

				ReportWriter reportWriter = appCon.getReportWriter();

				if (null != reportWriter)
				{
					HashMap_Integers shotTraceIndex = reportWriter.shotTraceIndex;

					int valueEntryIndex = TraceStore3.dictionary().getEntryIndex(names[0], names[3]);

					HashMap_Integer shotStackIds =
						appCon.getShotStackIds();

					Table_Abstract shotTable = appCon.shotTable();
					int valueColumnIndex = shotTable.column_indexOfColumn(names[1]);

					for (int t = 0; t < TraceStore3.traceCount(); ++t)
					{
						EnsembleTrace trace = TraceStore3.trace(t);
						int traceStackId = trace.StackTraceID;
						int shotRecordIndex = shotStackIds.get(traceStackId);

						double value = trace.header().getDouble(valueEntryIndex);

						// Same range and steps as the receiver pass, but keyed by shot stack ids
						// and recorded in state under names[6] instead of names[2].
						if (-3000.0d < value && value < 3000)
						{
							shotTable.putDouble(shotRecordIndex, valueColumnIndex, value);

							getState().record(names[6], names[1], trace.StackTraceID, value);
						}
					}

					reportWriter.writeShots();
				}
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }

	}

	private static final String[] names;
	/**
	 * Each string is XORed with a five-value key cycled by character index modulo 5, then
	 * interned.
	 */
	static
	{
		String[] s = new String[8];
		int i = 0;
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";
		s[i++] = "";

		// decode the XOR-masked strings
		for (int n = 0; n < s.length; ++n)
		{
			char[] cs = s[n].toCharArray();
			for (int j = 0; cs.length > j; ++j)
			{
				cs[j] = (char)(cs[j] ^ (char)(switch (j % 5)
				{
					case 0 -> 64;
					case 1 -> 111;
					case 2 -> 95;
					case 3 -> 7;
					default -> 41;
				}));
			}
			s[n] = String.valueOf(cs).intern();
		}

		names = s;
	}
}
