/*
 * Copies one trace header value from the current ensemble into a column of the session's shot
 * table or receiver table, one row per trace. Both update methods follow the same path. Each stops
 * early when there are no traces or no TraceBuffers, then resolves the header index, row map and
 * column once. It then writes and logs each in-range value and finally tells TraceBuffers the
 * table changed. The two methods differ only in the row map, table, log label and notification
 * they use.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceValueWriter extends BaseTask implements CostTask {

	public TraceValueWriter() {
		
		super(4000);
	}

	@Override
	public String getDescription() {
	
		return stringTable[5];
	}

	@Override
	public String getShortName() {
		
		return stringTable[0];
	}

	@Override
	public String getUnitName() {
		
		return stringTable[7];
	}

	@Override
	public boolean isEnabled() {
		
		return true;
	}

	@Override
	public void updateShotTrace() {
        			
		try {
			
			// This check comes before the session is touched, so an empty ensemble writes nothing
			// and sends no update notification.
			if (ensemble.traceCount() < 1) return;
			
			ProjectSession session = ProjectSession.instance();
			
			TraceBuffers tracer = session.getTraceBuffers();
			
			if (tracer == null) return;
			
			HashMap_Integers traceMap = tracer.shotIds;
			
			int headerIndex = ensemble.dictionary().getEntryIndex(stringTable[2], stringTable[3]);			
			
			HashMap_Integer shotMap = session.shotRowMap();
			
			Table_Abstract dataTable = session.shotTable();
			
			int columnIndex = dataTable.column_indexOfColumn(stringTable[4]);
			
			for (int i = 0; i < ensemble.traceCount(); i++) {
				
				EnsembleTrace trace = ensemble.trace(i);
				
				// The trace's StackTraceID selects its row. The header value is read per trace,
				// while the column and header index were resolved once above.
				int traceIndex = shotMap.get(trace.StackTraceID);
				
				double value = trace.header().getDouble(headerIndex);
				
				// values outside this range are not written
				if ((value > -3000) && (value < 3000)) {
					
					// Both bounds are strict, so 2999.5 is written and logged, while exactly 3000
					// or -3000 leaves the row unchanged.
					dataTable.putDouble(traceIndex, columnIndex, value);
					
					eventLog().logValue(stringTable[1], stringTable[4], trace.StackTraceID, value);
				}				
			}
			
			// Reached only when the loop finishes. An exception on any trace skips this
			// notification, but rows already written stay written.
			tracer.shotsUpdated();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}
	
	@Override
	public void updateReceiverTrace() {
        			
		try {
			
			if (ensemble.traceCount() < 1) return;
			
			ProjectSession session = ProjectSession.instance();
			
			TraceBuffers tracer = session.getTraceBuffers();
			
			if (tracer == null) return;
			
			HashMap_Integers traceMap = tracer.receiverIds;
			
			int headerIndex = ensemble.dictionary().getEntryIndex(stringTable[2], stringTable[3]);			
			
			// The receiver row map and table are used here, so the same header value lands in the
			// receiver table.
			HashMap_Integer shotMap = session.receiverRowMap();
			
			Table_Abstract dataTable = session.receiverTable();
			
			int columnIndex = dataTable.column_indexOfColumn(stringTable[4]);
			
			for (int i = 0; i < ensemble.traceCount(); i++) {
				
				EnsembleTrace trace = ensemble.trace(i);
				
				int traceIndex = shotMap.get(trace.StackTraceID);
				
				double value = trace.header().getDouble(headerIndex);
				
				// values outside this range are not written
				if ((value > -3000) && (value < 3000)) {
					
					dataTable.putDouble(traceIndex, columnIndex, value);
					
					eventLog().logValue(stringTable[6], stringTable[4], trace.StackTraceID, value);
				}				
			}
			
			// Sends the receiver-side notification, matching shotsUpdated in the shot method.
			tracer.receiversUpdated();
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}		
	}

    private static final String[] stringTable = new String[] { 
    	decode(""), 
    	decode(""), 
    	decode(""), 
    	decode(""), 
    	decode(""), 
    	decode(""), 
    	decode(""), 
    	decode("")
    };

    // strings are stored XOR-encoded with a five-value repeating key
    private static String decode(String encoded) {
    	
    	// XOR is its own inverse, so this routine maps the stored form to the plain text and back;
    	// intern returns the pooled copy of the result.
    	char[] chars = encoded.toCharArray();
    	
    	for (int i = 0; i < chars.length; i++) {
    		
    		int key;
    		
    		switch (i % 5) {
    			case 0:
    				key = 126;
    				break;
    			case 1:
    				key = 21;
    				break;
    			case 2:
    				key = 125;
    				break;
    			case 3:
    				key = 53;
    				break;
    			default:
    				key = 113;
    				break;
    		}
    		
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	
    	return new String(chars).intern();
    }
}
