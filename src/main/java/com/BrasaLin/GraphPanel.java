/*
 * Draws a SampleSeries as a bar chart with one coloured bar per sample, value grid lines, and a
 * labelled horizontal axis running from the series' minimum to maximum value. paintComponent draws
 * the linear value axis and hands off to drawLogChart when linearScale is false; both use the same
 * margins, early exits and tick placement. setData swaps the series and repaints. Painting errors
 * go to ExceptionMonitor, and whatever was already drawn stays on screen.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

public class GraphPanel extends JPanel
{
    protected SampleSeries data;
    final ChartStyle theme;
    /**
     * Picks the value axis used on the next paint; changing it does not trigger a repaint by
     * itself.
     */
    public boolean linearScale = true;

    public GraphPanel(ChartStyle theme)
    {
        super();
        this.theme = theme;
    }

    public void refresh()
    {
        try
        {
            repaint();
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    public void setData(SampleSeries data)
    {
        this.data = data;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if(!linearScale)
        {
            drawLogChart(g);
            return;
        }

        try
        {
            Dimension size = getSize();
            Graphics2D device = (Graphics2D)g;

            device.setColor(Color.WHITE);
            device.fillRect(0, 0, size.width, size.height);
            // Reading the field once keeps one series for the whole paint even if setData replaces
            // it in the meantime.
            SampleSeries data = this.data;
            if(data == null)
                return;

            int maxValue = data.getMaximumCount();
            int count = data.getSampleCount();
            // A maximum count of zero or less leaves only the white background, which also keeps
            // yfactor finite.
            if(maxValue <= 0)
                return;

            // Margins are 80 pixels left for value labels, 15 right, 10 top and 30 bottom. A 500 x
            // 300 panel therefore gives a plot 405 wide (80 to 485) and 260 high (10 to 270).
            int edgeDist = 15;
            int leftDist = 80;
            int rightDist = size.width - edgeDist;
            int width = rightDist - leftDist;
            if(width < 20)
                return;

            int topDist = 10;
            int bottomDist = size.height - 30;
            int height = bottomDist - topDist;
            if(height < 20)
                return;

            // With 100 samples and a maximum of 50 in that panel, xfactor is 4.05 and yfactor is
            // 5.2. A count of 25 at index 10 becomes a bar at x = 120 that is 130 pixels tall.
            double xfactor = (double)width / count;
            double yfactor = (double)height / maxValue;

            device.setColor(Color.BLUE);
            for(int i = 0; i < count; i++)
            {
                int value = data.getCount(i);
                if(value <= 0)
                    continue;

                device.setColor(data.getColor(i));

                int x = leftDist + (int)(xfactor * i);
                int barHeight = (int)(yfactor * value);
                int y = bottomDist - barHeight;
                // Adding one before truncating (4.05 gives 5) makes bars overlap slightly, so
                // truncated positions leave no gaps between them.
                int w = (int)(xfactor + 1);
                int h = barHeight;
                device.fillRect(x, y, w, h);
            }

            double start = data.getMinimumValue();
            double end = data.getMaximumValue();
            double timeSpan = end - start;
            // A near-zero value span skips both axes but keeps the bars already drawn.
            if(timeSpan < 0.0001)
                return;

            double step = NiceScale.computeStep(maxValue, 10);
            double value = step;
            device.setFont(FontSettings.chartFont);
            FontMetrics fm = device.getFontMetrics();
            int yOffset = fm.getHeight();

            device.setColor(Color.BLACK);
            // Grid lines fall at step, 2 step and so on, strictly below maxValue. Each label is
            // right-aligned 3 pixels left of the plot and shifted down half a line height.
            while(value < maxValue)
            {
                int y = (int)(bottomDist - value * yfactor);
                device.drawLine(leftDist, y, rightDist, y);

                String scaleLabel = Tools_Strings.doubleToString(value, timeSpan, true);
                fm = device.getFontMetrics();
                int labelWidth = fm.stringWidth(scaleLabel);

                device.drawString(scaleLabel, leftDist - labelWidth - 3, y + yOffset / 2);
                value += step;
            }

            // offset cancels start, so x = leftDist + (dx - start) * xfactor: start maps to
            // leftDist and end maps to leftDist + width - 1.
            xfactor = (width - 1) / timeSpan;
            double offset = 0 - xfactor * start;
            double scaleFactor = NiceScale.computeStep(timeSpan, 10);
            // The cast truncates toward zero: with a step of 5, a start of 12 gives a first tick
            // at 10 and a start of -12 gives -10.
            double dx = ((int)(start / scaleFactor)) * scaleFactor;
            int x, y1 = bottomDist;
            int y2 = y1 + 6;
            int lastX = -99999;

            device.drawLine(leftDist, y1, rightDist, y1);
            while(dx < end)
            {
                device.setColor(Color.BLACK);

                String scaleLabel = Tools_Strings.doubleToString(dx, timeSpan, true);

                x = leftDist + (int)(dx * xfactor + offset);
                device.drawLine(x, y1, x, y2);

                fm = device.getFontMetrics();
                int labelWidth = fm.stringWidth(scaleLabel);
                int labelHeight = fm.getHeight();

                int labelX = x - labelWidth / 2;
                // A label is drawn only if it begins more than 12 pixels right of the previous
                // drawn label's right edge. Ticks whose label is skipped still get their tick mark
                // and grid line.
                if(labelX > lastX + 12)
                {
                    lastX = x + labelWidth / 2;
                    device.drawString(scaleLabel, labelX, y2 + labelHeight);
                }

                device.setColor(theme.gridLineColor);
                device.drawLine(x, y1, x, 0);
                // The linear chart advances two steps per tick, while drawLogChart advances one.
                dx = dx + scaleFactor + scaleFactor;
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    // Draws the bars against a logarithmic (decade) value axis
    protected void drawLogChart(Graphics g)
    {
        try
        {
            Dimension size = getSize();
            Graphics2D device = (Graphics2D)g;

            device.setColor(Color.WHITE);
            device.fillRect(0, 0, size.width, size.height);
            SampleSeries data = this.data;
            if(data == null)
                return;

            int maxValue = data.getMaximumCount();
            int count = data.getSampleCount();
            if(maxValue <= 0)
                return;

            int edgeDist = 15;
            int leftDist = 80;
            int rightDist = size.width - edgeDist;
            int width = rightDist - leftDist;
            if(width < 20)
                return;

            int topDist = 10;
            int bottomDist = size.height - 30;
            // The baseline sits 10 pixels above the axis, so a count of 1, which maps to the
            // baseline, still shows as a 10-pixel bar.
            int baseline = bottomDist - 10;
            int height = baseline - topDist;
            if(height < 20)
                return;

            double xfactor = (double)width / count;

            // maxY becomes the smallest power of ten that is at least 10 and at least maxValue; a
            // maximum of 350 gives 1000.
            int maxY = 10;
            while(maxY < maxValue)
                maxY *= 10;

            // Since log10(1) is 0, yorigin equals the baseline and a count c lands at baseline -
            // height * log10(c) / log10(maxY), which puts 1 at the baseline and maxY at topDist.
            double yfactor = height / (Math.log10(1) - Math.log10(maxY));
            double yorigin = baseline - yfactor * Math.log10(1);

            device.setColor(Color.BLUE);
            for(int i = 0; i < count; i++)
            {
                int value = data.getCount(i);
                // Counts below 1 are skipped, which keeps log10 away from zero and negative
                // inputs.
                if(value < 1)
                    continue;
                else
                    device.setColor(data.getColor(i));

                int x = leftDist + (int)(xfactor * i);
                int y = (int)(Math.log10(value) * yfactor + yorigin);
                int w = (int)(xfactor + 1);
                device.fillRect(x, y, w, bottomDist - y);
            }

            double start = data.getMinimumValue();
            double end = data.getMaximumValue();
            double timeSpan = end - start;
            if(timeSpan < 0.0001)
                return;

            device.setFont(FontSettings.chartFont);
            FontMetrics fm = device.getFontMetrics();
            int yOffset = fm.getHeight();

            device.setColor(Color.BLACK);
            double decade = 1;
            // Draws one labelled grid line per decade, from 1 up to and including maxY.
            while(decade <= maxY)
            {
                int y = (int)(Math.log10(decade) * yfactor + yorigin);
                device.drawLine(leftDist, y, rightDist, y);

                String scaleLabel = Tools_Strings.doubleToString(decade, timeSpan, true);
                fm = device.getFontMetrics();
                int labelWidth = fm.stringWidth(scaleLabel);

                device.drawString(scaleLabel, leftDist - labelWidth - 3, y + yOffset / 2);
                decade *= 10.0;
            }

            xfactor = (width - 1) / timeSpan;
            double offset = 0 - xfactor * start;
            double scaleFactor = NiceScale.computeStep(timeSpan, 10);
            double dx = ((int)(start / scaleFactor)) * scaleFactor;
            int x, y1 = bottomDist;
            int y2 = y1 + 6;
            int lastX = -99999;

            device.drawLine(leftDist, y1, rightDist, y1);
            while(dx < end)
            {
                device.setColor(Color.BLACK);

                String scaleLabel = Tools_Strings.doubleToString(dx, timeSpan, true);

                x = leftDist + (int)(dx * xfactor + offset);
                device.drawLine(x, y1, x, y2);

                fm = device.getFontMetrics();
                int labelWidth = fm.stringWidth(scaleLabel);

                int labelX = x - labelWidth / 2;
                if(labelX > lastX + 12)
                {
                    lastX = x + labelWidth / 2;
                    device.drawString(scaleLabel, labelX, y2 + yOffset);
                }

                device.setColor(theme.gridLineColor);
                device.drawLine(x, y1, x, 0);
                dx += scaleFactor;
            }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
