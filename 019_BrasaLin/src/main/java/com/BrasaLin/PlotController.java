package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotController
{
    public Chart chart;
    public ViewTransform axes;
    public PaintContext legend;
    public ColorMap history;
    
    public PlotController(final int n, final int n2) {
        this.axes = new ViewTransform();
        this.legend = new PaintContext();
        this.history = new ColorMap(30);
        try {
            this.axes.setSize(Math.max(300, Math.min(n, 2000)), Math.max(300, Math.min(n2, 2000)));
            this.chart = new Chart(this.axes, this.history);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
    
    public void refresh() {
        try {
            this.chart.dirty = true;
            this.chart.computeRanges();
            final Range_Double xRange = this.chart.xRange();
            final Range_Double yRange = this.chart.yRange();
            xRange.addPercentBuffer(1.0);
            yRange.addPercentBuffer(2.0);
            this.axes.setDirection(AxisDirection.Inverted);
            this.axes.setXRange(xRange.rangeMin(), xRange.rangeMax());
            this.axes.setYRange(yRange.rangeMin(), yRange.rangeMax());
            this.axes.update();
            this.chart.redraw();
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
