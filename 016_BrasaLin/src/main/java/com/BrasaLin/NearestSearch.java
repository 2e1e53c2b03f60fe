/*
 * Scans the rows of an index for ones whose two linked records lie, by midpoint, within a radius
 * of a point, and selects them in the data set. Each index row resolves two ids through cacheA and
 * cacheB into rows of two tables that are read with the same flag, x and y column names. Rows
 * whose flag is set in either table are skipped. Up to maxCandidates rows are kept, favouring the
 * shortest segments. The data set is disabled before the scan, and select, refresh and update on
 * the shared AppContext follow. Exceptions go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.Cache;
import com.DataSet;
import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.IndexResolver;
import com.LongList;

public class NearestSearch
{
    public static void selectNearby( DataSet dataSet, double x, double y, double nearestDistance, int maxCandidates )
    {
        double candidateDistance;
        try
        {
            dataSet.setEnabled( false );
            AppContext appContext = AppContext.getInstance();
            // The code compares squared distances, so no square root is taken per row; for
            // example, nearestDistance 3 gives 9, and a midpoint offset of (2, 2) with squared
            // length 8 passes.
            double maxDistance2 = nearestDistance * nearestDistance;
            // These parallel arrays hold row indices and segment lengths. With maxCandidates of
            // zero nothing is ever kept, so the method returns before selecting. A negative value
            // makes this allocation throw, and the catch below takes it.
            long[] nearestCandidates = new long[maxCandidates];
            double[] nearestCandidatesDistances = new double[maxCandidates];
            int nearestCandidatesCount = 0;
            IndexResolver indexResolver = appContext.getIndexProvider().getResolver();
            int columnA = indexResolver.columnIndex( NearestSearch.strings[0] );
            int columnB = indexResolver.columnIndex( NearestSearch.strings[2] );
            Table_Abstract dataTable2A = appContext.getTableA();
            Cache cacheA = appContext.getCacheA();
            // Both tables are looked up with the same three names from the string table, so their
            // flag, x and y columns must carry identical names.
            int flagColumnA = dataTable2A.columnIndex( NearestSearch.strings[1] );
            int xColumnA = dataTable2A.columnIndex( NearestSearch.strings[3] );
            int yColumnA = dataTable2A.columnIndex( NearestSearch.strings[4] );
            Table_Abstract dataTable2B = appContext.getTableB();
            Cache cacheB = appContext.getCacheB();
            int flagColumnB = dataTable2B.columnIndex( NearestSearch.strings[1] );
            int xColumnB = dataTable2B.columnIndex( NearestSearch.strings[3] );
            int yColumnB = dataTable2B.columnIndex( NearestSearch.strings[4] );
            for ( long i = 0; i < indexResolver.rowCount(); ++i )
            {
                int objectId0 = indexResolver.getId( i, columnA );
                int rowA = cacheA.rowOf( objectId0 );
                int objectId1 = indexResolver.getId( i, columnB );
                int rowB = cacheB.rowOf( objectId1 );
                // A row counts only when the flag is false in both tables.
                if ( !dataTable2A.getBoolean( rowA, flagColumnA ) && !dataTable2B.getBoolean( rowB, flagColumnB ) )
                {
                    double x1 = dataTable2A.getDouble( rowA, xColumnA );
                    double y0 = dataTable2A.getDouble( rowA, yColumnA );
                    double x02 = dataTable2B.getDouble( rowB, xColumnB );
                    double y1 = dataTable2B.getDouble( rowB, yColumnB );
                    // xMid and yMid give the segment midpoint relative to (x, y); for example,
                    // endpoints (0,0) and (4,2) with point (1,1) give (1, 0) and a squared
                    // distance of 1.
                    double xMid = ( x1 + x02 ) * 0.5 - x;
                    double yMid = ( y0 + y1 ) * 0.5 - y;
                    double distance2 = xMid * xMid + yMid * yMid;
                    if ( distance2 < maxDistance2 )
                    {
                        // The stored value is the segment's own length, not its distance to the
                        // point: the radius test admits a candidate, and length decides which
                        // candidates survive.
                        double xDelta = x02 - x1;
                        double yDelta = y1 - y0;
                        double distance = Math.sqrt( xDelta * xDelta + yDelta * yDelta );
                        int indexOfLargest = 0;
                        // While the arrays have room, each passing row is appended in scan order.
                        if ( nearestCandidatesCount < maxCandidates )
                        {
                            indexOfLargest = nearestCandidatesCount;
                            nearestCandidates[nearestCandidatesCount] = i;
                            nearestCandidatesDistances[nearestCandidatesCount] = distance;
                            ++nearestCandidatesCount;
                        }
                        else
                        {
                            // list is full: replace the longest kept candidate if this one is shorter
                            double max = 0.0;
                            // Linear scan for the longest kept length. Because max starts at 0.0
                            // and both comparisons are strict, a new row displaces a kept one only
                            // if it is strictly shorter, so on ties the earlier row stays.
                            for ( int j = 0; j < maxCandidates; ++j )
                            {
                                candidateDistance = nearestCandidatesDistances[j];
                                if ( candidateDistance > max )
                                {
                                    max = nearestCandidatesDistances[j];
                                    indexOfLargest = j;
                                }
                            }

                            if ( distance < max )
                            {
                                nearestCandidatesDistances[indexOfLargest] = distance;
                                nearestCandidates[indexOfLargest] = i;
                            }
                        }
                    }
                }
            }

            // With no candidate, nothing is selected, refreshed or updated.
            if ( nearestCandidatesCount < 1 )
                return;
            LongList longList0 = new LongList();
            // Copies only the filled slots; their order is scan order except where a replacement
            // overwrote a slot.
            for ( int i = 0; i < nearestCandidatesCount; ++i )
                longList0.set( i, nearestCandidates[i] );
            indexResolver.select( dataSet, longList0, nearestCandidatesCount );
            appContext.refresh( dataSet, true, true );
            appContext.update( dataSet, false, false );
        }
        catch ( Exception exception )
        {
            ExceptionMonitor.add( exception );
        }
    }

    private static final String[] strings;
    /**
     * Builds the name table at class load. Each character is XORed with a key chosen by its
     * position modulo 5, and the result is interned. Entries 0 to 4 serve as the column lookup
     * names above.
     */
    static
    {
        // XOR-encoded string table
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for ( int n = 0; n < encoded.length; ++n )
        {
            char[] chars = encoded[n].toCharArray();
            for ( int i = 0; i < chars.length; ++i )
            {
                int key;
                // The five keys repeat every five characters, so positions 0, 5 and 10 share a
                // key.
                switch ( i % 5 )
                {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[i] = (char)( chars[i] ^ key );
            }
            decoded[n] = new String( chars ).intern();
        }
        strings = decoded;
    }
}
