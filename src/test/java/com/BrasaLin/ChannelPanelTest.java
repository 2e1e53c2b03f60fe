package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** ChannelPanel, the chart cell of the channel stacks (ColorPanelStack, ChannelPanelGrid, ...): its ranges follow its layers, and a map cell keeps one scale on both axes. */
public class ChannelPanelTest
{
	/** A profile 1000 m long between heights 0 and 140, values 1500 to 2500. */
	static ContourPlot profile()
	{
		ContourPlot p = new ContourPlot();
		p.layerCount = 1;
		p.length = 1000;
		p.minMean[0] = 1500; p.maxMean[0] = 2000; p.minMean[1] = 2400; p.maxMean[1] = 2500;
		p.minLevel = 0; p.maxLevel = 140;
		p.ready = true;
		return p;
	}

	static void paint(ChannelPanel cell, int width, int height)
	{
		cell.setSize(width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		cell.paint(image.createGraphics());
	}

	@Test
	public void stackCellFitsItsLayers() throws Exception
	{
		ColorPanelStack stack = new ColorPanelStack(2);
		ChannelPanel cell = stack.panels.get(0);
		cell.getCanvas().addLayer(profile(), ContourPlot.MODE_FILL);
		// the stack's own profile (not ready) and the profile drawn as a line widen nothing
		ContourPlot line = profile();
		line.length = 5000;
		cell.getCanvas().addLayer(line, ContourPlot.MODE_LINE);
		paint(cell, 300, 200);

		assertEquals(-50.0, cell.getMinX(), 1e-9);
		assertEquals(1050.0, cell.getMaxX(), 1e-9);
		assertEquals(140.0, cell.getMaxY(), 1e-9);
		assertEquals(1500.0, cell.colors.minValue(), 1e-9);
		assertEquals(2500.0, cell.colors.maxValue(), 1e-9);
	}

	@Test
	public void mapCellKeepsOneScale() throws Exception
	{
		ChannelPanel map = new ChannelPanel(true);
		map.addLayer(profile(), ContourPlot.MODE_FILL);
		paint(map, 400, 100);

		assertEquals(map.getXScale(), -map.getYScale(), 1e-9);
		// y (140 m over 100 pixels against 1100 m over 400) is widened about its middle
		assertEquals(1100.0 / 400 * 100, map.getMaxY() - map.getMinY(), 1e-6);
		assertEquals(70.0, (map.getMinY() + map.getMaxY()) / 2, 1e-6);
	}
}
