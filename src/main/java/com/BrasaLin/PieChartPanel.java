/*
 * Paints a background, a centred filled circle and, over it, a pie wedge centred on StartAngle and
 * SweepAngle degrees wide. When Mirrored is set it adds a second wedge opposite the first. The
 * public colour and angle fields are read on every paint, so a change shows after the next
 * repaint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

public class PieChartPanel extends JPanel
{
    //Vars
    public double StartAngle = 0;
    public double SweepAngle = 45;
    public Color BackgroundColor = Color.LIGHT_GRAY;
    public Color FillColor = Color.RED;
    public Color ArcColor = Color.GREEN;
    public boolean Mirrored = false;
    final Object owner;

    //Constructors
    protected PieChartPanel(Object owner)
    {
        this.owner = owner;
    }

    //Public
    @Override
    public void paintComponent(Graphics g)
    {
        try
        {
            //Initialize
            Dimension size = this.getSize();
            Graphics2D draw = (Graphics2D)g;

            //Fill background
            draw.setColor(this.BackgroundColor);
            draw.fillRect(0, 0, size.width, size.height);

            //Fill circle
            int halfWidth = size.width / 2;
            int halfHeight = size.height / 2;
            // The circle is centred and sits 5 pixels inside the shorter side. A 200 by 100 panel
            // gives half sizes 100 and 50, radius 45 and bounds 55, 5, 90, 90.
            int radius = Math.min(halfWidth, halfHeight) - 5;

            draw.setColor(this.FillColor);
            draw.fillOval(halfWidth - radius, halfHeight - radius, radius * 2, radius * 2);

            //Fill arc
            draw.setColor(this.ArcColor);

            // Subtracting half the sweep centres the wedge on StartAngle. With the defaults 0 and
            // 45 the wedge starts at -22.5 degrees and spans 45, ending at 22.5 degrees.
            Arc2D.Double arc = new Arc2D.Double(
                halfWidth - radius,
                halfHeight - radius,
                radius * 2,
                radius * 2,
                this.StartAngle - (this.SweepAngle / 2),
                this.SweepAngle,
                Arc2D.PIE
            );

            draw.fill(arc);

            // The mirror wedge is the same wedge turned 180 degrees, starting at 157.5 with the
            // default angles.
            if (this.Mirrored)
            {
                //Mirror
                arc = new Arc2D.Double(
                    halfWidth - radius,
                    halfHeight - radius,
                    radius * 2,
                    radius * 2,
                    180 + this.StartAngle - (this.SweepAngle / 2),
                    this.SweepAngle,
                    Arc2D.PIE
                );

                draw.fill(arc);
            }
        }
        catch (Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }
}
