/*
 * Builds a canvas sized within 300 to 2000 pixels per side, plus a plot model bound to that canvas
 * and a history series. On each update it recomputes the plot, pads its axis ranges and repaints.
 * Errors in either step go to the exception monitor instead of propagating.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class PlotController {

    public PlotModel plot;
    public Canvas canvas = new Canvas();
    public LineRenderer zoomState = new LineRenderer();
    public DataSeries2 history = new DataSeries2(30);

    public PlotController(int w, int h) {

        try {
            // Clamps the requested size into 300..2000, so a width of 150 becomes 300 and 2500
            // becomes 2000.
            int mywidth = Math.max(300, Math.min(w, 2000));
            int myheight = Math.max(300, Math.min(h, 2000));
            canvas.setSize(mywidth, myheight);

            plot = new PlotModel(canvas, history);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    public void updatePlot() {

        try {
            plot.needsRedraw = true;
            plot.update();

            Range_Double rx, ry;

            rx = plot.getXRange();
            ry = plot.getYRange();

            final double p_toAdd = 1;
            rx.addPercentBuffer(p_toAdd);
            // The y range gets twice the x padding: 2 is passed instead of 1.
            ry.addPercentBuffer(2 * p_toAdd); // twice the buffer on y

            canvas.setRenderMode(RenderMode.Inverted);

            // The canvas bounds are set from the padded ranges before repaint and draw, so drawing
            // uses the new bounds.
            canvas.setXRange(rx.rangeMin(), rx.rangeMax());
            canvas.setYRange(ry.rangeMin(), ry.rangeMax());

            canvas.repaint();
            plot.draw();

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
