/*
 * Builds a plot renderer on a canvas whose sides are clamped to 300..2000 pixels. updateView
 * auto-scales the data, pads both ranges, applies them to an inverted canvas and redraws. Errors
 * in either step go to ExceptionMonitor instead of being thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotPanel {

    public PlotRenderer plot;
    public PlotCanvas canvas = new PlotCanvas();
    public PlotViewport viewport = new PlotViewport();
    public PlotScale scale = new PlotScale(30);

    public PlotPanel(int width, int height) {
        try {
            // Each side is clamped, so a request of 100 by 2500 becomes 300 by 2000.
            width = Math.max(300, Math.min(width, 2000));
            height = Math.max(300, Math.min(height, 2000));
            canvas.setDimensions(width, height);
            plot = new PlotRenderer(canvas, scale);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void updateView() {
        try {
            plot.autoScale = true;
            plot.prepare();

            Range_Double xRange = plot.xRange();
            Range_Double yRange = plot.yRange();
            // The Y range gets twice the padding of the X range, and it is applied before the
            // ranges reach the canvas.
            xRange.addPercentBuffer(1.0);
            yRange.addPercentBuffer(2.0);

            canvas.setDirection(AxisDirection.Inverted);
            canvas.setXRange(xRange.rangeMin(), xRange.rangeMax());
            canvas.setYRange(yRange.rangeMin(), yRange.rangeMax());

            // The canvas is refreshed with the new ranges before the plot draws onto it.
            canvas.refresh();
            plot.draw();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
