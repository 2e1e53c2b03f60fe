/*
 * Couples a Chart canvas with a PlotModel that draws into it; refresh recomputes the model, sets
 * the canvas ranges from its extents and redraws.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class RenderPipeline
{
    public RenderPipeline(int width_, int height_)
    {
        try
        {
            // Both sides are clamped to 300..2000, e.g. 100 becomes 300 and 2500 becomes 2000; the
            // field initialisers have already created canvas and history before PlotModel is
            // built.
            int width = Math.max(300, Math.min(width_, 2000));
            int height = Math.max(300, Math.min(height_, 2000));
            canvas.setSize(width, height);
            renderer = new PlotModel(canvas, history);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public Chart canvas = new Chart();
    public PlotModel renderer;
    public PaintContext palette = new PaintContext();
    public DataView history = new DataView(30);

    public void refresh()
    {
        try
        {
            renderer.needsUpdate = true;
            renderer.update();
            Range_Double xRange = renderer.rangeX();
            Range_Double yRange = renderer.rangeY();
            // The ranges are widened via addPercentBuffer, x by 1.0 and y by 2.0, before being set
            // on the canvas, which is rebuilt before the model redraws.
            xRange.addPercentBuffer(1.0);
            yRange.addPercentBuffer(2.0);
            canvas.setOrientation(AxisOrientation.Inverted);
            canvas.setRangeX(xRange.rangeMin(), xRange.rangeMax());
            canvas.setRangeY(yRange.rangeMin(), yRange.rangeMax());
            canvas.rebuild();
            renderer.redraw();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
