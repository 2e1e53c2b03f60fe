package com.BrasaLin;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** ChartPanel draws a bar for each bin of its series, in the bin's colour, on a white ground. */
public class ChartPanelTest
{
    @Test
    public void drawsBarsOfTheSeries()
    {
        ChartPanel panel = new ChartPanel(new ChartStyle());
        panel.setSize(400, 300);
        panel.setData(new SampleSeries(new int[] { 5, 0, 50, 5 },
                new Color[] { Color.red, Color.red, Color.green, Color.red }, 0.0, 40.0));

        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        panel.paint(g);
        g.dispose();

        // bars span x 80..385 in four bins of about 76 pixels; the base line is at y 270
        assertEquals(Color.green.getRGB(), image.getRGB(80 + 76 * 2 + 38, 265));
        assertEquals(Color.white.getRGB(), image.getRGB(80 + 76 + 38, 265));
        assertEquals(Color.red.getRGB(), image.getRGB(80 + 38, 265));
    }
}
