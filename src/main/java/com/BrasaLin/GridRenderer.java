package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Graphics2D;

public class GridRenderer implements Plottable
{

    public boolean usesSeries(int series)
    {
        return false;
    }

    public int getSeriesIndex(int series)
    {
        return 0;
    }

    @Override
    public void paint(PaintContext info, int series)
    {
        try
        {
            // Draw only when the context phase is zero
            if (info.pass != 0)
            {
                return;
            }

            DataView plot = info.dataView;
            Chart flags = info.chart;
            Graphics2D g = info.graphics;

            // Set stroke
            g.setStroke(RenderStyles.zeroWidthStroke);
            double xm = flags.getScaleX();
            double xb = flags.getOffsetX();
            double ym = flags.getScaleY();
            double yb = flags.getOffsetY();

            // Set fonts
            g.setFont(FontSettings.chartFont);
            g.getFontMetrics().getHeight();

            // Render major Y axes
            if (showAxis)
            {
                g.setColor(lineColor);

                // Write labels at major intervals
                double yrange = flags.getYRange().range();
                double ydiff = AxisScale.computeTickStep(yrange, 10);
                double y = flags.getMinY();
                y = ((int) (y / ydiff) - 1) * ydiff;
                while (y < flags.getMaxY())
                {
                    int py = (int) (ym * y + yb);
                    String yString = Tools_Strings.doubleToString(y, yrange, true);

                    g.setColor(lineColor);
                    g.drawLine(0, py, flags.getWidth(), py);

                    // Draw axis coordinates
                    if (showLabelsX)
                    {
                        g.setColor(Color.BLACK);
                        g.drawString(yString, 3, py + 4);
                    }

                    if (showLabelsY)
                    {
                        g.setColor(Color.BLACK);
                        g.drawString(yString, flags.getWidth() - g.getFontMetrics().stringWidth(yString) - 3, py + 4);
                    }
                    y += ydiff;
                }
            }

            // Render major X axes
            if (showVerticalGrid)
            {
                g.setColor(textColor);
                // Select ruler interval from the X range
                double xdiff = flags.getXRange().range();
                xdiff = AxisScale.computeTickStep(xdiff, 10);

                // Draw lines at major intervals
                double x = flags.getMinX();
                x = ((int) (x / xdiff) - 1) * xdiff;
                while (x < flags.getMaxX())
                {
                    int px = (int) (xm * x + xb);

                    g.setColor(lineColor);
                    g.drawLine(px, 0, px, flags.getHeight());

                    // Calculate the next X value
                    x += xdiff;
                }
            }

        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    // Interface calls that are not needed by this object
    @Override
    public void prepare(PaintContext spec)
    {
    }

    @Override
    public void updateRanges(Range_Double mm, Range_Double dd, int set)
    {
    }

    @Override
    public void updateRange(Range_Double datum, int series)
    {
    }



    /**
     * Flag to show horizontal grid lines and their labels
     */
    public boolean showAxis;

    /**
     * Flag to show vertical grid lines
     */
    public boolean showVerticalGrid;

    /**
     * Minimum range
     */
    public double minRange;

    /**
     * Maximum range
     */
    public double maxRange;

    /**
     * Color to use for drawing grid lines
     */
    public Color lineColor;

    /**
     * Color set before drawing the vertical grid lines
     */
    public Color textColor;

    /**
     * Flag to display labels at the left edge
     */
    public boolean showLabelsX;

    /**
     * Flag to display labels at the right edge
     */
    public boolean showLabelsY;

    public GridRenderer()
    {
        showAxis = true;
        showVerticalGrid = false;

        minRange = 50.0;
        maxRange = 100.0;

        lineColor = Color.LIGHT_GRAY;
        textColor = Color.LIGHT_GRAY;
        showLabelsX = false;
        showLabelsY = false;
    }

}
