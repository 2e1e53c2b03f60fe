package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

public class ChartWindow 
{
	public ChartWindow(int width, int height)
	{
		try
		{
	        // limit each side of the sheet to 300..2000
			width = Math.max(300, Math.min(width, 2000));
			height = Math.max(300, Math.min(height, 2000));
			
			chartModel.setSize(width, height);
	
			chartPanel = new PlotModel(chartModel, dataSeries);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	public DataView dataSeries = new DataView(30);
	public PaintContext legend = new PaintContext();
	public Chart chartModel = new Chart();
	public PlotModel chartPanel;	
	
	public void refresh()
	{
		
		try
		{
						
			// show table controls
			chartPanel.needsUpdate = true;

			// refresh panel
			chartPanel.update();

			// determine range
			Range_Double rangeX = chartPanel.rangeX();
			Range_Double rangeY = chartPanel.rangeY();

			// add buffer space to range
			rangeX.addPercentBuffer(1);
			rangeY.addPercentBuffer(2);
			
			// assign to chart
			chartModel.setOrientation(AxisOrientation.Inverted);
			chartModel.setRangeX(rangeX.rangeMin(), rangeX.rangeMax());
			chartModel.setRangeY(rangeY.rangeMin(), rangeY.rangeMax());

			chartModel.rebuild();

			// this refreshes the chart
			chartPanel.redraw();

		}
		catch (Exception e) {ExceptionMonitor.add(e);}
		
	}
}
