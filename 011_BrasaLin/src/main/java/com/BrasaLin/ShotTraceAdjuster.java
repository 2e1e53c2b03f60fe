/*
 * Shifts a per-trace value in the shot or receiver table for every trace in the current ensemble.
 * Each method reads two header values per trace, named refLoc and misLoc. When refLoc lies
 * strictly between -300 and 300, it writes misLoc plus a percentage of refLoc, floored at zero,
 * into the configured column. Each change is printed and recorded in the change log. Label, units
 * and value text come from the string table built in the static block. Exceptions go to
 * ExceptionMonitor and end the pass.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class ShotTraceAdjuster extends TraceTool implements Describable
{
	// Decodes the string table.
	static
	{
		String[] dec = new String[10];
		int index = 0;
		String value = "";
		int state = -1;
		loop:
		while(true)
		{
			char[] chars = value.toCharArray();
			for(int n = 0; chars.length > n; n++)
			{
				chars[n] = (char)(chars[n] ^ "zD5E+".charAt(n % 5));
			}
			dec[index] = new String(chars).intern();
			switch(state)
			{
				case 0: value = ""; state = 1; index = 2; break;
				case 1: value = ""; state = 2; index = 3; break;
				case 2: value = ""; state = 3; index = 4; break;
				case 3: value = ""; state = 4; index = 5; break;
				case 4: value = ""; state = 5; index = 6; break;
				case 5: value = ""; state = 6; index = 7; break;
				case 6: value = ""; state = 7; index = 8; break;
				case 7: value = ""; state = 8; index = 9; break;
				case 8: break loop;
				default: value = ""; state = 0; index = 1; break;
			}
		}
		strings = dec;
	}

	@Override public String getLabel(){return strings[0];}
	@Override public String getUnits(){return strings[8];}
	@Override public String getValueText(){return strings[1];}
	@Override public boolean isVisible(){return true;}
	
	public ShotTraceAdjuster()
	{
		super(1000);
	}

	@Override
	public void adjustShotTraces()
	{
		boolean debugFlag = TraceTool.debugFlag;
		try
		{
			// An empty ensemble returns before any table or dictionary lookups.
			if(ensemble.traceCount() < 1){return;}
			AppController appController = AppController.getInstance();
			String columnName = Pecos.getColNameDT(columnKey);
			
			ensemble.dictionary().getEntryIndex(strings[5], strings[6]);
			// Header entry indexes are resolved once from the ensemble dictionary and reused for
			// every trace.
			int RL = ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
			int RM = ensemble.dictionary().getEntryIndex(strings[5], strings[2]);
			
			HashMap_Integer hashMap = appController.shotRowMap();
			Table_Abstract table = appController.shotTable();
			
			// The setting is read as a percentage and scaled to a fraction, so 50 becomes 0.5.
			double percentNmo = 0.01 * Tools_Widget.extractDouble(percentSetting, 50.0, 10.0, 100.0);
			
			int col = table.column_indexOfColumn(columnName);
			for(int i=0; i<ensemble.traceCount(); i++)
			{
				EnsembleTrace trace = ensemble.trace(i);

				// The row is found by the trace's StackTraceID, so the table row and the trace
				// refer to the same shot.
				int row = hashMap.get(trace.StackTraceID);
				double refLoc = trace.header().getDouble(RL);
				double misLoc = trace.header().getDouble(RM);
				if(debugFlag) {return;}					
				// Traces with refLoc at or beyond ±300 are left unchanged and are not logged.
				if(debugFlag == false) if(refLoc > -300.0)
				if(debugFlag == false) if(refLoc < 300.0)
				{
					// For example, with percentNmo 0.5 and misLoc 10: refLoc 40 gives 30, and
					// refLoc -40 gives -10, which is clamped to 0.
					double newRM = Math.max((misLoc+(percentNmo*refLoc)), 0.0);
					System.out.println(String.format(strings[4], trace.StackTraceID, misLoc, refLoc, newRM));
					// The table is written first and the change is logged second, with the same
					// value, so the log matches what the table holds.
					table.putDouble(row, col, newRM);
					
					changeLog().record(strings[5], columnName, trace.StackTraceID, newRM);
				}
			}
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		finally{}
	}

	/**
	 * Follows the same steps as adjustShotTraces but uses the receiver table and receiver row map.
	 * It reads the miss value through a different dictionary key, strings[9].
	 */
	@Override
	public void adjustReceiverTraces()
	{
		boolean debugFlag = TraceTool.debugFlag;
		try
		{
			if(ensemble.traceCount() < 1){return;}
			AppController appController = AppController.getInstance();
			String columnName = Pecos.getColNameDT(columnKey);
			
			ensemble.dictionary().getEntryIndex(strings[9], strings[6]);
			int RL = ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
			int RM = ensemble.dictionary().getEntryIndex(strings[9], strings[2]);
			
			double percentNmo = 0.01 * Tools_Widget.extractDouble(percentSetting, 50.0, 10.0, 100.0);
			
			HashMap_Integer hashMap = appController.receiverRowMap();
			Table_Abstract table = appController.receiverTable();
			
			int col = table.column_indexOfColumn(columnName);
			for(int i=0; i<ensemble.traceCount(); i++)
			{
				EnsembleTrace trace = ensemble.trace(i);

				int row = hashMap.get(trace.StackTraceID);
				double refLoc = trace.header().getDouble(RL);
				double misLoc = trace.header().getDouble(RM);
				if(debugFlag) {return;}					
				if(debugFlag == false) if(refLoc > -300.0)
				if(debugFlag == false) if(refLoc < 300.0)
				{
					double newRM = Math.max((misLoc+(percentNmo*refLoc)), 0.0);
					System.out.println(String.format(strings[4], trace.StackTraceID, misLoc, refLoc, newRM));
					table.putDouble(row, col, newRM);
					
					// The change is logged under the receiver key, so these entries stay separate
					// from shot adjustments.
					changeLog().record(strings[9], columnName, trace.StackTraceID, newRM);
				}
			}
		}
		catch(Exception e){ExceptionMonitor.add(e);}
		finally{}
	}	
	
	private static final String[] strings;
}
