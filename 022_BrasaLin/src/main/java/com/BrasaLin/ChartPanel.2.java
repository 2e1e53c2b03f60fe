package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ChartPanel extends JPanel{
public boolean barMode = true;
protected DataSeries2 series;
	
	final ChartTheme palette;
	
	public ChartPanel(ChartTheme p)
	{
		super();
		palette = p;
	}
	public void refresh()
	{
		try
		{
			repaint();
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	public void setSeries(DataSeries2 s)
	{
		series = s;
		repaint();
	}
	
	protected void paintLogScale(Graphics g_)
	{
		try
		{
		Dimension size = this.getSize();
		Graphics2D g = (Graphics2D)g_;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		if(series == null)return;
		int xIncrement = series.getPeak();
		int numPoints = series.getSize();
		if(xIncrement <= 0)return;
		int startX = 80;
		int endX = size.width-15;
		int widthX = (endX - startX);
		if(widthX < 20)return;
		int startY = 10;
		int endY = size.height-30;
		// the value 1 is placed 10 pixels above the x axis
		int bottomY = endY-10;
		int heightY=bottomY-startY;
		if(heightY < 20)return;
		double dx = (double)widthX/(double)numPoints;
		
		int peakVal = 10;
		
		while(peakVal < xIncrement)
		{
			peakVal *= 10;
		}

		double pxPerDBase10 = heightY/(Math.log10(1) - Math.log10(peakVal));
		double pxYofZeroDB = bottomY - pxPerDBase10 * Math.log10(1);

		g.setColor(Color.BLUE);
		
		int i=0;
		while(i < numPoints)
		{
			int val = series.getValue(i);
			int dupx,lx,ly;
			
			if(val >= 1)
			{
				g.setColor(series.getColor(i));
				dupx = (int)(i*dx);
				lx = startX + dupx;
				ly = (int)(Math.log10((double) val)*pxPerDBase10 + pxYofZeroDB);
				int recHeight = endY - ly;// height
				g.fillRect(lx, ly, (int)(1 + dx), recHeight);
			}
			i++;
		}

		//now draw axis labels on YAxis
		double minX = series.getMin();
		double maxX = series.getMaxValue();
		
		double __xx = maxX-minX;
		if(__xx < 0.0001)return;
		
		g.setFont(ChartFonts.font);
		int labelHeight=g.getFontMetrics().getHeight();
		
		g.setColor(Color.BLACK);
		double dB=1;
		while(dB <= peakVal)
		{
			int ly = (int)(Math.log10(dB)*pxPerDBase10 + pxYofZeroDB);
			String s = "";

			g.drawLine(startX, ly, endX, ly);
			s = Tools_Strings.doubleToString(dB, __xx, true);
			g.drawString(s, (startX-(g.getFontMetrics().stringWidth(s)))-3, ly+labelHeight/2);
			dB*=10;
		}
		
		
		//Now draw X values
		double __x0_ = widthX-1;
		__x0_ /= (maxX-minX);
		double xInterceptD = 0 - __x0_*minX;
		
		double xStep = Tools_Arithmetic.niceStep(maxX-minX, 10);
		int newMinXInt = (int)(minX/xStep);
		double xVal = newMinXInt * xStep;
		
		int ly = endY+6;
		
		g.drawLine(startX, endY, endX, endY);
		String s="";
		int lastImg2Right = -99999;
		
		while(xVal < maxX)
		{
			g.setColor(Color.BLACK);
			s = Tools_Strings.doubleToString(xVal, maxX-minX, true);
			int y1 = ly;
			int x1 = startX + (int)(xVal * __x0_ + xInterceptD);
			g.drawLine(x1, endY, x1, y1);
			int tw = g.getFontMetrics().stringWidth(s);
			int imgX = x1-(tw/2);
			
			// skip labels that would overlap the previous one
			if(imgX > lastImg2Right + 12)
			{
				lastImg2Right = x1 + tw/2;
				g.drawString(s, imgX, y1+labelHeight);
			}
			
			g.setColor(palette.gridColor);
			g.drawLine(x1, endY, x1, 0);
			
			xVal += xStep;
		}
		}
		catch(Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
	
	
	
@Override
public void paintComponent(Graphics g_)
{
	try
	{
	Dimension size = this.getSize();
	Graphics2D g = (Graphics2D)g_;
	if(this.barMode == false)
	{
		paintLogScale(g_);
		return;
	}
	g.setColor(Color.WHITE);
	g.fillRect(0, 0, size.width, size.height);
	if(series == null) return;
	int xIncrement = series.getPeak();
	int numPoints = series.getSize();
	if(xIncrement <= 0) return;
	int startX = 80;
	int endX = size.width-15;
	int widthX = (endX - startX);
	if(widthX < 20) return;
	
	//make room at top
	int startY = 10;
	
	//make room at bottom for x values
	int endY = size.height-30;
	int heightY=endY-startY;
	if(heightY < 20) return;
	
	double dx = (double)widthX/(double)numPoints;
	
	double dy = (double)heightY/(double)xIncrement;
	
	//now plot items from series
	g.setColor(Color.BLUE);
	
	int i=0;
	while(i < numPoints)
	{
		int val = series.getValue(i);
		if(val > 0)
		{
			int recHeight, dupx,lx,ly;
			g.setColor(series.getColor(i));
			dupx = (int)(i*dx);
			lx = startX + dupx;
			recHeight = (int)(val*dy);
			ly = endY-recHeight;
			g.fillRect(lx, ly, (int)(1 + dx), recHeight);
		}
		i++;
	}

	//now draw axis labels on YAxis
	double minX = series.getMin();
	double maxX = series.getMaxValue();
	
	double __xx = maxX-minX;
	if(__xx < 0.0001) return;
	double xStep = Tools_Arithmetic.niceStep(xIncrement, 10);
	double xVal = xStep;
	g.setFont(ChartFonts.font);
	int labelHeight=g.getFontMetrics().getHeight();
	
	g.setColor(Color.BLACK);
	while(xVal < xIncrement)
	{
		int ly = (int)(endY - xVal * dy);
		String s = "";

		g.drawLine(startX, ly, endX, ly);
		s = Tools_Strings.doubleToString(xVal, __xx, true);
		g.drawString(s, (startX-(g.getFontMetrics().stringWidth(s)))-3, ly+labelHeight/2);
		xVal+=xStep;
	}
	
	//Now draw X values
	double __x0_ = widthX-1;
	__x0_ /= (maxX-minX);
	double xInterceptD = 0 - __x0_*minX;
	
	xStep = Tools_Arithmetic.niceStep(maxX-minX, 10);
	int newMinXInt = (int)(minX/xStep);
	xVal = newMinXInt * xStep;
	
	int ly = endY+6;
	
	g.drawLine(startX, endY, endX, endY);
	String s="";
	double x2 = 0;
	int lastImg2Right = -99999;
	
	while(xVal < maxX)
	{
		g.setColor(Color.BLACK);
		x2 = xVal;
		s = Tools_Strings.doubleToString(x2, maxX-minX, true);
		int y1 = ly;
		int x1 = startX + (int)(x2 * __x0_ + xInterceptD);
		g.drawLine(x1, endY, x1, y1);
		int tw = g.getFontMetrics().stringWidth(s);
		int imgX = x1-(tw/2);
		
		// skip labels that would overlap the previous one
		if(imgX > lastImg2Right + 12)
		{
			lastImg2Right = x1 + tw/2;
			g.drawString(s, imgX, y1+labelHeight);
		}
		
		g.setColor(palette.gridColor);
		g.drawLine(x1, endY, x1, 0);
		
		xVal += xStep;
		xVal += xStep;
	}
	}
	catch(Exception e)
	{
		ExceptionMonitor.add(e);
	}
}

}
