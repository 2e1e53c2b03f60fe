package com.BrasaLin;

public class ViewRegion {
    public int startIndex;
    public int endIndex;
    public double rangeStart;
    public double rangeEnd;
    final StateBuffer owner;

    protected ViewRegion (StateBuffer buffer) {
        owner = buffer;
    }
}
