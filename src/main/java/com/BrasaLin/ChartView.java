/*
 * Wraps a Chart together with a PlotModel built over it and a DataView created with 30. refresh
 * rebuilds the plot, pads its x and y ranges, applies them to the chart with an inverted
 * orientation and redraws. Mouse clicks only call refresh.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.event.MouseEvent;

public class ChartView
{
	public Chart chart = new Chart();
	public PaintContext layout = new PaintContext();
	public DataView history = new DataView(30);
	public PlotModel plot;

	
	public ChartView(int width, int height)
	{
		try
		{
			// Each side is clamped to 300 to 2000; for example, a width of 2500 becomes 2000 and a
			// height of 100 becomes 300.
			int w = Math.max(300,  Math.min(width,  2000));
			int h = Math.max(300,  Math.min(height,  2000));
			chart.setSize(w, h);
			
			// If this throws, plot stays null, and each later refresh ends in its own catch block.
			plot = new PlotModel(chart, history);
		
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	public void refresh()
	{
		try
		{
			// The flag is set to true on every refresh, before update runs.
			plot.needsUpdate = true;
			plot.update();
			
			Range_Double xRange = plot.rangeX();
			Range_Double yRange = plot.rangeY();
	
			// The x range gets a 1.0 buffer and the y range a 2.0 buffer, applied before the chart
			// takes the ranges.
			xRange.addPercentBuffer(1.0);
			yRange.addPercentBuffer(2.0);
	
			chart.setOrientation(AxisOrientation.Inverted);
			chart.setRangeX(xRange.rangeMin(), xRange.rangeMax());
			chart.setRangeY(yRange.rangeMin(), yRange.rangeMax());
			chart.rebuild();
	
			plot.redraw();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}

	/** A click on the chart shows it anew from its data (the click handlers of 009 and 022 hand it on here). */
	public void handleMouseClick(MouseEvent event)
	{
		refresh();
	}

	/**
	 * Both static forms simply pass the event on to the instance method.
	 */
	public static void handleMouseClick(ChartView view, MouseEvent event) { view.handleMouseClick(event); }

	public static void handleMouseClicked(ChartView view, MouseEvent event) { view.handleMouseClick(event); }
}
