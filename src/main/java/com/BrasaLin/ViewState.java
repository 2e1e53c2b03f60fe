/*
 * Per-view drawing state for a ChartView, created with both previous coordinates at -9999 and both
 * flags false.
 */
package com.BrasaLin;

public class ViewState
{
    public int previousX,previousY;
    public boolean highlighted,dirty;
    public double offset;
    public double scaleX,scaleY;
    final ChartView view;
    protected ViewState(ChartView view_){view=view_;
        previousX=-9999;previousY=-9999;
        highlighted=false;
        dirty=false; }
}
