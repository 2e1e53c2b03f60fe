package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPanel;

/** One plot of a stack of plots (AxisPanelStack): draws its layers, lowest z first, over the data range of all of them. */
public class ChartPlot extends JPanel
	{
	/** How the plot scales. */
	public static class Settings
		{
		public ChartMode mode = ChartMode.Normal;
		public void setMode(ChartMode mode) { this.mode = mode; }
		public ChartMode getMode() { return mode; }
		}

	protected Settings settings = new Settings();
	protected ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();
	protected ArrayList<Integer> depths = new ArrayList<Integer>();
	/** The data range drawn: least and greatest x, least and greatest y. */
	public double minX = 0, maxX = 1, minY = 0, maxY = 1;
	public boolean interactive = true;
	public int margin = 20;

	public ChartPlot()
		{
		setBackground(Color.white);
		}

	public Settings getSettings() { return settings; }

	public ArrayList<ChartLayer> getLayers() { return layers; }

	/** Removes all layers. */
	public void clear()
		{
		layers.clear();
		depths.clear();
		repaint();
		}

	/** Adds the layer at depth z (lower z draws first). */
	public void addLayer(ChartLayer layer, int z)
		{
		int index = 0;
		while (index < depths.size() && depths.get(index) <= z)
			index++;
		layers.add(index, layer);
		depths.add(index, z);
		repaint();
		}

	/** Fits the data range to the layers' data (in Normal mode). */
	public void fit()
		{
		if (settings.mode != ChartMode.Normal)
			return;
		double[] range = null;
		for (ChartLayer layer : layers)
			{
			double[] b = layer.bounds();
			if (b == null)
				continue;
			if (range == null)
				range = b.clone();
			else
				{
				range[0] = Math.min(range[0], b[0]);
				range[1] = Math.max(range[1], b[1]);
				range[2] = Math.min(range[2], b[2]);
				range[3] = Math.max(range[3], b[3]);
				}
			}
		if (range == null)
			return;
		minX = range[0];
		maxX = range[1] > range[0] ? range[1] : range[0] + 1;
		minY = range[2];
		maxY = range[3] > range[2] ? range[3] : range[2] + 1;
		}

	/** The pixel column of data x. */
	public int pixelX(double x) { return margin + (int)Math.round((x - minX) / (maxX - minX) * (getWidth() - 2 * margin)); }

	/** The pixel row of data y (greater y higher up). */
	public int pixelY(double y) { return getHeight() - margin - (int)Math.round((y - minY) / (maxY - minY) * (getHeight() - 2 * margin)); }

	@Override
	protected void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		fit();
		for (ChartLayer layer : layers)
			layer.draw((Graphics2D)g, this);
		}
	}
