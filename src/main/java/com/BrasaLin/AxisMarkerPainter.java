/*
 * Paints axis markers for a chart layer, using the slope angle and value sets held in
 * angleProvider. render is the entry point. It exits when no provider is set or, in mode 0, when
 * the pass is not 0. Otherwise it sets a thin black stroke and chooses drawFirstAxis or
 * drawSecondAxis from the direction of the angle. Both routines read the same chart extents and
 * provider values, and drawPointSymbol draws a single marker shape. Every method sends exceptions
 * to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Windows.Java2D.Java2D_PointSymbol;

import java.awt.Color;
import java.awt.Graphics2D;

public class AxisMarkerPainter implements Plottable {
    /**
     * render calls this when the cosine of the slope is near zero; it collects the plot size,
     * maxima, both axis ranges, the ordered range limits, the provider's three value sets and the
     * cosine and sine, and sets a thin black stroke.
     */
    protected void drawFirstAxis(PaintContext canvas) {
        try {
            var viewport = canvas.dataView;
            var transform = canvas.chart;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getPlotHeight();
            var lineLabelZCoord = transform.getPlotWidth();
            var traceLabelXCoord = transform.getMaxX();
            var traceLabelZCoord = transform.getMaxY();
            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);
            var left = transform.getXRange();
            var right = transform.getYRange();
            // Taking min and max keeps traceZMin at or below traceZMax even when the range runs
            // backwards; for example, start 500 and end 100 give 100 and 500.
            var traceZMin = Math.min(transform.getRangeStart(), transform.getRangeEnd());
            var traceZMax = Math.max(transform.getRangeStart(), transform.getRangeEnd());
            var leftLineText = angleProvider.getXValues();
            var leftTraceText = angleProvider.getYValues();
            var rightLineText = angleProvider.getZValues();
            double textAngle = angleProvider.getSlope();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    /**
     * render calls this when the sine of the slope is near zero; it gathers the same values and
     * sets the same stroke as drawFirstAxis.
     */
    protected void drawSecondAxis(PaintContext canvas) {
        try {
            var viewport = canvas.dataView;
            var transform = canvas.chart;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getPlotHeight();
            var lineLabelZCoord = transform.getPlotWidth();
            var traceLabelXCoord = transform.getMaxX();
            var traceLabelZCoord = transform.getMaxY();
            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);
            var left = transform.getXRange();
            var right = transform.getYRange();
            var traceZMin = Math.min(transform.getRangeStart(), transform.getRangeEnd());
            var traceZMax = Math.max(transform.getRangeStart(), transform.getRangeEnd());
            var upperText = angleProvider.getXValues();
            var leftTraceText = angleProvider.getYValues();
            var rightLineText = angleProvider.getZValues();
            double textAngle = angleProvider.getSlope();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    protected void drawPointSymbol(Graphics2D g, Java2D_PointSymbol symbol, int x, int y, int size) {
        var mode = RuntimeFlags.mode;
        try {
            // Half the size comes from integer division. Size 7 gives m = 3, so the X runs from
            // (x-3, y-3) to (x+3, y+3), and the oval or square starts at (x-3, y-3) with side 7.
            int m = size / 2;
            if (symbol == Java2D_PointSymbol.X) {
                g.drawLine(x - m, y - m, x + m, y + m);
                g.drawLine(x - m, y + m, x + m, y - m);
            } else if (symbol == Java2D_PointSymbol.HollowOval) {
                g.drawOval(x - m, y - m, size, size);
            } else {
                g.fillRect(x - m, y - m, size, size);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
    /**
     * Supplies the value sets and the slope angle; render draws nothing while this is null.
     */
    public SymbolModel angleProvider;
    @Override
    public void updateRanges(Range_Double xR, Range_Double yR, int layer) { }
    @Override
    public void updateRange(Range_Double r, int layer) { }
    @Override
    public boolean isVisible(int index) {
        return false;
    }
    @Override
    public int getLevel(int index) {
        return 0;
    }
    @Override
    public void render(PaintContext canvas, int layerBand) {
        var mode = RuntimeFlags.mode;
        try {
            if (angleProvider == null) return;
            // In mode 0 the markers are drawn only when canvas.pass is 0; in other modes every
            // pass continues.
            if (mode == 0) {
                if (canvas.pass != 0) return;
            }
            var viewport = canvas.dataView;
            var transform = canvas.chart;
            Graphics2D g = canvas.graphics;
            var lineLabelXCoord = transform.getPlotHeight();
            var lineLabelZCoord = transform.getPlotWidth();
            var traceLabelXCoord = transform.getMaxX();
            var traceLabelZCoord = transform.getMaxY();
            g.setStroke(StrokeStyles.thinStroke);
            g.setColor(Color.BLACK);
            var left = transform.getXRange();
            var right = transform.getYRange();
            var traceZMin = Math.min(transform.getRangeStart(), transform.getRangeEnd());
            var traceZMax = Math.max(transform.getRangeStart(), transform.getRangeEnd());
            var leftLineText = angleProvider.getXValues();
            var leftTraceText = angleProvider.getYValues();
            var rightLineText = angleProvider.getZValues();
            double textAngle = angleProvider.getSlope();
            var cosine = Math.cos(textAngle);
            var sine = Math.sin(textAngle);
            // The 1e-5 thresholds pick out the two special directions. A slope of π/2 gives a
            // cosine of about 6e-17 and goes to drawFirstAxis. A slope of 0 gives a sine of 0 and
            // goes to drawSecondAxis. A slope of π/4, where both are about 0.707, matches neither,
            // so only the stroke and colour set above take effect.
            if (Math.abs(cosine) < 1.E-5) {
                drawFirstAxis(canvas);
                return;
            }
            if (Math.abs(sine) < 1.E-5) {
                drawSecondAxis(canvas);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
