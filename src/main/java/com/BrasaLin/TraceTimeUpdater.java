/*
 * For each trace of the inherited ensemble, computes a value from header fields and writes it into
 * the shot or receiver table column named by Pecos.getColNameDT(dtKey). Both record methods follow
 * the same steps but use a different table, index map and depth header group. Each trace's
 * StackTraceID maps to a table row, and the value is depth plus a fraction of the datum time,
 * floored at 0, written and logged to changeLog. Empty ensembles return at once. An exception goes
 * to ExceptionMonitor and ends the pass, keeping rows already written.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class TraceTimeUpdater extends AbstractTraceTask implements Configurable
{
	@Override
	public String getUnitName() {
		return strings[1];
	}
	@Override
	public String getColumnName() {
		return strings[2];
	}
	@Override
	public String getTableName() {
		return strings[0];
	}
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	public TraceTimeUpdater()
	{
		super(1000);
	}

	@Override
	public void recordShotValues() 
	{
		try
		{
			if(ensemble.traceCount() < 1)
				return;

			AppContext ctx = AppContext.getInstance();

			String colTimeDelay = Pecos.getColNameDT(dtKey);

			ensemble.dictionary().getEntryIndex(strings[9], strings[6]);
			int datumShot = ensemble.dictionary().getEntryIndex(strings[4], strings[7]);
			int depthShot = ensemble.dictionary().getEntryIndex(strings[9], strings[5]);				

			HashMap_Integer map = ctx.shotIndexMap();
			Table_Abstract table = ctx.shotTable();

			// The factor widget's reading is treated as a percent and scaled by 0.01, so a reading
			// of 50 gives 0.5.
			double velPct = .01 * Tools_Widget.extractDouble(factorWidget, 50, 10, 100);		

			int colTarget = table.column_indexOfColumn(colTimeDelay);		
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace trc = ensemble.trace(i);				
				// The trace's StackTraceID selects the table row through the shot index map.
				int row = map.get(trc.StackTraceID);			
				double datumTime = trc.header().getDouble(datumShot);
				double depth = trc.header().getDouble(depthShot);

				// traces whose datum value lies outside (-300, 300) are left unchanged
				if(datumTime > -300 && datumTime < 300)
				{
					// Example: depth 10, datum time -40 and factor 0.5 give 10 - 20 = -10, which
					// is floored to 0, so a negative value is never stored.
					double offset = Math.max(depth + velPct * datumTime, 0);
					
					System.out.println(String.format(strings[3], trc.StackTraceID, depth, datumTime, offset));

					// The table write and the changeLog entry happen together, so only traces
					// inside the window are logged.
					table.putDouble(row, colTarget, offset);
					changeLog().logValue(strings[9], colTimeDelay, trc.StackTraceID, offset);
				}
			}
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}
	@Override
	public void recordReceiverValues() 
	{
		try
		{
			if(ensemble.traceCount() < 1)
				return;

			AppContext ctx = AppContext.getInstance();

			String colTimeDelay = Pecos.getColNameDT(dtKey);

			// In the receiver pass, depth comes from the strings[8] group instead of strings[9],
			// while the datum time still uses the strings[4] entry.
			ensemble.dictionary().getEntryIndex(strings[8], strings[6]);
			int datumShot = ensemble.dictionary().getEntryIndex(strings[4], strings[7]);
			int depthShot = ensemble.dictionary().getEntryIndex(strings[8], strings[5]);				

			double velPct = .01 * Tools_Widget.extractDouble(factorWidget, 50, 10, 100);		

			HashMap_Integer map = ctx.receiverIndexMap();
			Table_Abstract table = ctx.receiverTable();

			int colTarget = table.column_indexOfColumn(colTimeDelay);		
			for(int i = 0; i < ensemble.traceCount(); i++)
			{
				EnsembleTrace trc = ensemble.trace(i);				
				int row = map.get(trc.StackTraceID);			
				double datumTime = trc.header().getDouble(datumShot);
				double depth = trc.header().getDouble(depthShot);

				// traces whose datum value lies outside (-300, 300) are left unchanged
				if(datumTime > -300 && datumTime < 300)
				{
					double offset = Math.max(depth + velPct * datumTime, 0);
				
					System.out.println(String.format(strings[3], trc.StackTraceID, depth, datumTime, offset));

					table.putDouble(row, colTarget, offset);
					changeLog().logValue(strings[8], colTimeDelay, trc.StackTraceID, offset);
				}
			}
		}
		catch(Exception exc) {
			ExceptionMonitor.add(exc);
		}		
	}
	/**
	 * Ten texts: table, unit and column names at indexes 0 to 2, the print format at 3, and header
	 * dictionary keys at 4 to 9.
	 */
	private static final String[] strings;

	// decodes the XOR-masked text table
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for(int k = 0; k < encoded.length; k++)
		{
			char[] chars = encoded[k].toCharArray();
			for(int p = 0; p < chars.length; p++)
			{
				int c;
				switch(p % 5)
				{
				case 0: c = 80; break;
				case 1: c = 103; break;
				case 2: c = 99; break;
				case 3: c = 12; break;
				default: c = 12; break;
				}
				chars[p] = (char) (chars[p] ^ c);
			}
			decoded[k] = new String(chars).intern();
		}
		strings = decoded;
	}
}
