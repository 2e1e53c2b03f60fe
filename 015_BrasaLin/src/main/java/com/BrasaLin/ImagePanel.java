/*
 * Shows one image on a pale yellow background, centered where the panel is larger than the image.
 * loadImage, setImage and clearImage set the shared image field and request a repaint, and
 * paintComponent draws from that field. Any exception in these methods is caught and passed to
 * ErrorLog rather than reaching Swing.
 */
package com.BrasaLin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import com.ErrorLog;

public class ImagePanel extends JPanel {

    /**
     * Null means only the background is painted.
     */
    protected BufferedImage image;
    protected Color background = new Color(255, 255, 200);

    public void loadImage(String path) {
        try {
            // Cleared before the read, so a missing or unreadable file leaves an empty panel
            // rather than the previous picture.
            image = null;
            File f = new File(path);
            if (Bounds4.flag) return;
            // ImageIO.read returns null when it has no reader for the file, so image can stay null
            // even though the file exists.
            if ((f).exists())
                image = ImageIO.read(f);
            repaint();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void setImage(BufferedImage img) {
        try {
            image = img;
            repaint();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void clearImage() {
        try {
            image = null;
            repaint();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        boolean bp = Bounds4.flag;
        try {
            Graphics2D g2 = (Graphics2D)g;
            int width  = getSize().width;
            int height = getSize().height;

            // The whole panel is filled first, so areas the image does not cover show the
            // background color.
            g2.setColor(background);
            g2.fillRect(0, 0, width, height);

            if (image != null) {
                int x = 0;
                int y = 0;

                if (bp) return;
                // Centering applies only when the panel is wider; a wider image starts at x = 0
                // and is clipped on the right. Example: width 500 and image width 300 give x =
                // 100.
                if (width > image.getWidth())
                    x = (width - image.getWidth()) / 2;

                if (bp) return;
                if (height > image.getHeight())
                    y = (height - image.getHeight()) / 2;

                g2.drawImage(image, x, y, null);
            }

        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
