/*
 * Displays a scale drawn by a ScaleRenderer, which paints an image sized to the panel for the
 * current minimum and maximum values. setRange and setSelection store their values and repaint
 * immediately. setColor and setTitle change the renderer directly, and the change shows at the
 * next repaint.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import com.SoldeBex.Data.Table_Abstract;
import com.SoldeBex.Shared.ExceptionMonitor;

public class ScalePanel extends JPanel {
    protected ScaleRenderer renderer;
    protected double minValue;
    protected double maxValue;
    protected Table_Abstract selection;

    public ScalePanel() {
        renderer = new ScaleRenderer();
        // The range defaults to 0 to 100 until setRange is called.
        minValue = 0.0d;
        maxValue = 100.0d;
    }

    public void setColor(Color color) {
        try {
            // A null colour is ignored, so the renderer keeps its current colour.
            if (color != null) {
                renderer.color = color;
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    public void setTitle(String title) {
        try {
            renderer.setTitle(title);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    public void setRange(double minimum, double maximum) {
        try {
            // Both values are stored as given, with no check on their order.
            minValue = minimum;
            maxValue = maximum;
            repaint();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }

    public void setSelection(Table_Abstract selection) {
        this.selection = selection;
        repaint();
    }

    @Override
    public void paintComponent(Graphics graphics) {
        try {
            Dimension size = getSize();
            Graphics2D graphical = (Graphics2D)graphics;
            // On every paint the renderer is asked for an image at the panel's current size, and
            // that image is drawn at the top-left corner.
            graphical.drawImage(renderer.render(size.width, size.height, minValue, maxValue), 0, 0, null);
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }

    }
}
