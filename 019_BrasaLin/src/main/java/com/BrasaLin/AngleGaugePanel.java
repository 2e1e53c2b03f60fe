/*
 * Paints a round gauge: a background fill, a filled circle in the centre, and a pie wedge centred
 * on startAngle whose width is sweepAngle, plus an opposite wedge when mirrored is set; painting
 * errors go to ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class AngleGaugePanel extends JPanel 
	{
	public double startAngle = 0;
	public double sweepAngle = 45;
	public Color backgroundColor = Color.LIGHT_GRAY;
	public Color circleColor = Color.RED;
	public Color arcColor = Color.GREEN;
	public boolean mirrored = false;

	final GaugeHost host;
	
	protected AngleGaugePanel(GaugeHost hostRef)
		{
		host = hostRef;
		}


	@Override
	public void paintComponent(Graphics g) 
		{
		try
			{
			Dimension d = this.getSize();
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(backgroundColor);
			g2.fillRect(0, 0, d.width, d.height);
	
			int x = d.width / 2;
			int y = d.height / 2;
			// Leaves a 5-pixel margin inside the shorter half-side; a 200 by 100 panel gives
			// centre (100, 50) and r 45.
			int r = Math.min(x, y) - 5;
	
			g2.setColor(circleColor);
			g2.fillOval(x - r, y - r, 2 * r, 2 * r);
	
			g2.setColor(arcColor);
			// Java2D arcs sweep counterclockwise from ss, so starting half a sweep early centres
			// the wedge: startAngle 0, sweep 45 spans -22.5 to 22.5.
			double ss = startAngle - sweepAngle / 2;
			
			Arc2D.Double arc = new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, ss, sweepAngle, Arc2D.PIE);
			g2.fill(arc);

			if (!BuildOptions.skipMirror)
				{
				if (!mirrored) return;
				arc = new Arc2D.Double(x - r, y - r, 2 * r, 2 * r, 180 + startAngle - sweepAngle / 2, sweepAngle, Arc2D.PIE);
				}
			g2.fill(arc);
			}
		catch(Exception e)
			{
			ExceptionMonitor.add(e);		
			}
		}
	}
