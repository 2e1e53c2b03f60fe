package com;

public class IndexEntry {
    public long[] payload;
    public int slot;
    public int refCount;
    public int hitCount;
    public long lastTime;
    final IndexTable owner;

    public IndexEntry(IndexTable owner, int slot) {
        this.owner = owner;
        this.refCount = 0;
        this.hitCount = 0;
        this.lastTime = 0L;
        this.slot = slot;
    }
}
