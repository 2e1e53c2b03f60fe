package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class RenderPipeline
{
    public RenderPipeline(int width_, int height_)
    {
        try
        {
            int width = Math.max(300, Math.min(width_, 2000));
            int height = Math.max(300, Math.min(height_, 2000));
            canvas.setPixelSize(width, height);
            renderer = new PlotRenderer(canvas, history);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    public PlotScale canvas = new PlotScale();
    public PlotRenderer renderer;
    public DataEvent palette = new DataEvent();
    public PlotArea history = new PlotArea(30);

    public void refresh()
    {
        try
        {
            renderer.needsUpdate = true;
            renderer.update();
            Range_Double xRange = renderer.xRange();
            Range_Double yRange = renderer.yRange();
            xRange.addPercentBuffer(1.0);
            yRange.addPercentBuffer(2.0);
            canvas.setMode(RenderMode.Inverted);
            canvas.setXRange(xRange.rangeMin(), xRange.rangeMax());
            canvas.setYRange(yRange.rangeMin(), yRange.rangeMax());
            canvas.apply();
            renderer.render();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
