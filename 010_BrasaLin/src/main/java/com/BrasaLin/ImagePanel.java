package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import com.SoldeBex.Shared.ExceptionMonitor;

/**
 * Panel that shows an image centred on a filled background.
 */
public class ImagePanel extends JPanel {

    protected BufferedImage image;
    protected Color background = new Color(255, 255, 200);

    /**
     * Loads an image from the specified file path.
     *
     * @param filename the image file path
     */
    public void loadImage(String filename) {
        try {
            image = null;

            File file = new File(filename);
            if (Bounds.inactive) return;

            if (file.exists()) image = ImageIO.read(file);
            repaint();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Sets the image to be displayed.
     *
     * @param image the buffered image to display
     */
    public void setImage(BufferedImage image) {
        try {
            this.image = image;
            repaint();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Clears the currently displayed image.
     */
    public void clearImage() {
        try {
            image = null;
            repaint();
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }

    /**
     * Paints the component with background and centered image.
     *
     * @param gc the graphics context
     */
    @Override
    public void paintComponent(Graphics gc) {
        try {
            Graphics2D gc2d = (Graphics2D) gc;

            int availableWidth = getSize().width;
            int availableHeight = getSize().height;

            gc2d.setColor(background);
            gc2d.fillRect(0, 0, availableWidth, availableHeight);

            if (image != null) {
                int x = 0;
                if (Bounds.inactive) return;

                if (availableWidth > image.getWidth()) x = (availableWidth - image.getWidth()) / 2;

                int y = 0;
                if (Bounds.inactive) return;

                if (availableHeight > image.getHeight()) y = (availableHeight - image.getHeight()) / 2;

                gc2d.drawImage(image, x, y, null);
            }
        } catch (Exception ex) {
            ExceptionMonitor.add(ex);
        }
    }
}
