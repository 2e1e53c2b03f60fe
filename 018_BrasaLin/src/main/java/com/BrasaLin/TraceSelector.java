/*
 * Picks up to maxCount traces whose shot–receiver midpoint lies strictly inside radius of (x, y)
 * and whose shot and receiver rows are both not flagged, keeping those with the shortest
 * shot-to-receiver offset. It then loads them into the given ensemble and applies trace and
 * geometry data through the shared AppContext2 instance. Shot and receiver rows are found by
 * passing the IDs stored on each trace through the context's row maps. Any exception goes to
 * ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceSelector {
	
public static void selectNearestTraces(Ensemble ensemble, double x, double y, double radius, int maxCount) {
	try {
		// The ensemble is cleared first, so when nothing matches and the method returns early, the
		// ensemble is left empty.
		ensemble.clearTraces(false);

		AppContext2 context = AppContext2.getInstance();

		// Squared distances are compared, so no square root is needed for the radius test; radius
		// 50 gives 2500.
		double radiusSq = radius * radius;
		int found = 0;
		// Both arrays are a fixed pool of maxCount slots. They are filled in scan order, and once
		// full, a slot is replaced only by a shorter offset.
		long[] indices = new long[maxCount];
		double[] distances = new double[maxCount];

		//---------------------------------------------------
		// Traces
		//---------------------------------------------------
		ITraceTable traces = context.getTraceContainer().traceTable();
		int traceShotIDCol = traces.column_indexOfColumn(strings[4]);
		int traceReceiverIDCol = traces.column_indexOfColumn(strings[2]);
		//---------------------------------------------------
		// Shots
		//---------------------------------------------------
		Table_Abstract shots = context.shotTable();
		HashMap_Integer shotIndexMap = context.getShotRowMap();
		int shotExcludedCol = shots.column_indexOfColumn(strings[1]);
		int shotXCol = shots.column_indexOfColumn(strings[0]);
		int shotYCol = shots.column_indexOfColumn(strings[3]);
		//---------------------------------------------------
		// Receivers
		//---------------------------------------------------
		Table_Abstract receivers = context.receiverTable();
		HashMap_Integer receiverIndexMap = context.getReceiverRowMap();
		int receiverExcludedCol = receivers.column_indexOfColumn(strings[1]);
		int receiverXCol = receivers.column_indexOfColumn(strings[0]);
		int receiverYCol = receivers.column_indexOfColumn(strings[3]);
		//---------------------------------------------------
		for( long i = 0; i < traces.rowCount(); ++i) {
			// Converts the trace's stored IDs into row indices of the shot and receiver tables.
			int shotIndex = shotIndexMap.get(traces.getInt(i, traceShotIDCol));
			int recIndex = receiverIndexMap.get(traces.getInt(i, traceReceiverIDCol));
			boolean excluded = (shots.getBool(shotIndex, shotExcludedCol)) || (receivers.getBool(recIndex, receiverExcludedCol));
			if( !excluded ) {
				double sx = shots.getDouble(shotIndex, shotXCol);
				double sy = shots.getDouble(shotIndex, shotYCol);
				double rx = receivers.getDouble(recIndex, receiverXCol);
				double ry = receivers.getDouble(recIndex, receiverYCol);
				
				// Midpoint offset from the query point: shot (0,0) and receiver (100,0) give
				// midpoint (50,0), and with x=40, y=0 this yields dx=10, dy=0.
				double dx = (sx + rx) * 0.5 - x;
				double dy = (sy + ry) * 0.5 - y;
				
				double mdSq = dx*dx + dy*dy;
				if(mdSq < radiusSq) {
					dx = rx - sx;
					dy = ry - sy;
					// td is the true shot-to-receiver offset, the value used to rank traces.
					double td = Math.sqrt(dx*dx + dy*dy);

					//--------------------------------
					// Keep the maxCount traces with the shortest offsets
					//--------------------------------
					if( found < maxCount ) {
						indices[found] = i;
						distances[found] = td;
						found++;
					}
					else {
						// Find the largest distance
						int vmslot = 0;
						double vmd = 0.0;
						for( int j = 0; j < maxCount; ++j) {
							if(distances[j] > vmd) {
								vmd = distances[j];
								vmslot = j;
							}
						}
						//-----------------------
						if(td < vmd ) {
							distances[vmslot] = td;
							indices[vmslot] = i;
						}
					}
				}
			}
		}
		if(found < 1) return;
		Column_Long indices_col = new Column_Long();
		// Only the first found slots are copied; unused slots are never passed on.
		for( int i = 0; i < found; ++i ) indices_col.putLong(i, indices[i]);
		traces.populateEnsemble(ensemble, indices_col, found);
		// Traces are applied after the ensemble is populated, then geometry.
		context.applyTraces(ensemble, true, true);
		context.applyGeometry(ensemble, false, false);
	}
	//-------------------------------------------------------------------------------------------------
	catch(Exception e) {
		ExceptionMonitor.add(e);
	}
}
//=============================================================================================================================
private static final String[] strings;
static {
	// The lookups above index this table by position, so its order must match those uses.
	String[] encoded = { "", "", "", "", "" };
	strings = new String[encoded.length];
	for( int i = 0; i < encoded.length; ++i) strings[i] = decode(encoded[i]);
}

// Strings are stored XOR-masked and unmasked when the class loads
private static String decode(String s) {
	char[] chars = s.toCharArray();
	for( int i = 0; i < chars.length; ++i) {
		int key;
		switch(i % 5) {
			case 0: key = 36; break;
			case 1: key = 59; break;
			case 2: key = 68; break;
			case 3: key = 22; break;
			default: key = 60; break;
		}
		// Each char is XORed with a key chosen by its position modulo 5, so the key cycle repeats
		// every five chars. Interning makes equal results share one instance.
		chars[i] = (char)(chars[i] ^ key);
	}
	return new String(chars).intern();
}
}
