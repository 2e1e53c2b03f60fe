/*
 * Paints the thumbnails of a ThumbnailStrip in a single row from left to right, with the current
 * one highlighted in pink. While painting, it also writes each thumbnail's startX and endX pixel
 * bounds back into the thumbnail, so those bounds match the most recent paint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Draws the thumbnails
 *
 */
public class ThumbnailPanel extends JPanel
{

    /**
     * The strip supplies the thumbnail list, thumbnailWidth and currentIndex, and all three are
     * read again on every paint.
     */
    final ThumbnailStrip strip;

    /**
     * constructor
     *
     * @param strip
     */
    public ThumbnailPanel(ThumbnailStrip strip){
        super();
        this.strip = strip;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        try{

            // get dimensions
            Dimension d = this.getSize();

            Graphics2D g2 = (Graphics2D)g;

            // draw background
            g2.setColor(this.getBackground());
            g2.fillRect(0, 0, d.width, d.height);

            // draw each thumbnail
            int x = 0;

            // divider width
            int div = 5;

            // Each thumbnail takes a slot of thumbnailWidth plus a 5-pixel gap.
            for(int i = 0; i < this.strip.thumbnails.size(); i++)
            {
                // draw thumb nail
                Thumbnail thumb2 = this.strip.thumbnails.get(i);

                // save starting and ending x positions
                thumb2.startX = x - div / 2;
                // The bounds reach half the gap on each side; with thumbnailWidth 100 the first
                // slot is -2 to 103 and the second, at x = 105, is 103 to 208, so neighbouring
                // slots meet with no hole.
                thumb2.endX = x + strip.thumbnailWidth + div / 2 + 1;

                // if its current, hi-light it
                if(i == strip.currentIndex)
                {
                    // The highlight is filled before the icon is drawn, so it shows behind the
                    // icon.
                    g2.setColor(Color.PINK);

                    g2.fillRect(x, 0, strip.thumbnailWidth, d.height);
                }

                // The icon is drawn at its own size at the top edge and is not scaled to
                // thumbnailWidth.
                g2.drawImage(thumb2.icon.getImage(), x, 0, null);

                x += strip.thumbnailWidth + div;
            }

        }
        catch(Exception e){ExceptionMonitor.add(e);}
    }

}
