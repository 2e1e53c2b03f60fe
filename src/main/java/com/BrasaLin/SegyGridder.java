/*
 * Sorts seismic traces into square map cells so they can be found by position later. binTraces
 * reads a Segy in chunks, takes each trace's x and y from its header and passes its samples to
 * addSample. addSample rounds the position to a column and row and stores the point in that cell's
 * PointSeries. findNearest rounds a query the same way and scans a growing square of cells around
 * it.
 */
package com.BrasaLin;

import com.SoldeBex.Data.FloatArrayWrapper;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Map.HashKey_Integers;
import com.SoldeBex.Seismic.Segy.Segy;

import java.util.HashMap;
import java.util.Iterator;

public class SegyGridder
{
    /**
     * Scratch key rewritten before every map lookup, and it must never be stored in the map
     * itself.
     */
    protected HashKey_Integers key = new HashKey_Integers(0);
    public HashMap<HashKey_Integers, PointSeries> cells = new HashMap<>();
    /**
     * Cell edge length in trace x/y units; changing it after cells exist leaves old keys on the
     * former grid.
     */
    public double cellSize = 500;
    private static final String[] HEADER_KEYS;

    // header keys are stored xor-masked and decoded at class load
    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                switch (i % 5)
                {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        HEADER_KEYS = decoded;
    }

    // reads a segy and allocates traces into grid cells keyed by their col/row indexes
    public void binTraces(Segy segy)
    {
        try
        {
            int currIndex = 0;
            Ensemble ensemble = new Ensemble();
            // currIndex advances by 1000 per pass whether or not a chunk was used, and any
            // exception ends binning for all remaining chunks.
            while (currIndex < segy.traceCount())
            {
                ensemble.clearTraces(true);
                segy.populateEnsemble(ensemble, currIndex, 1000, true, true);
                
                // A chunk is skipped unless its dictionary has both position entries.
                if (!ensemble.dictionary().containsEntry(HEADER_KEYS[1], HEADER_KEYS[0])
                        || !ensemble.dictionary().containsEntry(HEADER_KEYS[1], HEADER_KEYS[2]))
                    currIndex += 1000;
                else
                {
                    // Entry indexes are found once per chunk, then used as header positions for
                    // every trace in it.
                    int row = ensemble.dictionary().getEntryIndex(HEADER_KEYS[1], HEADER_KEYS[2]);
                    int col = ensemble.dictionary().getEntryIndex(HEADER_KEYS[1], HEADER_KEYS[0]);
                    
                    for (int i = 0; i < ensemble.traceCount(); i++)
                    {
                        EnsembleTrace curr = ensemble.trace(i);
                        double x = curr.header().getDouble(col);
                        double y = curr.header().getDouble(row);
                        FloatArrayWrapper data = curr.data();
                        addSample(data.cloneData(), x, y);
                    }
                    
                    currIndex += 1000;
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }
    
    // add sample adds a single sample to the cell it belongs in
    public void addSample(float[] data, double x, double y)
    {
        try
        {
            // Rounds to the nearest cell: with cellSize 500, x = 1240 gives 2.98 and column 2,
            // while x = 1250 gives column 3. For negatives the cast truncates toward zero, so x =
            // -400 gives -0.3 and column 0.
            int col = (int) (0.5 + (x / cellSize));
            int row = (int) (0.5 + (y / cellSize));

            key.setKey(col, row);    
            // A separate key object is stored because the shared key changes on later calls and
            // would corrupt the map.
            if (!cells.containsKey(key)) cells.put(new HashKey_Integers(col, row), new PointSeries(this, col * cellSize, row * cellSize));
            cells.get(key).addPoint(data, x, y);             
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    // a search for a nearest sample using a growing window approach    
    public float[] findNearest(double x, double y)
    {
        try
        {
            int col = (int) (0.5 + (x / cellSize));
            int row = (int) (0.5 + (y / cellSize));

            float[] closest = null;
            double minDist = 1E30;

            // The first pass covers a 5 by 5 block around the query cell, and each later pass
            // widens it by one cell per side and rescans the whole block.
            int step = 2;
            while (step < 1000)
            {            
                for (int i = col - step; i <= col + step; i++)
                {
                    for (int j = row - step; j <= row + step; j++)
                    {
                        key.setKey(i, j);
                        if (cells.containsKey(key))
                        {
                            Iterator iterator = cells.get(key).points.iterator();
                            while (iterator.hasNext())
                            {
                                SignalSegment curr = (SignalSegment) iterator.next();
                                double dr = x - curr.startTime;
                                double dc = y - curr.duration;
                                double dist = Math.sqrt(0.0000000001 + (dr * dr) + (dc * dc));
                                if (dist < minDist)
                                {
                                    minDist = dist;
                                    closest = curr.values;
                                }
                            }
                        }
                    }
                }

                // Returns from the first window holding any point; nothing found by step 999, or
                // an exception, gives null.
                if (closest != null) return closest;
                step++;
            }
            return closest;
        }
        catch (Exception e) { e.printStackTrace(); return null; }
    }
}
