/*
 * Collects one search position, given as inline, crossline and sample indices plus a time and
 * value range and line coefficients, together with a list of Bounds2 regions built against the
 * owning GeometryStore. addSegment is the only code here that changes the list.
 */
package com.BrasaLin;

import java.util.ArrayList;

public class SegmentSearchBox
{
    public SegmentSearchBox(GeometryStore parent)
    {
        // -9999 marks an index that has not been set yet; times, values and line coefficients
        // start at zero.
        inlineIndex = -9999;
        crosslineIndex = -9999;

        sampleIndex = -9999;
        startTime = 0.0d;
        endTime = 0.0d;
        startValue = 0.0d;
        endValue = 0.0d;

        slope = 0.0d;
        intercept = 0.0d;

        segments = new ArrayList<Bounds2>();

        owner = parent;
    }

    public int inlineIndex;

    public int crosslineIndex;

    public int sampleIndex;

    public double startTime;

    public double endTime;

    public double startValue;

    public double endValue;

    public double slope;

    public double intercept;

    public ArrayList<Bounds2> segments;

    /**
     * Rejects any negative coordinate before a region is built, then rejects a region whose own
     * valid flag is false; only an accepted region is appended, and only then does it return true.
     */
    public boolean addSegment(int x0, int y0, int x1, int y1)
    {
        if(x0 < 0 || y0 < 0 || x1 < 0 || y1 < 0)
        {
            return false;
        }

        Bounds2 region = new Bounds2(owner, x0, y0, x1, y1);

        if(!region.valid)
        {
            return false;
        }

        segments.add(region);
        return true;
    }

    /**
     * Passed to every Bounds2 this box creates.
     */
    final GeometryStore owner;
}
