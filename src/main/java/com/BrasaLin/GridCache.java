/*
 * Caches profiles per tile of a square grid whose side is spacing. A coordinate pair is rounded to
 * a tile, and the profile at the tile's center is computed once through ProfileSource and then
 * served from a map keyed by the two tile numbers. Each new computation first sets the source's
 * sampling to this cache's origin, cell size and grid count.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class GridCache {

    protected ProfileSource source;
    protected HashMap_Integers<float[]> cache;
    protected float origin;
    protected double spacing;
    protected float cellSize;
    protected int gridCount;

    public GridCache(ProfileSource parent, double spacing, float origin, float cellSize, int gridCount) {
        cache = new HashMap_Integers();
        // Defaults set before the try are overwritten by the arguments below.
        this.spacing = 2000.0;
        this.gridCount = 10;
        this.cellSize = 4.0f;
        this.origin = 0.0f;
        try {
            this.source = parent;
            this.spacing = spacing;
            this.gridCount = gridCount;
            this.cellSize = cellSize;
            this.origin = origin;
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public float[] getCellValues(double x, double y) throws Exception {

        float[] results;
        int tileX;
        int tileY;
        double centerX;
        double centerY;
        try {
            // Rounds to the nearest tile: with spacing 2000, x 2999 gives tile 1 (center 2000) and
            // x 3000 gives tile 2.
            tileX = (int)Math.round(x / spacing);
            tileY = (int)Math.round(y / spacing);
            centerX = tileX * spacing;
            centerY = tileY * spacing;
            // each tile is computed once and then served from the cache
            if (ExceptionMonitor.a == 0 && !cache.containsKey(tileX, tileY)) {
                // Sampling is set before every new profile, so profileAt uses this cache's
                // settings.
                source.setSampling(origin, cellSize, gridCount);
                cache.put(source.profileAt(centerX, centerY), tileX, tileY);
            }
            results = cache.get(tileX, tileY);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
            throw e;
        }
        return results;
    }

}
