/*
 * Slot record for a TraceTable_Huge_SingleColumnIndexer. It holds a long payload that starts null,
 * its slot number, and reference and hit counters and lastTime, which all start at zero.
 */
package com;

import com.SoldeBex.Data.TraceTable.Huge.TraceTable_Huge_SingleColumnIndexer;

public class IndexEntry {
    public long[] payload;
    public int slot;
    public int refCount;
    public int hitCount;
    public long lastTime;
    final TraceTable_Huge_SingleColumnIndexer owner;

    public IndexEntry(TraceTable_Huge_SingleColumnIndexer owner, int slot) {
        this.owner = owner;
        this.refCount = 0;
        this.hitCount = 0;
        this.lastTime = 0L;
        this.slot = slot;
    }
}
