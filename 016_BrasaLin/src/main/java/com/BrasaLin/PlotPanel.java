/*
 * Swing panel that paints an image produced by an ImageRenderer, sized to the panel and driven by
 * a value range. setRange stores the range and calls repaint itself; setColor and setLabel change
 * only renderer state and do not request a repaint. Each paint asks the renderer for a new image
 * at the panel's current size.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import com.SoldeBex.Shared.ExceptionMonitor;

public class PlotPanel 
    extends javax.swing.JPanel
{
    protected ImageRenderer renderer = new ImageRenderer();
    /**
     * The range defaults to 0 to 100 until setRange is called.
     */
    protected double minValue = 0.0;
    protected double maxValue = 100.0;

    public PlotPanel() {
    }


    public void setColor(Color aColor) {
        try {
            // A null colour is ignored, so the renderer keeps its previous colour.
            if (aColor != null) {

                // Only change the color if it is a valid value
                renderer.color = aColor;
            }
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void setLabel(String aLabel) {
        try {
            renderer.setLabel(aLabel);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    public void setRange(double aMinValue, double aMaxValue) {
        try {
            // Both values are stored exactly as given; nothing orders them or rejects min greater
            // than max.
            minValue = aMinValue;
            maxValue = aMaxValue;
            repaint();
        }
        catch(Exception e) {
            ExceptionMonitor.add(e);
        }
    }


    // Define the paint method
    public void paintComponent(Graphics aGraphics) {
        try {
            java.awt.Image frameImage;
            Dimension dims = getSize();
            // Uses the current panel size, so a resized panel gets an image that matches it, drawn
            // from the top-left corner.
            frameImage = renderer.render(dims.width, dims.height, minValue, maxValue);
            (( Graphics2D ) aGraphics).drawImage(frameImage, 0, 0, null);
        }
        catch (Exception e) {
            ExceptionMonitor.add(e);
        }
    }
}
