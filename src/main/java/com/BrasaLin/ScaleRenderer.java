/*
 * Paints a fresh RGB image on each render call; only the color and title persist between calls,
 * and setTitle keeps the title non-null for drawString.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the scale of a ScalePanel: a bar shaded from white to the scale's color, from the
 * minimum at the foot to the maximum at the top, with the title and both limits.
 */
public class ScaleRenderer {
    public Color color = Color.BLUE;
    protected String title = "";

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public BufferedImage render(int width, int height, double minimum, double maximum) {
        // Sides are clamped to at least 1 because BufferedImage rejects zero or negative sizes.
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        FontMetrics metrics = graphics.getFontMetrics();
        int line = metrics.getHeight();
        // Two text lines go above the bar for the title and maximum, one below for the minimum;
        // with a 15-pixel line and height 200 the bar spans y=30 to 185.
        int top = line * 2;
        int bottom = height - line;
        int barWidth = Math.max(width / 3, 1);
        for (int y = top; y < bottom; y++) {
            float fraction = (float) (bottom - y) / Math.max(bottom - top, 1);
            // Each channel blends from white (fraction 0) to the color (fraction 1); for
            // Color.BLUE at fraction 0.5, red is round(255 - 127.5) = 128.
            graphics.setColor(new Color(
                    Math.round(255 + (color.getRed() - 255) * fraction),
                    Math.round(255 + (color.getGreen() - 255) * fraction),
                    Math.round(255 + (color.getBlue() - 255) * fraction)));
            graphics.drawLine(0, y, barWidth, y);
        }
        graphics.setColor(Color.BLACK);
        graphics.drawRect(0, top, barWidth, Math.max(bottom - top, 0));
        graphics.drawString(title, 0, metrics.getAscent());
        graphics.drawString(String.valueOf(maximum), barWidth + 2, top + metrics.getAscent());
        graphics.drawString(String.valueOf(minimum), barWidth + 2, bottom);
        graphics.dispose();
        return image;
    }
}
