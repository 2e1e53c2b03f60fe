/*
 * Writes one trace-header value back into the shot and receiver tables held by AppContext. For
 * each trace in the current ensemble, it finds the table row through the trace's StackTraceID,
 * reads one header entry, and stores it in a fixed column when it lies strictly between -3000 and
 * 3000. Each stored value is also logged through changeLog, and the matching TraceBuffers update
 * call runs once after the loop. The two methods differ only in the index map, table, update call
 * and log label they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueUpdater extends AbstractTraceTask implements Describable
{
    @Override public String getTableName() { return strings[ 5  ]; }
    @Override public String getColumnName() { return strings[ 7  ]; }
    @Override public String getUnitName() { return strings[ 6  ]; }
    @Override public boolean isEnabled() { return true; }
    
    public TraceValueUpdater()
    {
        super(2000);
    }
    
    @Override public void recordShotValues()
    {
    	try
    	{
    		// Returns without touching the table or calling shotsUpdated when the ensemble has no
    		// traces or no TraceBuffers are available.
    		if (ensemble.traceCount() < 1)
    			return;
    		
    		AppContext appContext = AppContext.instance();
    		TraceBuffers projectContext = appContext.getTraceBuffers();
    		
    		if (projectContext == null)
    			return;
    		
    		HashMap_Integers shotMap						= projectContext.shotIds;
    		// The header entry index and the table column are looked up once, before the loop, and
    		// reused for every trace.
    		int entryIndex									= ensemble.dictionary().getEntryIndex( strings[ 2 ], strings[ 3 ]);
			HashMap_Integer traceIndexMap					= appContext.shotIndexMap();
			Table_Abstract table							= appContext.shotTable();
			int columnIndex									= table.column_indexOfColumn( strings[ 1 ]);
			
    		for( int i=0; i<ensemble.traceCount(); i++ )
    		{
    			EnsembleTrace trace							= ensemble.trace( i );
    			
    			// Maps the trace's StackTraceID to its row in the shot table; the header value is
    			// written to that row.
    			int traceNdx								= traceIndexMap.get( trace.StackTraceID );
    			double value								= trace.header().getDouble( entryIndex );
    			
    			// only values inside the accepted range are written back
    			if( (value > -3000.0 && value < 3000.0) )
    			{
    		    	// The bounds are exclusive: 2999.5 is written, while 3000.0 and -3000.0 are
    		    	// skipped. NaN fails both comparisons, so it is skipped too.
    		    	table.putDouble( traceNdx, columnIndex, value );
    				changeLog().logValue( strings[ 0 ], strings[ 1 ], trace.StackTraceID, value );
    			}
    		}
    		
    		// Runs once after the loop, even if no value passed the range check. If an exception
    		// is thrown mid-loop, this call is not reached and the rows already written stay
    		// changed.
    		projectContext.shotsUpdated();
    	}
    	
    	catch( Exception e )
    	{
    		ExceptionMonitor.add( e );
    	}
    }
    
    @Override public void recordReceiverValues()
    {
    	try
    	{
    		// Uses the same early exits as recordShotValues: no traces, or no TraceBuffers.
    		if (ensemble.traceCount() < 1)
    			return;
    		
    		AppContext appContext = AppContext.instance();
    		TraceBuffers projectContext = appContext.getTraceBuffers();
    		
    		if (projectContext == null)
    			return;
    		
    		HashMap_Integers receiverMap					= projectContext.receiverIds;
    		int entryIndex									= ensemble.dictionary().getEntryIndex( strings[ 2 ], strings[ 3 ]);
			// Uses the receiver index map and table in place of the shot ones; the header entry
			// and column name are the same as for shots.
			HashMap_Integer traceIndexMap					= appContext.receiverIndexMap();
			Table_Abstract table							= appContext.receiverTable();
			int columnIndex									= table.column_indexOfColumn( strings[ 1 ]);
			
    		for( int i=0; i<ensemble.traceCount(); i++ )
    		{
    			EnsembleTrace trace							= ensemble.trace( i );
    			
    			int traceNdx								= traceIndexMap.get( trace.StackTraceID );
    			double value								= trace.header().getDouble( entryIndex );
    			
    			// only values inside the accepted range are written back
    			if( (value > -3000.0 && value < 3000.0) )
    			{
    		    	table.putDouble( traceNdx, columnIndex, value );
    				// Logs under strings[4] where the shot method uses strings[0]; the column
    				// label strings[1] is the same in both.
    				changeLog().logValue( strings[ 4 ], strings[ 1 ], trace.StackTraceID, value );
    			}
    		}
    		
    		// Announces the receiver update once, after every trace has been processed.
    		projectContext.receiversUpdated();
    	}
    	
    	catch( Exception e )
    	{
    		ExceptionMonitor.add( e );
    	}
    }
    
// class strings	
	
	private static final String[] strings;
	
	/**
	 * Fills the eight-slot table in one loop. State -1 writes slot 0, states 0 to 6 write slots 1
	 * to 7, and state 6 publishes the array. Each character is XORed with the key picked by its
	 * position modulo 5, so position 4 takes the fifth key, 48.
	 */
	static
	{
		String[] decoded = new String[8];
		String[] current = decoded;
		int index = 0;
		String input = "";
		int state = -1;
		while (true) {
			final int mode = state;
			final char[] chars = input.toCharArray();
			final int len = chars.length;
			for (int pos = 0; len > pos; pos++) {
				final int key;
				switch (pos % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 48;
					break;
				}
				chars[pos] ^= key;
			}
			final String decodedStr = new String(chars).intern();
			switch (mode) {
			case 0:
				current[index] = decodedStr;
				current = decoded;
				index = 2;
				input = "";
				state = 1;
				continue;
			case 1:
				current[index] = decodedStr;
				current = decoded;
				index = 3;
				input = "";
				state = 2;
				continue;
			case 2:
				current[index] = decodedStr;
				current = decoded;
				index = 4;
				input = "";
				state = 3;
				continue;
			case 3:
				current[index] = decodedStr;
				current = decoded;
				index = 5;
				input = "";
				state = 4;
				continue;
			case 4:
				current[index] = decodedStr;
				current = decoded;
				index = 6;
				input = "";
				state = 5;
				continue;
			case 5:
				current[index] = decodedStr;
				current = decoded;
				index = 7;
				input = "";
				state = 6;
				continue;
			case 6:
				current[index] = decodedStr;
				strings = decoded;
				break;
			default:
				current[index] = decodedStr;
				current = decoded;
				index = 1;
				input = "";
				state = 0;
				continue;
			}
			break;
		}
	}
}
