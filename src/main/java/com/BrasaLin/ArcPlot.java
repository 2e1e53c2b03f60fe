/*
 * Plottable that draws one green curve of 100 points through the chart transform, with horizontal
 * distance d and vertical value sqrt(startValue² + (1000·d/factor)²). It reports itself as not
 * visible and as one layer, and it leaves the axis ranges untouched, so the chart's other layers
 * set the scale.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class ArcPlot
implements Plottable
{
    public double startValue;
    public double factor;
    public double limit;

    public ArcPlot ()
    {
        startValue = 0;
        limit = 25;

    }  // constructor

    @Override
    public boolean isVisible (int mode)
    {
    	boolean retVal = false;
        return retVal;

    }  // isVisible ()



    @Override
    public int getLayerCount (int mode)
    {

        int retVal = 1;
        return retVal;

    }  // getLayerCount ()



    @Override
    public void draw (PaintContext canvas, int mode)
    {
    	int retVal = RuntimeFlags.mode;

        try
        {
            if (retVal == 0)
            {
                if (canvas.pass != 1)
                    return;

                // factor starts at 0, so in mode 0 nothing is drawn until a caller sets it to at
                // least 10; startValue must also reach 10 and limit 1.
                if (factor < 10)
                    return;

                if (startValue < 10)
                    return;

                if (limit < 1)
                    return;
            }
            else if (canvas.pass < 0)
                return;

            int segmentCount = 100;
            // The length is chosen so the last point lands at startValue·(1 + limit/100): at d =
            // totalLength, 1000·d/factor = startValue·sqrt((1 + 0.01·limit)² − 1), so z =
            // startValue·(1 + 0.01·limit); with the default limit of 25 the curve ends at
            // 1.25·startValue.
            double totalLength = 0.001 * startValue * factor
                * Math.sqrt(((1 + 0.01 * limit) * (1 + 0.01 * limit)) - 1);
            // 100 points give 99 segments, hence the division by segmentCount − 1.
            double segLength = totalLength / (segmentCount - 1);

            DataView vs = canvas.dataView;
            Chart xform = canvas.chart;
            Graphics2D graphics = canvas.graphics;
            double ax = xform.getScaleX();
            double bx = xform.getOffsetX();
            double ay = xform.getScaleY();
            double by = xform.getOffsetY();

            graphics.setColor(Color.green);
            graphics.setStroke(Strokes.stroke2);
            for (int s = 1; s < segmentCount; s++)
            {
                double dx0 = ((s - 1) * segLength);
                double dx1 = ((s - 0) * segLength);
                double dy0 = 1000 * ((s - 1) * segLength) / factor;
                double dy1 = 1000 * ((s - 0) * segLength) / factor;
                double z0 = Math.sqrt(startValue * startValue + dy0 * dy0);
                double z1 = Math.sqrt(startValue * startValue + dy1 * dy1);

                // Data values map to pixels as scale·value + offset on each axis, truncated to
                // int.
                int x0 = (int)(ax * dx0 + bx);
                int y0 = (int)(ay * z0 + by);
                int x1 = (int)(ax * dx1 + bx);
                int y1 = (int)(ay * z1 + by);
                graphics.drawLine(x0, y0, x1, y1);

                if (retVal != 0)
                    return;
            }

        }
        catch (Exception e)
        {
            // Any failure while drawing is recorded instead of propagating into the paint call.
            ExceptionMonitor.add(e);
        }

    }  // draw ()



    @Override
    public void updateRanges (Range_Double range, Range_Double rHeader, int mode)
    {
    }  // updateRange ()



    @Override
    public void adjustRange (Range_Double range, int mode)
    {
    }  // adjustRange ()

}  // class ArcPlot
