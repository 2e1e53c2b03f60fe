package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * ChartPanel2 — bar chart widget that draws the values of a Series
 * together with a labelled value axis.
 */
public class ChartPanel2 extends JPanel {
    // --- Owner passed on to the default series ---
    final SettingsWidget owner;

    // --- Series backing this bar chart ---
    protected ValueHistogram data;

    // --- Background fill style selector ---
    public boolean filled;

    public ChartPanel2(SettingsWidget owner, ValueHistogram instance) {
        super();

        this.owner = owner;

        this.data = new ValueHistogram(new float[0], 1);

        // Default to the gray background fill.
        this.filled = true;

        // Store the supplied series instance in this panel.
        this.data = instance;
    }

    // -------------------------------------------------
    // Paint a white backdrop when no gray fill is requested
    // -------------------------------------------------
    protected void paintBackground(Graphics g) {

        Dimension size;
        Graphics2D canvas;

        try {
            // Determine the current bounds so the backdrop fills the view.
            size = getSize();

            canvas = (Graphics2D) g;

            // Fill the panel with white.
            canvas.setColor(Color.WHITE);
            canvas.fillRect(0, 0, size.width, size.height);

        } catch (Exception error) {
            com.SoldeBex.Shared.ExceptionMonitor.add(error);
        }
    }

    // -------------------------------------------------
    // Render the bar chart with axis ticks and labels
    // -------------------------------------------------
    @Override
    public void paintComponent(Graphics oldGraphics) {

        boolean init;
        Dimension size;
        Graphics2D g;

        init = ExceptionMonitor.a != 0;

        try {

            // Cache the panel size for proportion calculations.
            size = getSize();

            g = (Graphics2D) oldGraphics;

            try {

                // Without the fill flag only a white backdrop is painted.
                if (!init && !filled) {
                    paintBackground(oldGraphics);
                    return;
                }

                if (!init) {
                    // Paint the backdrop in light gray.
                    g.setColor(Color.LIGHT_GRAY);

                    g.fillRect(0, 0, size.width, size.height);

                    // Abort rendering when no values exist to visualize.
                    if (data.maxCount() <= 0) {
                        return;
                    }
                }

                // Establish the left anchor where the plot begins.
                int left = 100;

                // Keep a margin on the right.
                int right = size.width - 30;

                // Consume the available width between margins for plotting.
                int width = right - left;

                if (!init) {
                    // Exit early when the panel is too small to render.
                    if (width < 20) {
                        return;
                    }
                }

                int topPadding = 20;
                // Leave additional space at the bottom to display labels.
                int bottom = size.height - 50;

                // Compute the drawable height from top to baseline.
                int height = bottom - topPadding;

                if (!init) {
                    // Ensure enough vertical room exists to display data.
                    if (height < 20) {
                        return;
                    }
                }

                // Compute horizontal spacing for each bar.
                double xStep = (double) width / data.counts.length;

                // Compute vertical scaling for bar height mapping.
                double yStep = (double) height / data.maxCount();

                g.setColor(Color.BLUE);

                int i = 0;

                // Loop across every cell in the series.
                while (i < data.counts.length) {

                    if (init || data.counts[i] > 0) {

                        // Determine horizontal start for the current bar.
                        int x = left + (int) (i * xStep);

                        // Determine the number of pixels that match the count.
                        int h = (int) (data.counts[i] * yStep);

                        // Paint the rectangle representing the current value.
                        g.fillRect(x, bottom - h, (int) (xStep + 1), h );
                    }
                    i++;
                }

                if (init || !(data.maximum - data.minimum < 0.0001)) {

                    double valueSpan;
                    double scaleFactor;
                    double offset;
                    double tickSpacing;
                    double firstTick;

                    // Axis baseline and the lower end of the tick marks.
                    int baselineY;
                    int labelY;
                    int lastLabelRight = -99999;

                    // Compute the total span of values to draw on the axis.
                    valueSpan = data.maximum - data.minimum;

                    // Derive a horizontal scaling factor that fits all pixels.
                    scaleFactor = (double) (width - 1) / valueSpan;

                    // Calculate the screen offset so min value starts at zero.
                    offset = 0 - scaleFactor * data.minimum;

                    // Determine a tick interval based on the value range.
                    tickSpacing = AxisScale.computeTickStep(valueSpan, 10);

                    // Start drawing ticks from the nearest interval boundary.
                    firstTick = (int) (data.minimum / tickSpacing) * tickSpacing;

                    // Prepare the font for rendering numeric labels.
                    g.setFont(FontSettings.chartFont);

                    // Capture font metrics to compute spacing of text labels.
                    FontMetrics fm = g.getFontMetrics();

                    // Record the vertical position of the axis baseline.
                    baselineY = bottom;

                    // Determine where tick labels should be drawn relative to the axis.
                    labelY = baselineY + 6;

                    g.setColor(Color.BLACK);

                    // Draw the primary axis line spanning the plot width.
                    g.drawLine(left, bottom, right, bottom);

                    // Walk over each interval and draw its tick and label.
                    for (double val = firstTick; val < data.maximum; val += tickSpacing) {

                        // Convert the axis value into a string.
                        String label = Tools_Strings.doubleToString(val, valueSpan, true);

                        // Compute the pixel offset for the tick on the horizontal axis.
                        int position = left + (int) (val * scaleFactor + offset);

                        // Draw the tick line downward from the axis baseline.
                        g.drawLine(position, baselineY, position, labelY);

                        // Measure the pixel width of the label for centering.
                        int stringWidth = fm.stringWidth(label);

                        // Shift the start to center the label horizontally around the tick.
                        int startX = position - stringWidth / 2;

                        if (!init) {

                            // Skip labels when they would draw on top of previous text.
                            if (startX <= lastLabelRight + 12) {
                                continue;
                            }
                            lastLabelRight = position + stringWidth / 2;
                        }

                        // Paint the label beneath the axis.
                        g.drawString(label, startX, labelY + fm.getHeight());

                        if (!init) {
                            continue;
                        }
                        break;
                    }
                }

            } catch (Exception error) {
                throw error;
            }

        } catch (Exception error1) {
            com.SoldeBex.Shared.ExceptionMonitor.add(error1);
        }
    }
}
