package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends DebugFlags2
{
	@Override public boolean isVisible() { return true; }

	@Override public String getUnits() { return names[7]; }
	@Override public String getLabel() { return names[5]; }
	@Override public String getValueText() { return names[4]; }

	public TraceValueUpdater()
	{
		super(2000);
	}

	@Override
	public void storeReceiverValues()
	{
		try
		{
			if (0 < ensemble.traceCount())
			{
				AppContext2 appCon = AppContext2.current();

				AnalysisContext reportWriter = appCon.getReportWriter();

				if (null != reportWriter)
				{
					HashMap_Integers receiverTraceIndex = reportWriter.receiverMap;

					int valueEntryIndex = ensemble.dictionary().getEntryIndex(names[0], names[3]);

					HashMap_Integer receiverStackIds =
						appCon.getReceiverStackIds();

					Table_Abstract receiverTable = appCon.receiverTable();
					int valueColumnIndex = receiverTable.column_indexOfColumn(names[1]);

					for (int t = 0; t < ensemble.traceCount(); ++t)
					{
						EnsembleTrace trace = ensemble.trace(t);
						int traceStackId = trace.StackTraceID;
						int receiverRecordIndex = receiverStackIds.get(traceStackId);

						double value = trace.header().getDouble(valueEntryIndex);

						if (-3000.0d < value && value < 3000)
						{
							receiverTable.putDouble(receiverRecordIndex, valueColumnIndex, value);

							cellListener().cellChanged(names[2], names[1], trace.StackTraceID, value);
						}
					}

					reportWriter.receiversUpdated();
				}
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }

	}

	@Override
	public void storeShotValues()
	{
		try
		{
			if (0 < ensemble.traceCount())
			{
				AppContext2 appCon = AppContext2.current();

				AnalysisContext reportWriter = appCon.getReportWriter();

				if (null != reportWriter)
				{
					HashMap_Integers shotTraceIndex = reportWriter.shotMap;

					int valueEntryIndex = ensemble.dictionary().getEntryIndex(names[0], names[3]);

					HashMap_Integer shotStackIds =
						appCon.getShotStackIds();

					Table_Abstract shotTable = appCon.shotTable();
					int valueColumnIndex = shotTable.column_indexOfColumn(names[1]);

					for (int t = 0; t < ensemble.traceCount(); ++t)
					{
						EnsembleTrace trace = ensemble.trace(t);
						int traceStackId = trace.StackTraceID;
						int shotRecordIndex = shotStackIds.get(traceStackId);

						double value = trace.header().getDouble(valueEntryIndex);

						if (-3000.0d < value && value < 3000)
						{
							shotTable.putDouble(shotRecordIndex, valueColumnIndex, value);

							cellListener().cellChanged(names[6], names[1], trace.StackTraceID, value);
						}
					}

					reportWriter.shotsUpdated();
				}
			}
		}
		catch (Exception ex) { ExceptionMonitor.add(ex); }

	}

	private static final String[] names;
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
