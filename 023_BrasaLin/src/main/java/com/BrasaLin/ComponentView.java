package com.BrasaLin;

import javax.swing.JComponent;

public class ComponentView
{
	public JComponent component;
	public double zoom;
	public int gridX;
	public int gridY;
	public int cellSize;
	final ChartModel3 owner;
	public ComponentView(ChartModel3 chartModel3, JComponent component, double zoom)
	{
		owner = chartModel3;
		this.component = null;
		this.zoom = 100;
		this.zoom = Math.max(zoom, 2);
		this.component = component;

	}
}
