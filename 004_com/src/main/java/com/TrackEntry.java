package com;

public class TrackEntry
{
    final TrackSet owner;

    public int index;
    public int size;
    public int position;
    public long timestamp;
    public long[] times;

    public TrackEntry(TrackSet owner, int index)
    {
        this.owner = owner;
        size = 0;
        position = 0;
        timestamp = 0L;
        this.index = index;
    }
}
