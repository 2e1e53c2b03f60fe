package com.BrasaLin;

import com.ChangeEvent2;
import com.SoldeBex.Shared.ExceptionMonitor;

public class PlotView
{
    //--- instance members ------------------------------------------------------
    public PlotRenderer renderer;
    public ViewTransform plot = new ViewTransform();
    public Viewport history;
    public DrawContext scale;

    //--- set up the view ------------------------------------------------------
    public void configure()
    {
        try
        {
            //--- initialize renderer ----------------------------------------
            renderer.enabled = true;
            renderer.initialize();

            //--- configure axes ---------------------------------------------
            ChangeEvent2 xChanger = renderer.getXAxis();
            ChangeEvent2 yChanger = renderer.getYAxis();

            xChanger.setStep(1.0);
            yChanger.setStep(2.0);

            //--- setup coordinates ------------------------------------------
            plot.setDisplayMode(DisplayMode2.Inverted);
            plot.setXRange(xChanger.getMin(), xChanger.getMax());
            plot.setYRange(yChanger.getMin(), yChanger.getMax());
            plot.update();

            renderer.refresh();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //--- constructor -----------------------------------------------------------
    public PlotView(int w, int h)
    {
        scale = new DrawContext();
        history = new Viewport(30);

        try
        {
            w = Math.max(300, Math.min(w, 2000));
            h = Math.max(300, Math.min(h, 2000));

            plot.setSize(w, h);
            renderer = new PlotRenderer(plot, history);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
