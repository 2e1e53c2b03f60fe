/*
 * Swing panel that paints a chart image from its ChartRenderer, sized to the panel and bounded by
 * the stored value range. setColor and setTitle pass values straight to the renderer, while
 * setRange stores the bounds and asks for a repaint. Exceptions go to ExceptionMonitor and are not
 * thrown.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ChartPanel extends JPanel 
{
	protected ChartRenderer renderer = new ChartRenderer ();
	protected double rangeMin = 0;
	protected double rangeMax = 100;
	
	public void setColor (Color colorFrom)
	{
		try
		{
			// A null color is ignored and the renderer keeps its current color. Neither this
			// setter nor setTitle asks for a repaint.
			if (colorFrom != null)
				renderer.color = colorFrom;
		}
		catch (Exception e) {ExceptionMonitor.add (e);}
	}
	
	public void setTitle (String titleFrom)
	{
		try
		{
			renderer.setTitle(titleFrom);
		}
		catch (Exception e) {ExceptionMonitor.add (e);}
	}
	
	public void setRange (double min, double max)
	{
		try
		{
			rangeMin = min;
			rangeMax = max;
	
			this.repaint();
		}
		catch (Exception e) {ExceptionMonitor.add (e);}
	}
	
	@Override
	public void paintComponent (Graphics g)
	{
		try
		{
			Dimension dim = this.getSize();
			Graphics2D g2d = (Graphics2D) g;
			// render is called on every paint with the panel's current width and height, so the
			// image follows resizes.
			g2d.drawImage (renderer.render (dim.width, dim.height, rangeMin, rangeMax), 0, 0, null); 	
		}
		catch (Exception e) {ExceptionMonitor.add (e);}
	}
}
