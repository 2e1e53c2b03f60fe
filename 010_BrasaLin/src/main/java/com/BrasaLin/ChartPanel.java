/*
 * Swing panel that draws a chart. On each paint it asks its ChartRenderer for an image sized to
 * the panel and the stored value range, then draws that image at the panel's top-left corner. The
 * setters either pass a colour or title to the renderer or store new range bounds. Every method
 * reports failures to ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

//************************************************
public class ChartPanel extends JPanel
//************************************************
{
	/**
	 * One renderer serves every paint, so changes made through setColor and setTitle show on the
	 * next repaint.
	 */
	protected ChartRenderer renderer;
	protected double minValue;
	protected double maxValue;

	//===============================================
	public ChartPanel()
	//===============================================
	{
		super();

		renderer = new ChartRenderer();
		// The range defaults to 0 to 100 until setRange is called.
		minValue = 0.0;
		maxValue = 100.0;

	} // ChartPanel

	//===============================================
	public void setColor(Color color)
	//===============================================
	{
		try
		{
			// A null colour is ignored, so the renderer keeps its current colour.
			if (color != null)
				renderer.color = color;
		}
		catch (Exception ex)
			{ ExceptionMonitor.add(ex); }

	} // setColor

	//===============================================
	public void setTitle(String text)
	//===============================================
	{
		try
			{ renderer.setTitle(text); }
		catch (Exception ex)
			{ ExceptionMonitor.add(ex); }

	} // setTitle

	//===============================================
	public void setRange(double minValue, double maxValue)
	//===============================================
	{
		try
		{
			this.minValue = minValue;
			this.maxValue = maxValue;
			// Repainting makes paintComponent render again with the new bounds. setColor and
			// setTitle do not repaint.
			repaint();
		}
		catch (Exception ex)
			{ ExceptionMonitor.add(ex); }

	} // setRange

	//===============================================
	public void paintComponent(Graphics graphics)
	//===============================================
	{
		try
		{
			Dimension dim = this.getSize();
			// A new image is rendered on every paint at the panel's current size.
			Image image = renderer.render(dim.width, dim.height, minValue, maxValue);
			((Graphics2D) graphics).drawImage(image, 0, 0, null);

		}
		catch (Exception ex)
			{ ExceptionMonitor.add(ex); }

	} // paintComponent

} // ChartPanel
