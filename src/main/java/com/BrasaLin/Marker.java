package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics2D;

/** The frame layer of a chart plot (ChartQueryPanel): the box around the data area and the least and greatest x and y at its corners. */
public class Marker implements ChartLayer {
	public Color color = Color.gray;

	@Override
	public double[] bounds() {
		return null;
	}

	@Override
	public void draw(Graphics2D g, ChartPlot plot) {
		int left = plot.pixelX(plot.minX), right = plot.pixelX(plot.maxX);
		int top = plot.pixelY(plot.maxY), bottom = plot.pixelY(plot.minY);
		g.setColor(color);
		g.drawRect(left, top, right - left, bottom - top);
		g.drawString(String.format("%.4g", plot.minX), left, bottom + 14);
		g.drawString(String.format("%.4g", plot.maxX), right - 40, bottom + 14);
		g.drawString(String.format("%.4g", plot.maxY), 2, top + 4);
		g.drawString(String.format("%.4g", plot.minY), 2, bottom);
	}
}
