/*
 * Supplies a float array per grid cell from a ProfileSource, snapping coordinates to a square grid
 * and computing each cell's profile once. Later lookups for the same cell are served from a map
 * keyed by the two cell indices, and this class never removes entries.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class CachedGrid{
	protected double cellSize = 2000;
	protected int sampleCount = 10;
	protected float radius = 4;
	protected float offset = 0;
	
	protected ProfileSource source;
	protected HashMap_Integers<float[]> cache = new HashMap_Integers<float[]>();
	
	public CachedGrid(ProfileSource source, double cellSize, float offsetFromSurface, float userRadius, int sampleCount){
		try{
			this.source = source;
			this.cellSize = cellSize;
			this.sampleCount = sampleCount;
			radius = userRadius;
			offset = offsetFromSurface;
		}
		catch(Exception ex) {ExceptionMonitor.add(ex);}
	}
	
	/**
	 * Exceptions are logged and then rethrown, so callers still see the failure, unlike the
	 * constructor, which only logs.
	 */
	public float[] getCellValues(double x, double y) throws Exception{
		try{
			// Math.round picks the nearest grid point: with cellSize 2000, x = 2999 gives 1
			// (origin 2000) and x = 3000 gives 2 (origin 4000).
			int cellX = (int)Math.round(x / cellSize);
			int cellY = (int)Math.round(y / cellSize);
			double cellMinX = cellX * cellSize;
			double cellMinY = cellY * cellSize;
			
			if(!cache.containsKey(cellX, cellY)){
				// Sampling settings are reapplied to the source right before each new profile is
				// computed.
				source.setSampling(offset, radius, sampleCount);
				cache.put(source.profileAt(cellMinX, cellMinY), cellX, cellY);
			}
			return cache.get(cellX, cellY);
		} catch(Exception e) {ExceptionMonitor.add(e); throw e;}
	}
}
