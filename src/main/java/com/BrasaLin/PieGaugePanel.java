/*
 * Panel that paints a background rectangle, then a filled circle centred in the panel, then a pie
 * slice centred on startAngle and sweepAngle degrees wide; when inverted is set it paints a second
 * slice opposite the first. The public fields are read on each paint, so a change shows on the
 * next repaint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

/**
 * Draws a filled circle with a pie-shaped arc, optionally mirrored by 180 degrees.
 */
@SuppressWarnings("serial")
public class PieGaugePanel extends JPanel {

	public double startAngle = 0;
	public double sweepAngle = 45;
	
	public Color backgroundColor = Color.LIGHT_GRAY;
	public Color ovalColor = Color.RED;
	public Color arcColor = Color.GREEN;
	
	public boolean inverted = false;
	
	final GaugeContainer owner;

	protected PieGaugePanel(GaugeContainer o) {
		
		super();
		
		this.owner = o;
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
		try {
			
			Dimension dim = this.getSize();
			Graphics2D g2d = (Graphics2D)g;
	
			g2d.setColor(this.backgroundColor);
			g2d.fillRect(0, 0, dim.width, dim.height);
			
			int x = dim.width / 2;
			int y = dim.height / 2;
			// Radius is half the smaller side minus a 5-pixel margin, for example a 200 by 100
			// panel gives centre 100, 50 and radius 45.
			int r = (Math.min(x, y) - 5);
			
			// Oval
			g2d.setColor(this.ovalColor);
			g2d.fillOval(x - r, y - r, r * 2, r * 2);
			
			g2d.setColor(this.arcColor);
			
			// Arc2D angles are degrees counter-clockwise from three o'clock; subtracting half the
			// sweep centres the slice, so startAngle 90 with sweep 45 covers 67.5 to 112.5.
			Arc2D.Double arc2D = new Arc2D.Double(
				x - r, y - r, r * 2, r * 2,
				this.startAngle - (this.sweepAngle / 2), 
				this.sweepAngle, Arc2D.PIE);
			
			g2d.fill(arc2D);
			
			if (this.inverted) {
				
				// Same slice turned by 180 degrees, for example 247.5 to 292.5 for the values
				// above.
				arc2D = new Arc2D.Double(
					x - r, y - r, r * 2, r * 2, 
					180 + this.startAngle - (this.sweepAngle / 2), 
					this.sweepAngle, Arc2D.PIE);
				
				g2d.fill(arc2D);
				
			}
			
		} catch (Exception e) { ExceptionMonitor.add(e); }
		
    }
	
}
