/*
 * Swing panel that paints a gauge: a filled circle centred in the panel and a pie wedge of
 * sweepAngle degrees centred on startAngle. An opposite wedge is added when mirrored is set and
 * RenderFlags.mode is 0. The public fields are read on every paint, so callers change them and
 * then repaint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PieGaugePanel extends javax.swing.JPanel
{
	public double startAngle = 0;
	public double sweepAngle = 45;
	public java.awt.Color backgroundColor = java.awt.Color.LIGHT_GRAY;
	public java.awt.Color fillColor = java.awt.Color.RED;
	public java.awt.Color arcColor = java.awt.Color.GREEN;
	public boolean mirrored = false;

	final GaugeContainer owner;

	protected PieGaugePanel(GaugeContainer owner)
	{
		super();
		this.owner = owner;
	}



	public void paintComponent(java.awt.Graphics gg)
	{
		try
		{
			java.awt.Dimension size = getSize();

			java.awt.Graphics2D g2 = (java.awt.Graphics2D)gg;

			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, size.width, size.height);

			int x = size.width / 2;
			int y = size.height / 2;
			// The radius leaves a 5-pixel margin on the shorter side: a 200x100 panel gives r = 45
			// and a 90-pixel box at (55, 5).
			int r = Math.min(x, y) - 5;
			x = x - r;
			y = y - r;
			g2.setColor(fillColor);
			g2.fillOval(x, y, r * 2, r * 2);
			g2.setColor(arcColor);

			// Arc type 2 is Arc2D.PIE. The wedge starts half a sweep before startAngle, so the
			// defaults 0 and 45 fill from -22.5 to 22.5 degrees.
			java.awt.geom.Arc2D.Double arc = new java.awt.geom.Arc2D.Double(x, y, r * 2, r * 2, startAngle - sweepAngle / 2.0D, sweepAngle, 2);
			g2.fill(arc);
			if (RenderFlags.mode != 0) {
				g2.fill(arc);
			}
			else if (mirrored) {
				// The mirrored wedge is the same wedge turned 180 degrees, so it points the
				// opposite way.
				arc = new java.awt.geom.Arc2D.Double(x, y, r * 2, r * 2, 180.0D + startAngle - sweepAngle / 2.0D, sweepAngle, 2);
				g2.fill(arc);
			}
		}
		catch (Exception localException)
		{
			ExceptionMonitor.add(localException);
		}
	}
}
