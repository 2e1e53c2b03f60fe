package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;

// Represents a trace and its viewing properties.
public class TraceViewState {
    public boolean enabled;              // View flag
    public float xStart, yStart;         // Origin of the trace in screen coordinates.
    public float xScale, yScale;         // Scales sample values to screen units.
    public float xZoom, yZoom;           // Zoom factors for screen values.
    public CubicTraceInterpolator interpolator;  // Interpolates the trace
    public float[] samples;              // Holds samples for display.
    final TraceProcessor owner;
    public static int flipCount=0;

    protected TraceViewState(TraceProcessor owner) {
        this.owner = owner;
        enabled = false;
        xZoom = 1;
        yZoom = 1;
        interpolator = new CubicTraceInterpolator();
        if (flipCount!=0) AppContext.flag = !AppContext.flag;
    }

}
