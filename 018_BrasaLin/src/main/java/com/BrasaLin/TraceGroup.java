/*
 * Holds TraceGroupItem entries plus bounds, count and index for one group owned by a
 * TraceGroupSet; each new group starts inactive and not ready.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class TraceGroup
{
    public ArrayList<TraceGroupItem> items;
    public boolean active;
    public boolean ready;
    public double xStart;
    public double xEnd;
    public double yStart;
    public double yEnd;
    public int count;
    public int index;
    final TraceGroupSet owner;

    protected TraceGroup(TraceGroupSet parent)
    {
        owner = parent;
        items = new ArrayList<TraceGroupItem>();
        active = false;
        ready = false;

        // Any nonzero LibraryFlags.state counts this construction in AppContext2.counter.
        if (LibraryFlags.state != 0)
            AppContext2.counter++;
    }
}
