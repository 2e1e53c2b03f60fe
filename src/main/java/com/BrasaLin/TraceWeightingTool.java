/*
 * Writes a per-trace weight into the shot or receiver table of the shared AppContext: each trace
 * whose offset lies inside ±3000 gets its header weight plus the offset times a percentage read
 * from factorWidget. The target column is created on demand in the constructor and again before
 * every pass. All table, column and header entry names come from stringTable, which the static
 * block fills before any instance exists, and each written value is also logged through changeLog.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Widget;

// Referenced classes of package com.BrasaLin:
//			BaseTraceUpdater, AppContext, Describable, LibraryFlags

public class TraceWeightingTool extends AbstractTraceTask implements Describable {

	/**
	 * The column check here makes the shot and receiver columns exist as soon as the tool is
	 * built, passing 0 for them; a failure is only reported to ExceptionMonitor.
	 */
	public TraceWeightingTool()
	{
		super(3000);
		try
		{
			AppContext appcontext = AppContext.getInstance();
			appcontext.ensureShotColumn(stringTable[1], 0D);
			appcontext.ensureReceiverColumn(stringTable[1], 0D);
		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/**
	 * The table, column and unit names come from slots 0, 6 and 7 of stringTable.
	 */
	@Override
	public String getTableName()
	{
		return stringTable[0];
	}

	@Override
	public String getColumnName()
	{
		return stringTable[6];
	}

	@Override
	public String getUnitName()
	{
		return stringTable[7];
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	/**
	 * Returns at once for an empty ensemble; otherwise it looks up the header entries for offset
	 * and shot weight, then maps each trace's StackTraceID to its shot row.
	 */
	@Override
	public void recordShotValues()
	{
		int flowFlag = ExceptionMonitor.a;
		try
		{
			if(ensemble.traceCount() < 1)
				return;
			AppContext appcontext = AppContext.getInstance();
			appcontext.ensureShotColumn(stringTable[1], 0D);
			appcontext.ensureReceiverColumn(stringTable[1], 0D);
			int offsetIndex = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[2]);
			int weightIndex = ensemble.dictionary().getEntryIndex(stringTable[5], stringTable[1]);
			HashMap_Integer shotMap = appcontext.shotIndexMap();
			Table_Abstract shotTable = appcontext.shotTable();
			int shotColumn = shotTable.column_indexOfColumn(stringTable[1]);
			// The widget value is scaled by 0.01, so 50 gives 0.5, and a trace with offset 1200
			// and header weight 10 then stores 10 + 1200 × 0.5 = 610.
			double tolerance = 0.01D * Tools_Widget.extractDouble(factorWidget, 50D, 5D, 100D);
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace trace = ensemble.trace(i);
				int shotRow = shotMap.get(trace.StackTraceID);
				double offset = trace.header().getDouble(offsetIndex);
				double baseWeight = trace.header().getDouble(weightIndex);
				if(flowFlag != 0)
					return;
				// only traces with an offset strictly inside (-3000, 3000) are updated
				if(offset > -3000D && offset < 3000D)
				{
					double totalWeight = baseWeight + offset * tolerance;
					// The table and the change log receive the same value; an exception part-way
					// through leaves the earlier rows already written.
					shotTable.putDouble(shotRow, shotColumn, totalWeight);
					changeLog().logValue(stringTable[5], stringTable[1], trace.StackTraceID, totalWeight);
				}
			}

		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	/**
	 * Same pass as recordShotValues, but it reads the receiver weight entry and writes to the
	 * receiver table through receiverIndexMap; both passes share the column name and the
	 * percentage widget.
	 */
	@Override
	public void recordReceiverValues()
	{
		int flowFlag = ExceptionMonitor.a;
		try
		{
			if(ensemble.traceCount() < 1)
				return;
			AppContext appcontext = AppContext.getInstance();
			appcontext.ensureShotColumn(stringTable[1], 0D);
			appcontext.ensureReceiverColumn(stringTable[1], 0D);
			int offsetIndex = ensemble.dictionary().getEntryIndex(stringTable[4], stringTable[2]);
			int weightIndex = ensemble.dictionary().getEntryIndex(stringTable[3], stringTable[1]);
			HashMap_Integer recvMap = appcontext.receiverIndexMap();
			Table_Abstract recvTable = appcontext.receiverTable();
			int recvColumn = recvTable.column_indexOfColumn(stringTable[1]);
			double tolerance = 0.01D * Tools_Widget.extractDouble(factorWidget, 50D, 5D, 100D);
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace trace = ensemble.trace(i);
				int recvRow = recvMap.get(trace.StackTraceID);
				double offset = trace.header().getDouble(offsetIndex);
				double baseWeight = trace.header().getDouble(weightIndex);
				if(flowFlag != 0)
					return;
				// only traces with an offset strictly inside (-3000, 3000) are updated
				if(offset > -3000D && offset < 3000D)
				{
					double totalWeight = baseWeight + offset * tolerance;
					recvTable.putDouble(recvRow, recvColumn, totalWeight);
					changeLog().logValue(stringTable[3], stringTable[1], trace.StackTraceID, totalWeight);
				}
			}

		}
		catch(Exception exception)
		{
			ExceptionMonitor.add(exception);
		}
	}

	private static final String[] stringTable;
	/**
	 * Fills the eight stringTable slots in order by XOR against a five-step key cycle, advancing
	 * the state counter from -1 to 6 and publishing the array on the last pass.
	 */
	static 
	{
		String strings[] = new String[8];
		String target[] = strings;
		byte index = 0;
		String s = "";
		int i = -1;
		decode:
		do
		{
			int j = i;
			char chars[] = s.toCharArray();
			int k = chars.length;
			for(int l = 0; k > l; l++)
			{
				char c = chars[l];
				char key;
				switch(l % 5)
				{
				case 0:
					key = '-';
					break;

				case 1:
					key = 'U';
					break;

				case 2:
					key = 'U';
					break;

				case 3:
					key = '\031';
					break;

				default:
					key = 'b';
					break;
				}
				chars[l] = (char)(c ^ key);
			}

			String decoded = (new String(chars)).intern();
			switch(j)
			{
			default:
				target[index] = decoded;
				target = strings;
				index = 1;
				s = "";
				i = 0;
				break;

			case 0:
				target[index] = decoded;
				target = strings;
				index = 2;
				s = "";
				i = 1;
				break;

			case 1:
				target[index] = decoded;
				target = strings;
				index = 3;
				s = "";
				i = 2;
				break;

			case 2:
				target[index] = decoded;
				target = strings;
				index = 4;
				s = "";
				i = 3;
				break;

			case 3:
				target[index] = decoded;
				target = strings;
				index = 5;
				s = "";
				i = 4;
				break;

			case 4:
				target[index] = decoded;
				target = strings;
				index = 6;
				s = "";
				i = 5;
				break;

			case 5:
				target[index] = decoded;
				target = strings;
				index = 7;
				s = "";
				i = 6;
				break;

			case 6:
				target[index] = decoded;
				stringTable = strings;
				break decode;
			}
		} while(true);
	}
}
