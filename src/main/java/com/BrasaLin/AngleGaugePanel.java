/*
 * Paints a round gauge: a red disc filling most of the panel, with a green pie sector centred on
 * startAngle and sweepAngle degrees wide. When mirrored is set, a second sector is drawn opposite
 * the first. Callers change the public fields, and the next paint shows them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class AngleGaugePanel extends JPanel {
    public double startAngle = 0;
    public double sweepAngle = 45;
    public Color backgroundColor = Color.LIGHT_GRAY;
    public Color redColor = Color.RED;
    public Color greenColor = Color.GREEN;
    protected AngleGaugePanel(GaugeContainer o) {
        super();
        owner = o;
    }

    public boolean mirrored = false;

    final GaugeContainer owner;
    @Override
    public void paintComponent(Graphics g) {
        try {
            Dimension size = getSize();
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(backgroundColor);
            g2.fillRect(0, 0, size.width, size.height);

            int centerX = size.width / 2;
            int centerY = size.height / 2;
            // The disc leaves a 5 px margin inside the smaller half-dimension, so a 200 by 120
            // panel is centred at (100, 60) with radius 55.
            int radius = Math.min(centerX, centerY)-5;
            g2.setColor(redColor);
            g2.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
            g2.setColor(greenColor);
            // The sector starts half the sweep before startAngle, so the defaults 0 and 45 cover
            // -22.5 to 22.5 degrees, measured counterclockwise from three o'clock.
            Arc2D arc = new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius, startAngle - sweepAngle/2, sweepAngle, Arc2D.PIE);
            g2.fill(arc);
            if (ExceptionMonitor.a != 0) {
                g2.fill(arc);
            }
            else if (mirrored) {
                // Adding 180 degrees places the mirrored sector directly opposite the first, with
                // the same width.
                arc = new Arc2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius, 180 + startAngle - sweepAngle / 2, sweepAngle, Arc2D.PIE);
                g2.fill(arc);
            }
        }
        catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }
}
