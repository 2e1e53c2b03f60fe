package com.BrasaLin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/** The outline of the project's area on the basemap (BasemapDialog): a closed polygon, drawn filled or as a line. */
public class BasemapLayer implements ChartLayer
{
	public boolean filled = false;
	public Color color = Color.BLACK;
	public int lineWidth = 1;
	protected double[][] outline;
	protected String name = "";
	protected String type = "";

	/** The corners of the outline: outline[0] the x values, outline[1] the y values. */
	public void setSource(double[][] outline) { this.outline = outline; }
	public void setName(String name) { this.name = name; }
	public void setType(String type) { this.type = type; }

	public double[] bounds()
	{
		if (outline == null || outline[0].length == 0)
			return null;
		double[] b = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (int i = 0; i < outline[0].length; i++)
		{
			b[0] = Math.min(b[0], outline[0][i]);
			b[1] = Math.max(b[1], outline[0][i]);
			b[2] = Math.min(b[2], outline[1][i]);
			b[3] = Math.max(b[3], outline[1][i]);
		}
		return b;
	}

	public void draw(Graphics2D g, ChartPlot plot)
	{
		if (outline == null)
			return;
		Polygon polygon = new Polygon();
		for (int i = 0; i < outline[0].length; i++)
			polygon.addPoint(plot.pixelX(outline[0][i]), plot.pixelY(outline[1][i]));
		g.setColor(color);
		g.setStroke(new BasicStroke(lineWidth));
		if (filled)
			g.fillPolygon(polygon);
		else
			g.drawPolygon(polygon);
	}
}
