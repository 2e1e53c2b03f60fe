/*
 * Paints a color scale image across the whole panel, rendered by a ColorScale for the current
 * minimum and maximum. The setters pass color and label to the shared painter, and setRange stores
 * the bounds and asks for a repaint. Each method hands exceptions to the exception monitor instead
 * of throwing.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

    protected ColorScale painter = new ColorScale();

    /**
     * The bounds stay 0 to 100 until setRange is called.
     */
    protected double minValue = 0.0;
    protected double maxValue = 100.0;

    public ImagePanel() {
        
    }

    /**
     * Unlike setRange, this and setLabel don't call repaint, so their changes show at the next
     * paint.
     */
    public void setColor(Color color) {
        try {
            // A null color is ignored, and the painter keeps its previous one.
            if (color != null) {
                painter.color = color;
            }
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setLabel(String label) {
        try {
            painter.setLabel(label);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void setRange(double minValue, double maxValue) {
        try {
            this.minValue = minValue;
            this.maxValue = maxValue;
            repaint();
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }

    public void paintComponent(Graphics g) {
        try {
            Dimension size = getSize();
            Graphics2D g2D = (Graphics2D) g;
            // The image is rendered again at the panel's current size on every paint, so a resize
            // needs no separate handling.
            Image image = painter.render(size.width, size.height, this.minValue, this.maxValue);
            g2D.drawImage(image, 0, 0, null);
        } catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
