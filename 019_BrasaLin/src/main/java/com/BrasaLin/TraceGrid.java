package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashKey_Integers;
import com.SoldeBex.Seismic.Segy.Segy;

import java.util.HashMap;
import java.util.Iterator;

public class TraceGrid {
	
	public TraceGrid() {
	}
	
	/**************************************************
	 *	TraceGrid.nearestSample
	 *
	 *	Returns the data of the trace closest to x,y,
	 *	or null if none is found.
	 **************************************************/
	public float[] nearestSample(double x, double y) {
		boolean halt = SeismicGrid.halt;
		
		float[] trace = null;
		// Smallest distance found so far
		double minDistance = 1e30;
		
		try {
			// Get the cell containing the supplied x,y values.
			int cellTLX, cellTLY;
				cellTLX = (int) (.5 + x / cellSize);
				cellTLY = (int) (.5 + y / cellSize);
				
			for(int distance = 2; distance < 1000; distance++) {
				// Scan farther away and farther away from target position until we have found something.
				for(int cellX = cellTLX - distance; cellX <= cellTLX + distance; cellX++) {
					if(halt) break;
					
					for(int cellY = cellTLY - distance; cellY <= cellTLY + distance; cellY++) {
						if(halt) break;
						
						lookupKey.setKey(cellX, cellY);
						
						if(cells.containsKey(lookupKey)) {
							TraceCell cell = (TraceCell) cells.get(lookupKey);
					
							Iterator it = cell.samples.iterator();
							while(it.hasNext()) {
								Sample sample = ((Sample) it.next());
								if(halt) break;
								
								double deltaX = (x - sample.x);
			                    double deltaY = (y - sample.y);
			                    double distance2 = 1e-10 + deltaX * deltaX + deltaY * deltaY;
			                    double d = Math.sqrt(distance2);
			                    if(d < minDistance) {
		                    		minDistance = d;
		                    		trace = sample.data;
			                    }
							}
						}
					}
				}
				
				if(halt) break;
				
				if(trace != null) break;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		return trace;
	}
	
	/**************************************************
	 *	TraceGrid.addSample
	 **************************************************/
	public void addSample(float[] aTrace, double x, double y) {
		try {
			int cellX, cellY;
			cellX = (int) (.5 + x / cellSize);
			cellY = (int) (.5 + y / cellSize);
			
			lookupKey.setKey(cellX, cellY);
			
			if(!cells.containsKey(lookupKey)) {
				cells.put(new HashKey_Integers(cellX, cellY), new TraceCell(this, cellX * cellSize, cellY * cellSize));
			}
			
			TraceCell cell = (TraceCell) cells.get(lookupKey);
			cell.add(aTrace, x, y);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**************************************************
	 *	TraceGrid.loadSegy
	 *
	 * 	Given a Segy document, load traces into 
	 *	the grid cells.
	 **************************************************/
	public void loadSegy(Segy aSegy) {
		boolean halt = SeismicGrid.halt;
		
		try {
			int ensembleLength = 1000;
			int firstTrace = 0;
			
			// Set up a reusable ensemble to put traces into
			Ensemble ensemble = new Ensemble();
			
			// Load traces from SEGY in blocks of ensembleLength
			while(firstTrace < aSegy.traceCount()) {
				
				// empty the recycled ensemble
				ensemble.clearTraces(true);
				// take out traces from the segy doc, and load them into the ensemble
				aSegy.populateEnsemble(ensemble, firstTrace, ensembleLength, true, true);
				if(halt) break;
			
				// only use this block if the traces carry header entries for x and y
				boolean traceHasXY = ensemble.dictionary().containsEntry(strings[2], strings[0])
						&& ensemble.dictionary().containsEntry(strings[2], strings[1]);
				if(halt) break;
				
				if(traceHasXY) {
					// get the x/y coordinates for the trace
					int traceX = ensemble.dictionary().getEntryIndex(strings[2], strings[0]);
					int traceY = ensemble.dictionary().getEntryIndex(strings[2], strings[1]);
				
					for(int traceIndex = 0; traceIndex < ensemble.traceCount(); traceIndex++) {
						// get trace
						EnsembleTrace trace = ensemble.trace(traceIndex);
						
						// get X and Y coordinates
						double x = trace.header().getDouble(traceX);
						double y = trace.header().getDouble(traceY);
						
						// get reference to trace data
						FloatArrayWrapper floatData = trace.data();
						
						addSample(floatData.cloneData(), x, y);
						
						if(halt) break;
					}
				}
				
				if(halt) break;
			
				// Move to next block of traces
				firstTrace += ensembleLength;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[3];
		int step = -1;
		String encoded = "";
		String[] target = decoded;
		int index = 0;
		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			for (int pos = 0; length > pos; pos++) {
				char value = chars[pos];
				char mask;
				switch (pos % 5) {
					case 0: {
						mask = (char)33; break;
					}
					case 1: {
						mask = (char)98; break;
					}
					case 2: {
						mask = (char)78; break;
					}
					case 3: {
						mask = (char)5; break;
					}
					default: {
						mask = (char)6;
					}
				}
				chars[pos] = (char)(value ^ mask);
			}
			String text = new String(chars).intern();
			switch (step) {
				case 0: {
					target[index] = text;
					target = decoded;
					index = 2;
					encoded = "";
					step = 1;
					break;
				}
				case 1: {
					target[index] = text;
					break decode;
				}
				default: {
					target[index] = text;
					target = decoded;
					index = 1;
					encoded = "";
					step = 0;
				}
			}
		}
		strings = decoded;
	}


	protected HashKey_Integers lookupKey = new HashKey_Integers(0);
    public HashMap<HashKey_Integers, TraceCell> cells = new HashMap<HashKey_Integers, TraceCell>();  

	// Cell size, in coordinate units (typically meters, feet, etc)
	public double cellSize = 500;
}
