/*
 * Caches interpolated float arrays on a square grid of world positions, so that nearby queries
 * reuse one SpatialField interpolation. getGrid snaps a world coordinate to the nearest grid node.
 * It asks the builder to interpolate at that node only when the node is not yet cached, and stores
 * the result under the integer node indices. The smoothing settings given to the constructor are
 * applied to the builder again before every new interpolation.
 */
package com.BrasaLin;

import com.SoldeBex.Map.HashMap_Integers;
import com.SoldeBex.Shared.ExceptionMonitor;

public class InterpolatedGridCache
{
    protected double gridSpacing = 2000.0;
    protected int sampleCount = 10;
    protected float maxRange = 4.0f;
    protected float minRange = 0.0f;
    protected SpatialField builder;
    protected HashMap_Integers<float[]> cache = new HashMap_Integers();


    // Name: InterpolatedGridCache
    public InterpolatedGridCache(SpatialField builder,double gridSpacing,float minRange,float maxRange,int sampleCount)
    {
        try
        {
            this.builder = builder;
            this.gridSpacing = gridSpacing;
            this.sampleCount = sampleCount;
            this.maxRange = maxRange;
            this.minRange = minRange;
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
        }
    }


    public float[] getGrid(double worldX,double worldY) throws Exception
    {
        try
        {
            // With the default spacing of 2000, worldX 4900 gives round(2.45) = 2, so the node
            // sits at 4000, while 5100 gives round(2.55) = 3 and the node sits at 6000.
            int gridX = (int)Math.round(worldX / gridSpacing);
            int gridY = (int)Math.round(worldY / gridSpacing);

            double roundedX = gridSpacing * gridX;
            double roundedY = gridSpacing * gridY;

            // New entries are built only while ExceptionMonitor.a is zero; otherwise nothing is
            // interpolated and the lookup below runs against the existing cache.
            if (ExceptionMonitor.a == 0 && !cache.containsKey(gridX,gridY))
            {
                // Smoothing is set right before interpolate so that each new node is built with
                // this cache's range and sample count.
                builder.setSmoothing(minRange,maxRange,sampleCount);

                float[] mappedGrid = builder.interpolate(roundedX,roundedY);

                cache.put(mappedGrid,gridX,gridY);
            }

            return cache.get(gridX,gridY);
        }
        catch (Exception error)
        {
            ExceptionMonitor.add(error);
            // The failure is recorded and then rethrown, so the caller also sees it.
            throw error;
        }
    }
}
