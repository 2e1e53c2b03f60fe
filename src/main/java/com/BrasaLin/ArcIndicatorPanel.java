/*
 * Paints a round indicator. The whole panel is filled with backgroundColor, then a centred disc in
 * fillColor, then a pie wedge in arcColor. The wedge is centred on startAngle and spans sweepAngle
 * degrees. When flipped is set, a second wedge is drawn on the opposite side. Any exception thrown
 * while painting is handed to ExceptionMonitor instead of propagating out of the Swing paint call.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

// arc panel


public class ArcIndicatorPanel extends JPanel
{
	public double startAngle=0.000;
	public double sweepAngle=45.000;
	public Color backgroundColor=Color.LIGHT_GRAY;
	public Color fillColor=Color.RED;
	public Color arcColor=Color.GREEN;
	public boolean flipped=false;

	final GaugeContainer owner;

	protected ArcIndicatorPanel(GaugeContainer c)
	{
		super();
		owner=c;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		try {

			Dimension S=getSize();
			Graphics2D g2d=(Graphics2D)g;

			g2d.setColor(backgroundColor);
			g2d.fillRect(0,0,S.width,S.height);

			int cx=S.width/2;
			int cy=S.height/2;
			// The radius is half the smaller side minus a 5-pixel margin; a 200x100 panel gives
			// cx=100, cy=50 and radius=45.
			int radius=Math.min(cx,cy)-5;

			g2d.setColor(fillColor);
			g2d.fillOval(cx-radius,cy-radius,2*radius,2*radius);
			g2d.setColor(arcColor);

			// Arc2D takes degrees counterclockwise from three o'clock, so subtracting half the
			// sweep centres the wedge on startAngle; startAngle 0 with sweep 45 covers -22.5 to
			// 22.5.
			Arc2D.Double arc=new Arc2D.Double(
				cx-radius,cy-radius,2*radius,2*radius,
				startAngle-sweepAngle/2.000,
				sweepAngle,
				Arc2D.PIE
			);
			g2d.fill(arc);

			if (PanelFlow.bypass) {
				g2d.fill(arc);
			} else if (flipped) {
				// Adding 180 degrees centres the mirror wedge opposite the first one, with the
				// same sweep.
				arc=new Arc2D.Double(
					cx-radius,cy-radius,2*radius,2*radius,
					180.000+startAngle-sweepAngle/2.000,
					sweepAngle,
					Arc2D.PIE
				);
				g2d.fill(arc);
			}

		} catch (Exception ex) {
			ExceptionMonitor.add(ex);
		}
	}
}
