package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class GaugePanel extends JPanel
{
	public double startAngle = 0;     // Starting angle of the pie slice
	public double sweepAngle = 45;      // Sweep angle of the pie slice
	public Color backgroundColor = Color.LIGHT_GRAY; // Background color of the pie chart
	public Color pieColor = Color.RED;
	public Color arcColor = Color.GREEN;
	public boolean mirrored = false;
	final GaugeContainer owner;

	protected GaugePanel(GaugeContainer owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		try
		{
			Dimension size = getSize();
			Graphics2D g2d = (Graphics2D) g;
			g2d.setColor(backgroundColor); // Set the background color
			g2d.fillRect(0, 0, size.width, size.height); // Fill the background

			int radius = Math.min(size.width / 2, size.height / 2) - 5; // Radius of the pie
			int x = size.width / 2 - radius;  // Left edge of the pie's bounding box
			int y = size.height / 2 - radius; // Top edge of the pie's bounding box
			g2d.setColor(pieColor);
			g2d.fillOval(x, y, 2 * radius, 2 * radius);
			g2d.setColor(arcColor);

			Arc2D arc = new java.awt.geom.Arc2D.Double(size.width / 2 - radius, size.height / 2 - radius,
					2 * radius, 2 * radius, startAngle - sweepAngle / 2.0, sweepAngle,
					java.awt.geom.Arc2D.PIE);
			g2d.fill(arc);

			if (BuildFlags.level == 0 && mirrored) {
				arc = new java.awt.geom.Arc2D.Double(size.width / 2 - radius, size.height / 2 - radius,
						2 * radius, 2 * radius, 180.0 + startAngle - sweepAngle / 2.0, sweepAngle,
						java.awt.geom.Arc2D.PIE);
				g2d.fill(arc);
			}
		}
		catch (Exception e) {
			ExceptionMonitor.add(e);
		}
	}
}
