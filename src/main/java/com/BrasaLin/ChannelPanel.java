package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A chart cell: it holds Plottable layers, each added with the number it is drawn as (handed back
 * to the layer in every call), fits its ranges to what the layers hold (expandRanges for x and y,
 * expandRange for the values their colours span), and draws the layers in the order they were added,
 * pass after pass. A map cell (made with true) keeps one scale on both axes. The parts name the
 * cell and its drawing area in many ways (getCanvas, getView, getLayers, getPlot ...): these
 * are all the cell itself.
 */
public class ChannelPanel extends Chart
{
	protected ArrayList<Plottable> layers = new ArrayList<Plottable>();
	protected ArrayList<Integer> numbers = new ArrayList<Integer>();

	/** The colours of the values the layers draw. */
	public DataView colors = new DataView(64);

	public ChannelPanel(boolean map)
	{
		setBackground(Color.WHITE);
		setOrientation(map ? AxisOrientation.Basemap : AxisOrientation.Normal);
	}

	// ----------------------------------------------------------------------------------
	// Layers
	// ----------------------------------------------------------------------------------
	/** Adds a layer, drawn as number (the layer is handed that number back when it draws). */
	public void addLayer(Plottable layer, int number)
	{
		layers.add(layer);
		numbers.add(number);
	}

	/** Removes all layers (a panel that draws its grid anew starts from an empty cell). */
	public void clear()
	{
		layers.clear();
		numbers.clear();
	}

	/** Draws the layers anew (the ranges are fitted to them again). */
	public void refresh()
	{
		repaint();
	}

	/** Sets the colour the cell is filled with. */
	public void setHighlight(Color color)
	{
		setBackground(color);
		repaint();
	}

	// ----------------------------------------------------------------------------------
	// The names the parts give the members above
	// ----------------------------------------------------------------------------------
	public ChannelPanel getCanvas() { return(this); }
	public ChannelPanel canvas() { return(this); }
	public ChannelPanel painters() { return(this); }
	public ChannelPanel getView() { return(this); }
	public ChannelPanel getPlot() { return(this); }
	public ChannelPanel getLayers() { return(this); }
	public ChannelPanel getModel() { return(this); }
	public ChannelPanel getLayerStack() { return(this); }
	public void add(Plottable layer, int number) { addLayer(layer, number); }
	public void redraw() { refresh(); }
	public void update() { refresh(); }

	// ----------------------------------------------------------------------------------
	// Ranges
	// ----------------------------------------------------------------------------------
	/** Fits the x and y ranges and the colours' value range to what the layers hold. */
	protected void fitRanges() throws Exception
	{
		Range_Double x = new Range_Double();
		Range_Double y = new Range_Double();
		Range_Double values = new Range_Double();
		for (int i = 0; i < layers.size(); i++)
		{
			Plottable layer = layers.get(i);
			int number = numbers.get(i);
			if (layer.isLayerHidden(number))
			{
				continue;
			}
			layer.expandRanges(x, y, number);
			layer.expandRange(values, number);
		}
		if (values.rangeValid())
		{
			colors.setRange(values.rangeMin(), values.rangeMax());
		}
		if (x.rangeValid())
		{
			setRangeX(x.rangeMin(), x.rangeMax());
		}
		if (y.rangeValid())
		{
			setRangeY(y.rangeMin(), y.rangeMax());
		}
	}

	/** A map cell widens its narrower range so that a pixel spans as much along x as along y. */
	protected void keepAspect()
	{
		if (orientation != AxisOrientation.Basemap || getWidth() <= 0 || getHeight() <= 0)
		{
			return;
		}
		double perPixel = Math.max((maxX - minX) / getWidth(), (maxY - minY) / getHeight());
		if (perPixel <= 0)
		{
			return;
		}
		double cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
		minX = cx - perPixel * getWidth() / 2;
		maxX = cx + perPixel * getWidth() / 2;
		minY = cy - perPixel * getHeight() / 2;
		maxY = cy + perPixel * getHeight() / 2;
	}

	// ----------------------------------------------------------------------------------
	// Drawing
	// ----------------------------------------------------------------------------------
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		try
		{
			fitRanges();
			keepAspect();
			rebuild();

			PaintContext context = new PaintContext();
			context.chart = this;
			context.dataView = colors;
			context.graphics = (Graphics2D)g;

			int passes = 1;
			for (int i = 0; i < layers.size(); i++)
			{
				passes = Math.max(passes, layers.get(i).getPassCount(numbers.get(i)));
			}
			for (int pass = 0; pass < passes; pass++)
			{
				context.pass = pass;
				context.renderPass = pass;
				for (int i = 0; i < layers.size(); i++)
				{
					int number = numbers.get(i);
					if (layers.get(i).isLayerHidden(number))
					{
						continue;
					}
					context.layer = i;
					layers.get(i).paint(context, number);
				}
			}
		}
		catch (Exception e)
		{
			ExceptionMonitor.add(e);
		}
	}
}
