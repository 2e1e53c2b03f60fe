/*
 * Holds at most one image and paints it centred over a solid pale background, redrawing whenever
 * the image changes. loadImage reads from a file path, setImage takes an image directly and
 * clearImage removes it, and each then calls repaint so paintComponent runs again. Exceptions are
 * passed to ExceptionMonitor rather than thrown to the caller.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Allows an image to be painted from file.
 */
public class ImagePanel extends JPanel
{

    // image
    protected BufferedImage image;

    // background color
    protected Color background = new Color(255, 255, 200);

    /**
     * Convenience method to load file
     *
     * @param path
     */
    public void loadImage(String path)
    {
        try
        {
            // Clearing first means a missing file or a failed read leaves the panel blank instead
            // of still showing the previous image.
            image = null;

            File f = new File(path);

            // A missing file is not an error: the panel just shows its background.
            if(f.exists())
            {

                image = ImageIO.read(f);

            }

            this.repaint();
        }
        catch (Exception i){ExceptionMonitor.add(i);}

    }

    public void setImage(BufferedImage img)
    {
        try
        {
            image = img;

            this.repaint();
        }
        catch (Exception i){ExceptionMonitor.add(i);}

    }

    public void clearImage()
    {
        try{

            image = null;
            this.repaint();
        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

    /**
     * Paint the component
     *
     * @param g
     */
    @Override
    public void paintComponent( Graphics g )
    {
        try{

            Graphics2D g2 = (Graphics2D) g;

            int W = this.getSize().width;
            int H = this.getSize().height;

            // draw background
            g2.setColor(this.background);

            // The whole panel is refilled on every paint, which wipes out whatever was drawn
            // before.
            g2.fillRect( 0, 0, W, H);

            // validate
            if(image != null)
            {

                // center the image
                int x_offset = 0;
                // The image is shifted only when the panel is larger than it; for example W = 300
                // and width 100 gives x_offset 100. An image larger than the panel is drawn at 0
                // and clipped on the right or bottom.
                if(W > image.getWidth()) {x_offset = (W - image.getWidth()) / 2;}

                int y_offset = 0;
                if(H > image.getHeight()) {y_offset = (H - image.getHeight()) / 2;}

                g2.drawImage(image, x_offset, y_offset, null);
            }

        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }
}
