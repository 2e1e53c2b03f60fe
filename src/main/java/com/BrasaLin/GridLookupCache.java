package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Caches grid samples by rounded cell coordinates.
 */
public class GridLookupCache {
    /**
     * Storage
     */
    protected double cellSize = 2000;
    protected int subdivisions = 10;
    protected float spacing = 4, offset = 0;
    protected SpatialField source;
    protected HashMap_Integers<float[]> cache = new HashMap_Integers();

    /**
     * Constructor
     */
    public GridLookupCache(SpatialField source, double cellSize, float valueOffset, float smoothing, int subdivisions) {
        try {
            //Cache
            this.source = source;
            this.cellSize = cellSize;
            this.subdivisions = subdivisions;
            this.spacing = smoothing;
            this.offset = valueOffset;
        }
        catch (Exception e) { ExceptionMonitor.add(e); }
    }

    /**
     * Looks up a grid sample on cache or from a source
     */
    public float[] sampleAt(double xCoordinate, double yCoordinate) throws Exception {
        try {
            //Handle non-discrete x and y
            int x = (int) Math.round(xCoordinate / this.cellSize);
            int y = (int) Math.round(yCoordinate / this.cellSize);
            double sampleXCoordinate = x * this.cellSize;
            double sampleYCoordinate = y * this.cellSize;

            //Get the sample data if it's not cached
            if ((ExceptionMonitor.a == 0) && (!this.cache.containsKey(x, y))) {
                this.source.setSmoothing(this.offset, this.spacing, this.subdivisions);
                float[] sampleData = this.source.interpolate(sampleXCoordinate, sampleYCoordinate);
                this.cache.put(sampleData, x, y);
            }

            //Sample from cache
            return this.cache.get(x, y);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
    }
}
