/*
 * Panel that plots two traces against each other. At each position in the time window, the first
 * trace's amplitude gives x and the second's gives y, and consecutive points are joined by lines
 * drawn around the panel centre. setTraces hands each trace to its own interpolator, setWindow
 * sets the range, and both trigger a repaint. paintComponent makes two passes over the window with
 * a step of 1.0: the first finds the largest absolute amplitude for scaling, and the second draws.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TraceComparisonPanel extends JPanel {
    protected EnsembleTrace firstTrace;
    protected EnsembleTrace secondTrace;
    protected double windowStart;
    protected double windowEnd;
    protected CubicTraceInterpolator firstInterpolator;
    protected CubicTraceInterpolator secondInterpolator;

    public TraceComparisonPanel() {
        this.firstTrace = null;
        this.secondTrace = null;
        // Start and end are equal, so the drawing loop begins at -99.0, past the end, and draws no
        // line until setWindow widens the window.
        this.windowStart = -100.0;
        this.windowEnd = -100.0;
        this.firstInterpolator = new CubicTraceInterpolator();
        this.secondInterpolator = new CubicTraceInterpolator();
        if (AppContext.debugLevel != 0) {
            final int counter = EnsembleHolder2.counter;
            EnsembleHolder2.counter = counter + 1;
        }
    }

    public void setWindow(final double start, final double end) {
        this.windowStart = start;
        this.windowEnd = end;
        this.repaint();
    }

    public void setTraces(final EnsembleTrace firstTrace, final EnsembleTrace secondTrace) {
        try {
            this.firstTrace = firstTrace;
            this.secondTrace = secondTrace;
            // If the second prepareInput throws, the first trace and interpolator are already
            // updated, no repaint is requested, and only a stack trace is printed.
            this.firstInterpolator.prepareInput(firstTrace);
            this.secondInterpolator.prepareInput(secondTrace);
            this.repaint();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void paintComponent(final Graphics graphics) {
        final int counter = EnsembleHolder2.counter;
        try {
            final Graphics2D g = (Graphics2D) graphics;
            final int width = this.getSize().width;
            final int height = this.getSize().height;
            g.setColor(Color.white);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.lightGray);
            final double step = 1.0;
            // Starting above zero keeps the scale finite when every sample in the window is zero,
            // because the later division never divides by zero.
            double peak = 1.0E-10;
            double position = this.windowStart;
            // Largest absolute amplitude of both traces, used to scale the plot
            while (position <= this.windowEnd) {
                // The factor of 1000 is applied here and in the drawing loop alike, so it cancels
                // in scale times value. It only changes how amplitudes compare with the 1e-10
                // floor.
                final float firstValue = 1000.0f * this.firstInterpolator.interpolate((float) position);
                final float secondValue = 1000.0f * this.secondInterpolator.interpolate((float) position);
                peak = Math.max(Math.max(peak, Math.abs(firstValue)), Math.abs(secondValue));
                position += step;
                if (counter != 0) {
                    return;
                }
            }
            final int margin = 5;
            final int centerX = width / 2;
            final int centerY = height / 2;
            // The inner term uses integer division before the division by peak. For a 210 by 110
            // panel, min(200, 100) / 2 = 50 pixels, so a peak of 25 gives a scale of 2.0. An odd
            // size truncates, so 101 / 2 = 50.
            final double scale = Math.min(width - 2 * margin, height - 2 * margin) / 2 / peak;
            g.setColor(Color.black);
            // Each segment interpolates both ends again, at sample - step and at sample, instead
            // of reusing the previous end. y is subtracted from centerY because screen y grows
            // downward.
            for (double sample = this.windowStart + step; sample <= this.windowEnd; sample += step) {
                g.drawLine(centerX + (int) (scale * (1000.0f * this.firstInterpolator.interpolate((float) (sample - step)))), centerY - (int) (scale * (1000.0f * this.secondInterpolator.interpolate((float) (sample - step)))), centerX + (int) (scale * (1000.0f * this.firstInterpolator.interpolate((float) sample))), centerY - (int) (scale * (1000.0f * this.secondInterpolator.interpolate((float) sample))));
                if (counter != 0) {
                    break;
                }
            }
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
}
