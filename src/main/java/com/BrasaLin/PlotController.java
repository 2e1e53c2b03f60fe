/*
 * Ties a chart model to a sized chart and a history view, then fits the axes to the data on
 * refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotController
{
    public PlotModel chart;
    public Chart axes;
    public PaintContext legend;
    public DataView history;
    
    public PlotController(final int n, final int n2) {
        this.axes = new Chart();
        this.legend = new PaintContext();
        this.history = new DataView(30);
        try {
            // Each side is clamped to 300..2000, so a request of 100 by 5000 gives 300 by 2000.
            this.axes.setSize(Math.max(300, Math.min(n, 2000)), Math.max(300, Math.min(n2, 2000)));
            // If anything above throws, chart stays null.
            this.chart = new PlotModel(this.axes, this.history);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public void refresh() {
        try {
            // The model is updated before its ranges are read, so the axes fit the current data;
            // the x range is padded by 1% and the y range by 2%, and the axes are rebuilt before
            // the redraw.
            this.chart.needsUpdate = true;
            this.chart.update();
            final Range_Double xRange = this.chart.rangeX();
            final Range_Double yRange = this.chart.rangeY();
            xRange.addPercentBuffer(1.0);
            yRange.addPercentBuffer(2.0);
            this.axes.setOrientation(AxisOrientation.Inverted);
            this.axes.setRangeX(xRange.rangeMin(), xRange.rangeMax());
            this.axes.setRangeY(yRange.rangeMin(), yRange.rangeMax());
            this.axes.rebuild();
            this.chart.redraw();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
