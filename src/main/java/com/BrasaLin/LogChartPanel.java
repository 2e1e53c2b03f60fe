/*
 * Swing panel that draws a bar chart of a SampleSeries, with one bar per sample coloured by the
 * series, counts on the y axis and the series value range on the x axis. paintComponent draws a
 * linear count axis while logScale is true, and otherwise hands off to paintLogChart, which maps
 * counts through log10 with one gridline per decade. Both paths use an 80-pixel left margin for
 * labels, 15 pixels on the right, 10 at the top and 30 at the bottom. They stop early on a null
 * series, a maximum count of zero or less, or a plot narrower or shorter than 20 pixels. The axes
 * are skipped when the value range is under 0.0001. setSeries and repaintChart schedule a repaint,
 * and the host supplies the gridline colour.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class LogChartPanel extends JPanel
{
	protected SampleSeries series;
	
	//when false the chart is drawn with a logarithmic y axis
	public boolean logScale = true;
	
	final ChartStyle host;
	
	
	
	public LogChartPanel(ChartStyle host) 
	{
		super();
		this.host = host;
	}

	
	
	
	public void repaintChart()
	{
		try
		{
			repaint();
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	public void setSeries(SampleSeries s)
	{
		series = s;
		
		
		repaint();
	}
	
	
	
	
	
	
	protected void paintLogChart(Graphics g)
	{
		try
		{
			Dimension d = this.getSize();
			Graphics2D g2d = (Graphics2D)g;
			
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0,0,d.width,d.height);
			
			
			
			if(series == null)
			{
				return;
			}
			
			
			int xDataMin,xDataMax,yDataMin,yDataMax;
			
			int maxCount = series.getMaximumCount();
			int binCount = series.getSampleCount();
			
			if(maxCount <= 0)
			{
				return;
			}
			
			xDataMin = 80;
			xDataMax = d.width - 15;
			
			int w = xDataMax - xDataMin;
			if(w < 20)
			{
				return;
			}
			
			yDataMin = 10;
			yDataMax = d.height - 30;
			// plotBottom sits 10 px above the baseline and is where a count of 1 (log 0) lands, so
			// a count-1 bar is still 10 px tall.
			int plotBottom = yDataMax - 10;
			
			int h = plotBottom - yDataMin;
			if(h < 20)
			{
				return;
			}
			
			
			double xScale = (double)w / (double)binCount;
			// v is maxCount rounded up to a power of ten, at least 10: for maxCount 350 it goes
			// 10, 100, 1000, and for 1000 it stays 1000.
			int v = 10;
			while(v < maxCount)
			{
				v *= 10;
			}
			
			
			// yScale is negative, so larger counts move up: with h 200 and v 1000 it is about
			// -66.7, so count 100 plots about 133 px above plotBottom and count v reaches
			// yDataMin.
			double yScale = h / (Math.log10(1.0) - Math.log10(v));
			double yOffset = plotBottom - yScale * Math.log10(1.0);
			
			g2d.setColor(Color.BLUE);
			
			int x,y;
			for(int i=0;i<binCount;i++)
			{
				int value = series.getCount(i);
				if(value < 1)
				{
					//0 or negative values can not be plotted
					continue;
				}
				
				g2d.setColor(series.getColor(i));
				
				// Each bar is 1 + xScale pixels wide, truncated, so neighbours overlap rather than
				// leave gaps: with xScale 2.5, bars start 2 or 3 px apart and are 3 px wide.
				x = xDataMin + (int)(i * xScale);
				y = (int)(Math.log10(value) * yScale + yOffset);
				g2d.fillRect(x, y, (int)(1.0 + xScale), yDataMax - y);
			}
			
			
			double minData = series.getMinimumValue();
			double maxData = series.getMaximumValue();
			
			double dataDelta = maxData - minData;
			if(dataDelta < 0.0001)
			{
				return;
			}
			
			g2d.setFont(FontSettings.chartFont);
			int fontHeight = g2d.getFontMetrics().getHeight();
			
	        g2d.setColor(Color.BLACK);
	        
			// One gridline and label for each power of ten from 1 up to v, with each label
			// right-aligned 3 px left of the plot.
			for(double d2 = 1.0;d2 <= v;d2 *= 10.0)
			{
				y = (int)(Math.log10(d2) * yScale + yOffset);
				g2d.drawLine(xDataMin,y,xDataMax,y);
				
				String s = Tools_Strings.doubleToString(d2,dataDelta,true);
				
				g2d.drawString(s,xDataMin-g2d.getFontMetrics().stringWidth(s)-3,y+fontHeight/2);
			}
			
				
			
			double xShift;
			double xFactor;
			
			xFactor = (w-1) / dataDelta;
				
				
			// With this shift, minData maps to xDataMin and maxData to xDataMin + w - 1.
			xShift = 0.0 - xFactor*minData;
			
			double step = AxisUtils.tickIncrement(dataDelta,10);
			// The int cast truncates toward zero: minData 3.7 with step 2 gives 2, left of the
			// data start, while -2.5 with step 1 gives -2.
			double dataStart = ((int)(minData / step))*step;
			

			int tickTop = yDataMax;
			int tickBottom = tickTop + 6;
			
			g2d.drawLine(xDataMin,yDataMax,xDataMax,yDataMax);
			
			
			int startX = -99999;
			for(double data=dataStart;data<maxData;data+=step)
			{
				g2d.setColor(Color.BLACK);
				String s = Tools_Strings.doubleToString(data,dataDelta,true);
				x = xDataMin + (int)(data*xFactor+xShift);
				g2d.drawLine(x,tickTop,x,tickBottom);
				
				
				
				int labelWidth = g2d.getFontMetrics().stringWidth(s);
				int labelX = x - labelWidth/2;
				
				//skip labels that would overlap the previous one
				if(labelX > startX+12)
				{
					// startX keeps the right edge of the last drawn label, and a new label is
					// drawn only if its left edge lies more than 12 px beyond it.
					startX = x + labelWidth/2;
					g2d.drawString(s,labelX,tickBottom+fontHeight);
				}
				
				g2d.setColor(host.gridLineColor);
				// The gridline runs from the baseline to the panel top in the host colour, after
				// the black tick.
				g2d.drawLine(x,yDataMax,x,0);
			}
			
				
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Dimension d = this.getSize();
			Graphics2D g2d = (Graphics2D)g;
			
			// The false case takes the log path, so everything below draws the linear chart.
			if(!logScale)
			{
				paintLogChart(g);
				return;
			}
			
			
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0,0,d.width,d.height);
			
			
			
			if(series == null)
			{
				return;
			}
			
			
			int xDataMin,xDataMax,yDataMin,yDataMax;
			
			int maxCount = series.getMaximumCount();
			int binCount = series.getSampleCount();
			
			if(maxCount <= 0)
			{
				return;
			}
			
			xDataMin = 80;
			xDataMax = d.width - 15;
			
			int w = xDataMax - xDataMin;
			if(w < 20)
			{
				return;
			}
			
			yDataMin = 10;
			yDataMax = d.height - 30;
			
			int h = yDataMax - yDataMin;
			if(h < 20)
			{
				return;
			}
			
			
			double xScale = (double)w / (double)binCount;
			// maxCount fills the full height: with h 300 and a maximum of 200, a count of 50 gives
			// a 75 px bar.
			double yScale = (double)h / (double)maxCount;
			
			g2d.setColor(Color.BLUE);
			
			int x,y;
			for(int i=0;i<binCount;i++)
			{
				int value = series.getCount(i);
				if(value <= 0)
				{
					//0 or negative values can not be plotted
					continue;
				}
				
				g2d.setColor(series.getColor(i));
				
				x = xDataMin + (int)(i * xScale);
				y = (int)(value * yScale);
				g2d.fillRect(x, yDataMax - y, (int)(1.0 + xScale), y);
			}
			
			
			double minData = series.getMinimumValue();
			double maxData = series.getMaximumValue();
			
			double dataDelta = maxData - minData;
			if(dataDelta < 0.0001)
			{
				return;
			}
			
			// The count gridlines step through increments derived from maxCount, stopping below
			// maxCount itself.
			double step = AxisUtils.tickIncrement(maxCount,10);
			
			g2d.setFont(FontSettings.chartFont);
			int fontHeight = g2d.getFontMetrics().getHeight();
			
			g2d.setColor(Color.BLACK);
			
			for(double v = step;v<maxCount;v+=step)
			{
				
				y = (int)(yDataMax - v * yScale);
				g2d.drawLine(xDataMin,y,xDataMax,y);
				
				
				String s2 = Tools_Strings.doubleToString(v,dataDelta,true);
				
				g2d.drawString(s2,xDataMin-g2d.getFontMetrics().stringWidth(s2)-3,y+fontHeight/2);
			}
			
				
			
			double xShift;
			double xFactor;
			xFactor = (w-1) / dataDelta;
			xShift = 0.0 - xFactor*minData;
			
			
			double xStep = AxisUtils.tickIncrement(dataDelta,10);
			double dataStart = ((int)(minData / xStep))*xStep;
			
			

			int tickTop = yDataMax;
			int tickBottom = tickTop + 6;
			
			g2d.drawLine(xDataMin,yDataMax,xDataMax,yDataMax);
			
			
			int startX = -99999;
			// The loop advances two increments at a time, so ticks and gridlines mark every other
			// step, for example 0, 10 and 20 when the step is 5.
			for(double data=dataStart;data<maxData;data = data + xStep + xStep)
			{
				g2d.setColor(Color.BLACK);
				
				String s = Tools_Strings.doubleToString(data,dataDelta,true);
				
				x = xDataMin + (int)(data*xFactor+xShift);
				g2d.drawLine(x,tickTop,x,tickBottom);
				
				
				int labelWidth = g2d.getFontMetrics().stringWidth(s);
				int labelX = x - labelWidth/2;
				
				//skip labels that would overlap the previous one
				if(labelX > startX+12)
				{
					startX = x + labelWidth/2;
					g2d.drawString(s,labelX,tickBottom+fontHeight);
				}
				g2d.setColor(host.gridLineColor);
				g2d.drawLine(x,yDataMax,x,0);
			}
			
				
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
