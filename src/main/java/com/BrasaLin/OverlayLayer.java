/*
 * Groups chart layers into one: bounds merges their extents and draw paints them in list order,
 * both only while enabled.
 */
package com.BrasaLin;

import java.awt.Graphics2D;
import java.util.ArrayList;

/** The optional layers the basemap (BasemapDialog) draws over the project's outline, shown while enabled. */
public class OverlayLayer implements ChartLayer
{
	public boolean enabled = true;
	public ArrayList<ChartLayer> layers = new ArrayList<ChartLayer>();

	public double[] bounds()
	{
		double[] range = null;
		for (ChartLayer layer : layers)
		{
			double[] b = enabled ? layer.bounds() : null;
			if (b == null)
				continue;
			// The first extent found is copied, so merging never alters a layer's own array;
			// elements 0 and 2 keep minima, 1 and 3 maxima, so [0,10,5,8] and [-2,4,6,9] give
			// [-2,10,5,9]; null stays when disabled or no layer has bounds.
			if (range == null)
				range = b.clone();
			range[0] = Math.min(range[0], b[0]);
			range[1] = Math.max(range[1], b[1]);
			range[2] = Math.min(range[2], b[2]);
			range[3] = Math.max(range[3], b[3]);
		}
		return range;
	}

	public void draw(Graphics2D g, ChartPlot plot)
	{
		if (enabled)
			for (ChartLayer layer : layers)
				layer.draw(g, plot);
	}
}
