package com.BrasaLin;

import com.SoldeBex.Tools.Tools_Strings;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The frequency axis SpectrumPanel draws above its spectrum: an image of the given size with the
 * axis title, a base line at its foot and a tick with its value at each round step between the
 * first and the last frequency. Written from SpectrumPanel, its caller (setTitle, render); no
 * part declares it.
 */
public class FrequencyAxisRenderer {
    protected String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public BufferedImage render(int width, int height, double start, double end) {
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.BLACK);
        FontMetrics metrics = graphics.getFontMetrics();
        int base = height - 1;
        graphics.drawLine(0, base, width, base);
        graphics.drawString(title, Math.max((width - metrics.stringWidth(title)) / 2, 0), metrics.getAscent());
        double range = end - start;
        if (range > 0 && width > 1) {
            double step = AxisUtils.tickIncrement(range, 10);
            double scale = (width - 1) / range;
            int lastEnd = -99999;
            for (double value = Math.ceil(start / step) * step; value <= end; value += step) {
                int x = (int) ((value - start) * scale);
                graphics.drawLine(x, base - 5, x, base);
                String text = Tools_Strings.doubleToString(value, range, true);
                int left = x - metrics.stringWidth(text) / 2;
                // a label that would overlap the one before it is left out
                if (left > lastEnd + 4) {
                    graphics.drawString(text, left, base - 7);
                    lastEnd = left + metrics.stringWidth(text);
                }
            }
        }
        graphics.dispose();
        return image;
    }
}
