/*
 * Builds a chart view: the constructor clamps the size, sizes the Chart and ties a PlotModel to it
 * and to a DataView created with 30. configure then refreshes the model, pads its x and y ranges,
 * applies them to the chart with inverted orientation, rebuilds and redraws. Exceptions in either
 * step go to ExceptionMonitor, so callers see no failure.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Shared.ExceptionMonitor;

public class PlotView
{
    //--- instance members ------------------------------------------------------
    public PlotModel renderer;
    public Chart plot = new Chart();
    public DataView history;
    public PaintContext scale;

    //--- set up the view ------------------------------------------------------
    public void configure()
    {
        try
        {
            //--- initialize renderer ----------------------------------------
            renderer.needsUpdate = true;
            // needsUpdate is set first so update recomputes and rangeX and rangeY reflect current
            // data.
            renderer.update();

            //--- configure axes ---------------------------------------------
            Range_Double xChanger = renderer.rangeX();
            Range_Double yChanger = renderer.rangeY();

            // The y range gets a buffer value of 2.0 against 1.0 for x.
            xChanger.addPercentBuffer(1.0);
            yChanger.addPercentBuffer(2.0);

            //--- setup coordinates ------------------------------------------
            plot.setOrientation(AxisOrientation.Inverted);
            plot.setRangeX(xChanger.rangeMin(), xChanger.rangeMax());
            plot.setRangeY(yChanger.rangeMin(), yChanger.rangeMax());
            // rebuild follows the range changes so that redraw paints on the new coordinates.
            plot.rebuild();

            renderer.redraw();
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }

    //--- constructor -----------------------------------------------------------
    public PlotView(int w, int h)
    {
        scale = new PaintContext();
        history = new DataView(30);

        try
        {
            // Clamps each side to 300..2000; for example 250 becomes 300 and 2500 becomes 2000.
            w = Math.max(300, Math.min(w, 2000));
            h = Math.max(300, Math.min(h, 2000));

            plot.setSize(w, h);
            renderer = new PlotModel(plot, history);
        }
        catch (Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
}
