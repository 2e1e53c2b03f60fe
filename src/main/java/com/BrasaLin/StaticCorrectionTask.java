/*
 * Computes a static shift for each trace of the current ensemble as the header's depth value plus
 * xFactor times the receiver x value, clamped at zero. It only handles traces whose x value lies
 * strictly between -300 and 300. recordShotValues writes into the shot table and
 * recordReceiverValues into the receiver table, each in the column named from dtKey. Each value
 * written is also printed and logged to changeLog. Both methods look up their table row through an
 * AppContext map keyed by StackTraceID.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Pecos;
import com.SoldeBex.Tools.Tools_Widget;

public class StaticCorrectionTask extends AbstractTraceTask implements Describable
{
	@Override public String getTableName()	{ return strings[0]; }
	@Override public String getUnitName()		{ return strings[1]; }
	@Override public String getColumnName()			{ return strings[2]; }
	@Override public boolean isEnabled()		{ return true; }

	public StaticCorrectionTask() 
	{
		// Passes 1000 to the superclass constructor.
		super((int) 1e3);
	}

	@Override
	public void recordShotValues()
	{
		try
		{
			// An empty ensemble returns before AppContext or any table is touched.
			if ( this.ensemble.traceCount() < 1)
				return;

			// Variables
			AppContext appContext = AppContext.instance();
			// This column name is used both to find the table column and as the name under which
			// each value is logged.
			String spaceName = Pecos.getColNameDT(this.dtKey);
			
			this.ensemble.dictionary().getEntryIndex(strings[9], strings[7]);
			int receiverXId = this.ensemble.dictionary().getEntryIndex(strings[5], strings[6]);
			int depthId = this.ensemble.dictionary().getEntryIndex(strings[9], strings[4]);

			HashMap_Integer map = appContext.shotIndexMap();

			Table_Abstract table = appContext.shotTable();

			// X-station distance Factor
			double xFactor = 1 * 1e-2 * Tools_Widget.extractDouble( this.factorWidget, 50, 10, 100 ) ;

			int colId = table.column_indexOfColumn(spaceName);
			
			for ( int traceId = 0; traceId < this.ensemble.traceCount(); ++traceId ) 
			{
				EnsembleTrace trace = this.ensemble.trace(traceId);
				// Translates the trace's StackTraceID into the row of the shot table.
				int tableId = map.get( trace.StackTraceID );
				
				double xStation = trace.header().getDouble(receiverXId);
				double hypocenter = trace.header().getDouble(depthId);
					
				// The bounds are strict: traces at exactly -300 or 300, or beyond, keep their
				// previous table value and are neither printed nor logged.
				if (xStation > -300 && xStation < +300)
				{			
					// With xFactor 0.5, a depth of 12 and x 100 give 62, while a depth of 40 and x
					// -200 give -60, which the clamp raises to 0.
					double xShift = hypocenter;
					xShift += xFactor*xStation;
					
					xShift = Math.max(xShift, 0.0);
				
					System.out.println(String.format(strings[8], trace.StackTraceID, hypocenter, xStation, xShift));
					
					table.putDouble(tableId, colId, xShift);
					
					// Logs under strings[9], the same group used for the depth lookup above.
					this.changeLog().logValue(strings[9], spaceName, trace.StackTraceID, xShift);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/**
	 * Follows the same steps as recordShotValues, but reads the depth from group strings[3] and
	 * writes through the receiver map and table.
	 */
	@Override
	public void recordReceiverValues()
	{
		try
		{
			if ( this.ensemble.traceCount() < 1)
				return;

			// Variables
			AppContext appContext = AppContext.instance();
			
			String spaceName = Pecos.getColNameDT(this.dtKey);
			
			this.ensemble.dictionary().getEntryIndex(strings[3], strings[7]);
			int receiverXId = this.ensemble.dictionary().getEntryIndex(strings[5], strings[6]);
			int depthId = this.ensemble.dictionary().getEntryIndex(strings[3], strings[4]);
			
			// X-station distance Factor
			double xFactor = 1 * 1e-2 * Tools_Widget.extractDouble( this.factorWidget, 50, 10, 100 ) ;
			
			HashMap_Integer map = appContext.receiverIndexMap();

			Table_Abstract table = appContext.receiverTable();
			int colId = table.column_indexOfColumn(spaceName);
			
			for ( int traceId = 0; traceId < this.ensemble.traceCount(); ++traceId ) 
			{
				EnsembleTrace trace = ensemble.trace(traceId);
				int tableId = map.get( trace.StackTraceID );
				
				double xStation = trace.header().getDouble(receiverXId);
				double hypocenter = trace.header().getDouble(depthId);
					
				if (xStation > -300 && xStation < +300)
				{			
					double xShift = hypocenter;
					xShift += xFactor*xStation;
					
					xShift = Math.max(xShift, 0.0);
			
					System.out.println(String.format(strings[8], trace.StackTraceID, hypocenter, xStation, xShift));
					
					table.putDouble(tableId, colId, xShift);

					this.changeLog().logValue(strings[3], spaceName, trace.StackTraceID, xShift);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	/**
	 * Filled by the static block below, which writes slots 0 to 9 once each, in order; state 8
	 * writes the last slot and leaves the loop.
	 */
	private static final String[] strings;
	static 
	{  
		final String[] decoded = new String[10];
		int index=0;
		int state=-1;
		String literal="";
		char[] chars;
		String value;

		decode:
		while(true)
		{
			chars=literal.toCharArray();

			// XOR each character with a repeating five-value key
			for(int i=0;i<chars.length;i++)
			{
				int key;
				// Picks one of five constants by character position, repeating every five
				// characters.
				switch(i%5)
				{
					case 0:
						key=72;
						break;
					case 1:
						key=114;
						break;
					case 2:
						key=108;
						break;
					case 3:
						key=121;
						break;
					default:
						key=57;
						break;
				}
				chars[i]=(char)(chars[i]^key);
			}

			// Set string
			value=(new String(chars)).intern();

			switch(state)
			{
				case 3:
					decoded[index]=value;
					index=5;
					literal="";
					state=4;
					break;

				case 2:
					decoded[index]=value;
					index=4;
					literal="";
					state=3;
					break;
				
				case 5:
					decoded[index]=value;
					index=7;
					literal="";
					state=6;
					break;

				case 1:
					decoded[index]=value;
					index=3;
					literal="";
					state=2;
					break;

				case 0:
					decoded[index]=value;
					index=2;
					literal="";
					state=1;
					break;

				case 7:
					decoded[index]=value;
					index=9;
					literal="";
					state=8;
					break;

				case 6:
					decoded[index]=value;
					index=8;
					literal="";
					state=7;
					break;

				case 4:
					decoded[index]=value;
					index=6;
					literal="";
					state=5;
					break;

				case 8:
					decoded[index]=value;
					break decode;

				default:
					decoded[index]=value;
					index=1;
					literal="";
					state=0;
					continue;
			}
		}

		strings=decoded;
	}
}
