package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Crosshair overlay to draw selected position.
 */
public class CrosshairOverlay implements Plottable
{
    /** X position along X-axis. */
    public double xScale;

    /** Y position along Y-axis. */
    public double yScale;

    /** Color to draw overlay. */
    public Color color;

    /** Indicates if filled circle is visible. */
    public boolean fillVisible;

    /** Indicates if lines are visible. */
    public boolean lineVisible;

    /** Owner of class. */
    final MainWindow owner;

    /**
     * Constructor.
     */
    protected CrosshairOverlay(MainWindow owner)
    {
        super();

        this.owner = owner;

        this.color = new Color(192, 192, 192, 128);
        this.fillVisible = true;
        this.lineVisible = true;
    }

    /**
     * @see Drawable#onRangeChanged(Range_Double, Range_Double, int)
     */
    @Override
    public void onRangeChanged(Range_Double xRange, Range_Double yRange, int usage)
    {
    }

    /**
     * @see Drawable#onAxisRangeChanged(Range_Double, int)
     */
    @Override
    public void onAxisRangeChanged(Range_Double range, int axis)
    {
    }

    /**
     * @see Drawable#draw(DataEvent, int)
     */
    @Override
    public void draw(PaintContext e, int usage)
    {
        try
        {
            // Only drawn in pass 1.
            if (e.pass == 1)
            {
                // Determine current rendering range in map scale.
                Chart scale = e.chart;
                Graphics2D gr = e.graphics;

                double mapPerPixelX = scale.scaleX();
                double mapOriginX = scale.offsetX();
                double mapPerPixelY = scale.scaleY();
                double mapOriginY = scale.offsetY();

                int x = (int) (mapPerPixelX * this.xScale + mapOriginX);
                int y = (int) (mapPerPixelY * this.yScale + mapOriginY);

                int cursorSize = 13;
                int cursorHalf = cursorSize / 2;

                gr.setColor(this.color);

                if (this.lineVisible)
                {
                    gr.drawLine(x, 0, x, scale.getHeight());
                    gr.drawLine(0, y, scale.getWidth(), y);
                }

                if (this.fillVisible) gr.fillOval(x - cursorHalf, y - cursorHalf, cursorSize, cursorSize);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * @see Drawable#isLineHidden(int)
     */
    @Override
    public boolean isLineHidden(int usage)
    {
        return false;
    }

    /**
     * @see Drawable#getPriority(int)
     */
    @Override
    public int getPriority(int usage)
    {
        return 1;
    }
}
