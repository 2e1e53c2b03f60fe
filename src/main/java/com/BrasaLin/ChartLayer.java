package com.BrasaLin;

import java.awt.Graphics2D;

/** A layer a chart plot (ChartPlot) draws: its data range and its drawing. */
public interface ChartLayer
	{
	/** The least and greatest x and y of the layer's data ({minX, maxX, minY, maxY}), null when it has none. */
	double[] bounds();

	/** Draws the layer on the plot, mapping data to pixels through the plot. */
	void draw(Graphics2D g, ChartPlot plot);
	}
