/*
 * Draws a SymbolModel as a Plottable. render checks the model and the render pass, sets a thin
 * black stroke and computes the cosine and sine of the model slope. It then hands off to
 * renderFallback or renderAlternate when the slope is near vertical or near horizontal. Which
 * branch runs also depends on the shared RangeFilter.enabled flag. Each method sends its
 * exceptions to ExceptionMonitor instead of throwing them, and drawPointSymbol draws an X, a
 * hollow oval or a filled square of size s centred on a pixel.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class SymbolRenderer implements Plottable {

    /**
     * May be null. In that case render returns before it touches the context.
     */
    public SymbolModel model;

    @Override
    public boolean isVisible(int chartIndex) {
        return false;
    }

    @Override
    public int getLevel(int chartIndex) {
        return 0;
    }

    @Override
    public void updateRange(Range_Double overide, int chartIndex) {

    }



    @Override
    public void updateRanges(Range_Double xRange,Range_Double yRange,int chartIndex) {

    }

    /** Prepare the graphics and hand off to the renderer matching the model slope */
    @Override
    public void render(PaintContext context, int chartIndex) {

        // Copied into a local once, so one render call uses a single value of the shared flag
        // throughout.
        boolean debugMode = RangeFilter.enabled;

        try {

            if (model==null){
                return;
            }

            // While the flag is clear, only pass 0 draws. While it is set, every pass continues.
            if (!debugMode && context.renderPass != 0) {
                return;
            }

            // Access context objects

            DataView dataView = context.dataView;
            Chart chart = context.chart;
            Graphics2D g = context.graphics;

            chart.getPlotHeight();
            chart.getPlotWidth();
            chart.getMaxX();
            chart.getMaxY();

            // The stroke and colour are set on the context's Graphics2D, so they stay in effect
            // for later drawing on that object unless it resets them.
            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);

            chart.getXRange();
            chart.getYRange();
            Math.min(chart.getRangeStart(), chart.getRangeEnd());
            Math.max(chart.getRangeStart(), chart.getRangeEnd());

            this.model.getXValues();
            this.model.getYValues();
            this.model.getZValues();
            // The slope is treated as an angle in radians, which is what Math.cos and Math.sin
            // expect.
            double slope   = this.model.getSlope();

            double cosAngle = Math.cos(slope);
            double sinAngle = Math.sin(slope);

            try {

                // Dispatch when the slope is vertical or horizontal
                if (Math.abs(cosAngle) < 0.00001) {
                    // Example: for a slope of π/2, the cosine is about 6e-17, below 0.00001. This
                    // branch runs renderAlternate if the flag is set and renderFallback if it is
                    // not, and render then returns.
                    if (debugMode) {
                        renderAlternate(context);
                    } else {
                        renderFallback(context);
                    }
                    return;
                }

            } catch (Exception ex) {
                // The rethrown exception reaches the outer catch and ends up in ExceptionMonitor.
                throw ex;
            }

            // Reached only when the cosine is not near zero. For a slope of 0 the sine is 0, so
            // renderAlternate runs, but only while the flag is clear; with the flag set, no
            // renderer is called here.
            if (!debugMode && Math.abs(sinAngle) < 0.00001) {
                renderAlternate(context);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /** Used when the cosine of the model slope is near zero */
    protected void renderFallback(PaintContext context) {
        // Repeats render's setup on the same context. The model is read without a null check, so a
        // null model raises an exception that is logged to ExceptionMonitor.
        try {

            // Access context objects

            DataView dataView = context.dataView;

            Chart chart = context.chart;

            Graphics2D g = context.graphics;

            chart.getPlotHeight();
            chart.getPlotWidth();
            chart.getMaxX();
            chart.getMaxY();

            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);

            chart.getXRange();
            chart.getYRange();
            Math.min(chart.getRangeStart(), chart.getRangeEnd());
            Math.max(chart.getRangeStart(), chart.getRangeEnd());

            this.model.getXValues();
            this.model.getYValues();
            this.model.getZValues();
            double slope   = this.model.getSlope();

            Math.cos(slope);
            Math.sin(slope);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /** Used when the sine of the model slope is near zero */
    protected void renderAlternate(PaintContext context) {
        // Same setup as renderFallback, and the same precondition on a non-null model.
        try {

            // Access context objects

            DataView dataView = context.dataView;

            Chart chart = context.chart;

            Graphics2D g = context.graphics;

            chart.getPlotHeight();
            chart.getPlotWidth();
            chart.getMaxX();
            chart.getMaxY();

            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);

            chart.getXRange();
            chart.getYRange();
            Math.min(chart.getRangeStart(), chart.getRangeEnd());
            Math.max(chart.getRangeStart(), chart.getRangeEnd());

            this.model.getXValues();
            this.model.getYValues();
            this.model.getZValues();
            double slope   = this.model.getSlope();

            Math.cos(slope);
            Math.sin(slope);

        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /** Draw a point symbol of size s centred at (x, y). */
    protected void drawPointSymbol(Graphics2D g, Java2D_PointSymbol pS, int x, int y, int s) {

        boolean debugMode = RangeFilter.enabled;

        try {

            // Integer halving: for s = 5, s2 = 2, so every shape's box starts at (x-2, y-2). For
            // an odd s, the X lines end one pixel short of the box's far edge.
            int s2 = s / 2;

            // With the flag set, an X symbol gets a hollow oval first, and every symbol is then
            // covered by a filled square.
            if (debugMode) {
                if (pS == Java2D_PointSymbol.X) {
                    g.drawOval(x - s2, y - s2, s, s);
                }
                g.fillRect(x - s2, y - s2, s, s);
            } else if (pS == Java2D_PointSymbol.X) {
                g.drawLine(x - s2, y - s2, x + s2, y + s2);
                g.drawLine(x - s2, y + s2, x + s2, y - s2);
            } else if (pS == Java2D_PointSymbol.HollowOval) {
                g.drawOval(x - s2, y - s2, s, s);
            } else {
                g.fillRect(x - s2, y - s2, s, s);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

}
