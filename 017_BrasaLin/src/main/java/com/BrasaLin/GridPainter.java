package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class GridPainter implements Drawable
{
	//tells which layers are hidden
	@Override
	public boolean isLayerHidden(int i){return false;}
	
	//tells the order of a layer
	@Override
	public int getLayerOrder(int i){return 0;}
	
	//size of range for data sets 
	@Override
	public void expandLayerRange(Range_Double r, int layerID){}

	//size of range for plot
	@Override
	public void expandPlotRanges(Range_Double rangeX, Range_Double rangeY, int layerID){}

	//draws the grid
	@Override
	public void paint(DataEvent event, int traceID)
	{
		try
		{
			if(event.pass != 0) return;
			PlotArea pa = event.plotArea;
			PlotScale ps = event.scale;
			Graphics2D d2 = event.graphics;
			d2.setStroke(ColorFactory.gridStroke);
			double scaleX = ps.getScaleX();
			double translateX = ps.getTranslateX();
			double scaleY = ps.getScaleY();
			double translateY = ps.getTranslateY();
			d2.setFont(FontStyles.labelFont);
			FontMetrics fm = d2.getFontMetrics();
			int height = fm.getHeight();
			
			boolean show;
			
			//horizontal grid lines
			show = showHorizontalLines;
			if(show)
			{
				d2.setColor(gridColor);
				
				//find a spacing so that there are ~10 spaces between lines
				double decimals = ps.getSpanY();
				double step = NiceStepCalculator.getNiceStep(decimals, 10);
				
				//start one step below the step nearest to minY
				double ordinate = ((int)(ps.getMinY() / step) - 1) * step;
				while(ordinate < ps.getMaxY())
				{
					int pixelY = (int)(scaleY * ordinate + translateY);
					String label = Tools_Strings.doubleToString(ordinate, decimals, true);
					d2.setColor(gridColor);
					d2.drawLine(0, pixelY, ps.getPixelWidth(), pixelY);
					if(showLeftLabels)
					{
						d2.setColor(Color.BLACK);
						d2.drawString(label, 3, pixelY + 4);
					}
					if(showRightLabels)
					{
						d2.setColor(Color.BLACK);
						int width = fm.stringWidth(label);
						d2.drawString(label, ps.getPixelWidth() - width - 3, pixelY + 4);
					}
					ordinate += step;
				}
			}
			
			//vertical grid lines
			show = showVerticalLines;
			if(show)
			{
				d2.setColor(axisColor);
				double decimals = ps.getSpanX();
				double step = NiceStepCalculator.getNiceStep(decimals, 10);
				
				//start one step below the step nearest to minX
				double abcissa = ((int)(ps.getMinX() / step) - 1) * step;		
				while(abcissa < ps.getMaxX())
				{
					int pixelX = (int)(scaleX * abcissa + translateX);
					d2.setColor(gridColor);
					d2.drawLine(pixelX, 0, pixelX, ps.getPixelHeight());		
					abcissa += step;
				}
			}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}


	//draw horizontal lines?
	public boolean showHorizontalLines = true;
	
	//draw vertical lines?
	public boolean showVerticalLines = false;

	//grid line mins
	public double minLineSpacing = 50;
	
	//grid line maxes
	public double maxLineSpacing = 100;
	
	//grid color
	public Color gridColor = Color.LIGHT_GRAY;
	
	//axes color
	public Color axisColor = Color.LIGHT_GRAY;
	
	//show horizontal labels on the left?
	public boolean showLeftLabels = false;
	
	//show horizontal labels on the right?
	public boolean showRightLabels = false;
	
}
