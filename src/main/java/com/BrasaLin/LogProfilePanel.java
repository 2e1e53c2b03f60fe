package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class LogProfilePanel extends JPanel
	implements MouseMotionListener
{
	//member vars...
	public int xPositions[] = new int[100];
	public ValueHistogram profile = null;
	public Color barColor;
	public boolean dirty = false;
	public GenericObjectListener listeners = new GenericObjectListener();
	public int selectedIndex = 0;
	final SelectionPanel parent;
	
	public LogProfilePanel(final SelectionPanel owner) {
		super();
		parent = owner;
		addMouseMotionListener(this);
	}
	@Override
	public void paintComponent(Graphics g)
	{
		//always paint...
		try
		{
			dirty = false;
			Dimension size = getSize();
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(barColor);
			g2.fillRect(0,0,size.width,size.height);
			//check...
			if(profile == null) return;
			//parms...
			int y0 = 0;
			int leftSpace = 90;
			int bottomSpace = 40;
			int groupWidth = Math.max((size.width-leftSpace) / profile.counts.length,5);
			//calculate width of bar...
			int barWidth = groupWidth - 3;
			//ensure odd length...
			if(barWidth % 2 == 0)
			{
				++barWidth;
			}
			int barWidth2 = barWidth / 2;
			int gap = groupWidth - barWidth;
			//find the largest value...
			int maxVal = profile.maxCount();
			int topBase = 10;
			while(maxVal > topBase)
			{
				topBase*=10;
			}
			//setup the logarithmic range of the scale
			int yOrigin = size.height - bottomSpace;
			int yLow = yOrigin-7;
			int yHigh = y0 + 7;
			double scale = (yHigh-yLow) / Math.log10((double)topBase);
			double xOrigin = (double)yLow;
			//get the font height...
			int ascent = g2.getFontMetrics().getHeight();
			//add the log10 lines for each order of magnitude...
			for(int i = 1; i <= topBase; i *= 10)
			{
				//add the line...
				int y = (int)( xOrigin + scale * Math.log10(i) );
				g2.setColor(Color.LIGHT_GRAY);
				g2.drawLine(leftSpace,y,size.width,y);
				//add the label for the log line...
				String text = Integer.toString(i);
				int w = g2.getFontMetrics().stringWidth(text);
				g2.setColor(Color.black);
				g2.drawString(text,leftSpace-w-3,y+4);
			}
			//add the column axes...
			g2.setColor(Color.LIGHT_GRAY);
			g2.drawLine(leftSpace,y0,leftSpace,yOrigin);
			g2.drawLine(leftSpace,yOrigin,size.width,yOrigin);
			//resize the position store if needed...
			if(xPositions.length != profile.counts.length) xPositions = new int[profile.counts.length];
			//set the location of the first bar...
			int x = leftSpace+1+groupWidth/2;
			int idxScroll = -9999;
			for(int i = 0; i < profile.counts.length; ++i)
			{ 
				//save the location...
				xPositions[i] = x; 
				//draw the bar only for counts of at least 1...
				if(profile.counts[i] >= 1)
				{
					//get the height of the bar...
					int h = (int)( Math.log10(profile.counts[i]) * scale + xOrigin );
					//fill color the bar...
					g2.setColor(Color.BLUE);
					for(int j = -barWidth2; j <= barWidth2; ++j) g2.drawLine(x+j,yOrigin,x+j,h);
				}
				//add the label...
				String text = Integer.toString(i+1);
				int w = g2.getFontMetrics().stringWidth(text);
				int y = yOrigin+2+ascent;
				int posX = x - w/2;
				//only draw the label if it does not overlap the previous one
				if(posX > idxScroll)
				{
					//add the text...
					g2.setColor(Color.black);
					g2.drawString(text,posX,y);
					idxScroll = posX + w + 12;
				}
				x += groupWidth;
			}
			//add the label for the x-axis...
			g2.setColor(Color.black);
			g2.drawString(strings,size.width/2,size.height-3);
			//bar positions are known, allow mouse selection...
			dirty = true;
		}
		catch(Exception err)
		{
			ExceptionMonitor.add(err);
		}
	}
	@Override
	public void mouseDragged(MouseEvent e) {}
	@Override
	public void mouseMoved(MouseEvent e) {
		try
		{
			//check...
			int min = dirty ? 100000 : 0;
			if(min == 0) return;
			//find the bar nearest the mouse...
			selectedIndex = 0;
			for(int i = 0; i < xPositions.length; ++i)
			{
				int offset = Math.abs(e.getX() - xPositions[i]);
				if(offset < min) {
					min = Math.abs(e.getX()-xPositions[i]);
					selectedIndex = i;
				}
			}
			//broadcast the mouse position...
			listeners.broadcast(this,null);
		}
		catch(Exception err) {
			ExceptionMonitor.add(err);
		}
	}

	//****************************************************************************************************************************	
	private static final String strings; static {
	strings = decode("");
	}

	//strings are stored XOR-masked with a five-entry key
	private static String decode(final String text)
	{
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; ++i)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 93; break;
				case 1: key = 51; break;
				case 2: key = 33; break;
				case 3: key = 25; break;
				default: key = 17; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	//****************************************************************************************************************************
	
}
