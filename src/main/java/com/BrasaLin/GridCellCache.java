/*
 * Memoizes SpatialField interpolations on a square grid. getCell rounds a point to the nearest
 * cell centre, keys the cache by the integer cell coordinates, and interpolates only on the first
 * request for each cell.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridCellCache {
	protected SpatialField source;
	protected HashMap_Integers<float[]> cache;

	protected double cellSize = 2000;
	protected int divisions = 10;
	protected float gain = 4f;
	protected float offset = 0f;
	
	public GridCellCache(SpatialField source, double cellSize, float offset, float gain, int divisions) {
		try {
			cache = new HashMap_Integers<float[]>();
			this.source = source;
			this.cellSize = cellSize;
			this.divisions = divisions;
			this.gain = gain;
			this.offset = offset;
		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}

	// snaps the point to the grid and returns the cached samples of that cell,
	// interpolating them on first access
	public float[] getCell(double x, double y) throws Exception {
		try {
			// Math.round rounds halves upward. With cellSize 2000, x 4999 gives cell 2 (4000), x
			// 5000 gives cell 3 (6000), and x -3000 gives cell -1.
			int x2 = (int) Math.round(x / cellSize);
			int y2 = (int) Math.round(y / cellSize);

			x = x2 * cellSize;
			y = y2 * cellSize;

			if (!cache.containsKey(x2, y2)) {
				// Smoothing is set only on a miss, so cells already stored keep the samples
				// computed under the settings in force at that time.
				source.setSmoothing(this.offset, gain, divisions);
				
				float[] samples = source.interpolate(x, y);
				cache.put(samples, x2, y2);
			}
			return cache.get(x2, y2);
		} catch (Exception e1) {
			ExceptionMonitor.add(e1);
			// The exception is reported and rethrown, whereas the constructor only reports.
			throw e1;
		}
	}
}
