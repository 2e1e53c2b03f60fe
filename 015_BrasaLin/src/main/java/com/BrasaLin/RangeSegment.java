package com.BrasaLin;

public class RangeSegment {

    public double upper;
    public double lower;

    public double startValue;
    public double endValue;

    public int index;

    final SegmentSet owner;

    public static boolean enabled;

    protected RangeSegment(SegmentSet owner) {

        this.owner = owner;
    }
}
