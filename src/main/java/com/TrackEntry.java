/*
 * Mutable per-entry record bound to its owning single-column indexer; the constructor zeroes the
 * counters and leaves times null.
 */
package com;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_SingleColumnIndexer;

public class TrackEntry
{
    final TraceTable_Huge_SingleColumnIndexer owner;

    public int index;
    public int size;
    public int position;
    public long timestamp;
    public long[] times;

    public TrackEntry(TraceTable_Huge_SingleColumnIndexer owner, int index)
    {
        this.owner = owner;
        size = 0;
        position = 0;
        timestamp = 0L;
        this.index = index;
    }
}
