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
	
			chartPanel = new ChartController(chartModel, dataSeries);
		}
		catch (Exception e) {ExceptionMonitor.add(e);}
	}
	
	
	public DataSeries dataSeries = new DataSeries(30);
	public PaintContext legend = new PaintContext();
	public ChartModel chartModel = new ChartModel();
	public ChartController chartPanel;	
	
	public void refresh()
	{
		
		try
		{
						
			// show table controls
			chartPanel.showTableControls = true;

			// refresh panel
			chartPanel.refreshPanel();

			// determine range
			Range_Double rangeX = chartPanel.getRangeX();
			Range_Double rangeY = chartPanel.getRangeY();

			// add buffer space to range
			rangeX.addPercentBuffer(1);
			rangeY.addPercentBuffer(2);
			
			// assign to chart
			chartModel.setMode(ChartMode.Inverted);
			chartModel.setRangeX(rangeX.rangeMin(), rangeX.rangeMax());
			chartModel.setRangeY(rangeY.rangeMin(), rangeY.rangeMax());

			chartModel.applySettings();

			// this refreshes the chart
			chartPanel.refreshChart();

		}
		catch (Exception e) {ExceptionMonitor.add(e);}
		
	}
}
