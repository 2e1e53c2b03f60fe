/*
 * Draws a green curve for one trace over the chart viewport. The sample points run along a
 * horizontal span derived from width, tension and percent. Each y is the hypotenuse of width and a
 * tension-scaled offset, and both coordinates are mapped to pixels through the viewport's linear
 * scale and offset. The other binder methods do nothing useful: they report disabled, resolve
 * index 1 and ignore ranges.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CatenaryRenderer implements TraceBinder {
    public double width = 0.0;
    public double tension;
    public double percent = 25.0;

    @Override
    public void attachTraceAt(LineRenderer renderer, int index) {
        boolean skipLoopStart = AppSettings.flag;
        try {
            // With the settings flag clear, drawing needs a line width of exactly 1, tension and
            // width of at least 10, and percent of at least 1.
            if (!skipLoopStart && renderer.lineWidth != 1) {
                return;
            }
            if (skipLoopStart && renderer.lineWidth < 0) {
                return;
            }
            if (!skipLoopStart && tension < 10.0) {
                return;
            }
            if (!skipLoopStart && width < 10.0) {
                return;
            }
            if (!skipLoopStart && percent < 1.0) return;

            double factor = (1.0 + 0.01 * percent);
            // Example: percent 25 gives factor 1.25 and a root of 0.75, so width 100 and tension
            // 20 give a span of 0.001*100*20*0.75 = 1.5.
            double span = 0.001 * width * tension * Math.sqrt(factor * factor - 1.0);

            int points = 100;
            // 100 points make 99 segments, so dx divides the span by 99.
            double dx = span / (points - 1);

            DataView chart  = renderer.model;
            Chart vt = renderer.viewport;
            Graphics2D g     = renderer.graphics;

            double su = vt.scaleX();
            double iu = vt.offsetX();
            double sv = vt.scaleY();
            double iv = vt.offsetY();

            g.setColor(Color.green);
            g.setStroke(Strokes.stroke1);

            for (int j = 1; j < points; ++j) {
                double cableLen0 = (j - 1) * dx;
                double cableLen1 = j * dx;

                // t scales the horizontal position by 1000/tension; at j = 1, t0 is 0, so the
                // first y equals width.
                double t0 = 1_000.0 * cableLen0 / tension;
                double t1 = 1_000.0 * cableLen1 / tension;

                double y0 = Math.sqrt(width * width + t0 * t0);
                double y1 = Math.sqrt(width * width + t1 * t1);

                int u0 = (int) (su * cableLen0 + iu);
                int v0 = (int) (sv * y0 + iv);
                int u1 = (int) (su * cableLen1 + iu);
                int v1 = (int) (sv * y1 + iv);

                g.drawLine(u0, v0, u1, v1);

                if (skipLoopStart) return;
                if (skipLoopStart) return;
            }
        } catch (Exception error) {
            ExceptionMonitor.add(error);
        }
    }

    @Override
    public boolean isEnabled(int v) {
        return false;
    }

    @Override
    public int resolveIndex(int v) {
        return 1;
    }

    @Override
    public void assignRange(Range_Double horizontalRange, Range_Double verticalRange, int v) {
    }

    @Override
    public void assignDomain(Range_Double domainRange, int v) {
    }

    @Override
    public void attachTrace(LineRenderer renderer) {
    }
}
