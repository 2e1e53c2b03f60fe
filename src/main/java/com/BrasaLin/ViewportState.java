/*
 * Mutable display state for one viewport, tied to its owning TraceProcessor, starting inactive
 * with both scale limits at 1 and its own CubicTraceInterpolator.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;

public class ViewportState
{
    public boolean active;
    public float scaleX, scaleY;
    public float rangeMin, rangeMax;
    public float scaleMin, scaleMax;
    public float[] samples;
    public CubicTraceInterpolator interpolator;

    final TraceProcessor owner;

    public static int counter;

    protected ViewportState(TraceProcessor owner) {
        int flag = counter;

        this.owner = owner;
        active = false;
        scaleMin = 1;
        scaleMax = 1;
        interpolator = new CubicTraceInterpolator();

        // A nonzero static counter bumps AppContext.counter.
        if (flag != 0) {
            AppContext.counter++;
        }
    }
}
