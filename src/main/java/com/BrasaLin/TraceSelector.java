/*
 * Fills an ensemble with the traces whose source–receiver midpoint lies strictly inside a circle
 * around a given point, keeping at most a given number of them with the shortest source–receiver
 * offsets. It walks every row of AppContext's trace table and finds each trace's shot and receiver
 * rows through AppContext's index maps. Each column is looked up by name from the strings array,
 * so the usage, X and Y columns of the shot and receiver tables share their names. The chosen rows
 * are loaded into the ensemble, which AppContext then corrects and shows again.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Column_Long;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Data.TraceTable.Huge.ITraceTable;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Map.HashMap_Integer;
import com.SoldeBex.Shared.ExceptionMonitor;

public class TraceSelector 
{
	/**
	 * The column names, each built once when the class loads; index 3 names the trace table's shot
	 * column, 1 its receiver column, 2 the usage flag, and 0 and 4 the X and Y columns.
	 */
	private static final String[] strings = {
	decode(""), decode(""), decode(""), decode(""), decode(""),
};

	// Strings are stored XOR-masked with a repeating five-character key
	
	private static String decode (String s)
	{
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			// The key depends only on the character's position modulo five, so the key repeats
			// every five characters.
			switch (i % 5)
			{
				case 0: key = 51; break;
				case 1: key = 81; break;
				case 2: key = 4; break;
				case 3: key = 124; break;
				default: key = 89; break;
				
			} // switch
			
			chars[i] = (char)(chars[i] ^ key);
			
		} // for
		
		// Interning lets equal names share one String instance.
		return new String(chars).intern();
		
	} // done decode
	
	// Constructor

	public TraceSelector ()
	{
		
	} // done with constructor
	
	/**
	 * The ensemble is emptied first, so it ends up empty when no trace falls in the circle, when
	 * maxTraces is 0, or when an exception is thrown; every exception goes to ExceptionMonitor.
	 */
	public static void selectNearestTraces (Ensemble ensemble, double x, double y, double maxDistance, int maxTraces)
	{	
		try
		{
			ensemble.clearTraces(false);
			
			AppContext context = AppContext.getInstance ();
			
			// Comparing squared distances avoids a square root per trace.
			double a2 = (maxDistance * maxDistance);
			double abx = 0;
			double abx2 = 0;
			double aby = 0;
			double aby2 = 0;
			int largestIndex = 0;
			double largestDistance = 0;
			
			int s = 0;
			int r = 0;
			int i = 0;
			int indexCount = 0;
			
			long[] traceIndexes = new long[ maxTraces ];
			double[] traceDistances = new double[ maxTraces ];
			
			ITraceTable traceTable = context.getTraceData ().traceTable ();
			
			int traceShotColumn = traceTable.column_indexOfColumn(strings[3]);
			int traceReceiverColumn = traceTable.column_indexOfColumn(strings[1]);
			
			
			Table_Abstract shotTable = context.shotTable ();
			HashMap_Integer shotIndexMap = context.shotIndexMap ();
			
			int shotUsageColumn = shotTable.column_indexOfColumn(strings[2]);
			int shotXColumn = shotTable.column_indexOfColumn(strings[0]);
			int shotYColumn = shotTable.column_indexOfColumn(strings[4]);
			
			Table_Abstract receiverTable = context.receiverTable ();
			HashMap_Integer receiverIndexMap = context.receiverIndexMap ();
			
			int receiverUsageColumn = receiverTable.column_indexOfColumn(strings[2]);
			int receiverXColumn = receiverTable.column_indexOfColumn(strings[0]);
			int receiverYColumn = receiverTable.column_indexOfColumn(strings[4]);
			
			boolean shotFlag = false;
			boolean receiverFlag = false;
			boolean skip = false;
	
			for (long traceIndex = 0; traceIndex < traceTable.rowCount (); traceIndex++)
			{
				s = shotIndexMap.get( traceTable.getInt(traceIndex, traceShotColumn ));
				r = receiverIndexMap.get( traceTable.getInt(traceIndex, traceReceiverColumn ));
				
				shotFlag = (shotTable.getBool(s, shotUsageColumn));
				receiverFlag = (!shotFlag && receiverTable.getBool(r, receiverUsageColumn));
				
				// A trace is skipped when either its shot's or its receiver's usage flag is true;
				// the receiver flag is read only when the shot flag is false.
				skip = shotFlag || receiverFlag;
				
				if (skip)
				{
					continue;
				}
				
				abx = shotTable.getDouble(s, shotXColumn);
				aby = shotTable.getDouble(s, shotYColumn);
				abx2 = receiverTable.getDouble(r, receiverXColumn);
				aby2 = receiverTable.getDouble(r, receiverYColumn);
				
				double midX = 0.5 * (abx + abx2) - x;
				double midY = 0.5 * (aby + aby2) - y;
				
				// squared distance from the circle center to the source-receiver midpoint
				
				double midDistance = (midX * midX) + (midY * midY);
				
				// The test is strict: with maxDistance 50 the bound is 2500, and a midpoint offset
				// by (30, 40) gives 900 + 1600 = 2500, so that trace is left out.
				if ( midDistance < a2 )
				{
					// The midpoint lies inside the circle; keep the traces with the shortest
					// source to receiver distance.
					
					abx = abx2 - abx;
					aby = aby2 - aby;
					
					double offsetDistance = Math.sqrt ( (abx * abx) + (aby * aby) );
					
					// Until maxTraces candidates are stored, every trace inside the circle is kept
					// without comparison.
					if ( indexCount < maxTraces )
					{
						traceIndexes[ indexCount ] = traceIndex;
						traceDistances[ indexCount ] = offsetDistance;
						
						indexCount++;
						
						continue;
						
					} // if
					
					// Once full, the slot with the largest stored offset is found by a linear scan
					// over all maxTraces slots; for example, stored offsets 100 and 300 with a new
					// offset of 200 replace the 300, leaving 100 and 200.
					largestDistance = 0.0;
					largestIndex = 0;
					
					for ( i = 0; i < traceIndexes.length; i++ )
					{
						if ( traceDistances[ i ] > largestDistance )
						{
							largestDistance = traceDistances[ i ];
							largestIndex = i;
							
						} // if
						
					} // for
					
					// replace the largest stored distance if this trace is closer
					
					if ( offsetDistance < largestDistance )
					{
						traceDistances[ largestIndex ] = offsetDistance;
						traceIndexes[ largestIndex ] = traceIndex;
						
					} // if
					
				} // if
	
			} // for
				
			// At most maxTraces indexes are kept, in the order they were stored or replaced, not
			// sorted by offset.
			if ( indexCount < 1 ) {	return; }
			
			
			Column_Long indices = new Column_Long ();
			
			for ( i = 0; i < indexCount; i++ )
			{
				indices.putLong(i, traceIndexes[ i ] );
				
			} // for
			
			traceTable.populateEnsemble(ensemble, indices, indexCount);
			
			// The correction and the view update run only after the ensemble has been populated.
			context.correctEnsemble(ensemble, true, true);
			context.updateEnsembleView(ensemble, false, false);
			
		} // try
		catch ( Exception e ) { ExceptionMonitor.add ( e ); }
		
	} // done selectNearestTraces
	
} // done class TraceSelector
