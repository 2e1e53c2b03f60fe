/*
 * Shows one image centred on a light yellow background, or only the background when no image is
 * held. loadImage, setImage and clearImage each replace the image field and then call repaint, and
 * paintComponent draws from that field. Failures while loading or painting are recorded with
 * ExceptionMonitor and not rethrown.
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

public class ImagePanel extends JPanel {

    //
    // member variables
    //
    protected BufferedImage image;
    protected Color background;

    //
    // image panel
    //
    public ImagePanel() {
        background = new Color( 255,255, 200 );  // light yellow
    }

    //
    // load image
    //
    public void loadImage( String path ) {
        try {

            //
            // attempt to read image from path
            //
            image = null;
            File imageFile = new File( path );
            // A path that does not exist leaves image null, so only the background is drawn; a
            // file that ImageIO has no reader for also gives null.
            if( imageFile.exists() ) { image = ImageIO.read( imageFile ); }

            //
            // redraw
            //
            repaint();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    //
    // set image
    //
    public void setImage( BufferedImage image ) {
        try {

            //
            // store image
            //
            this.image = image;

            //
            // redraw
            //
            repaint();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    //
    // clear image
    //
    public void clearImage() {
        try {

            //
            // drop image
            //
            image = null;

            //
            // redraw
            //
            repaint();

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

    //
    // paint
    //
    @Override
    public void paintComponent( Graphics g ) {
        try {
            Graphics2D g2 = ( Graphics2D )g;
            int x = 0; int y = 0;

            //
            // fill background
            //
            int W = getSize().width; int H = getSize().height;
            g2.setColor( background );
            g2.fillRect( 0, 0, W, H );

            //
            // draw loaded image
            //
            if( image != null ) {
                // Each axis is centred only when the panel is larger than the image; a 400-wide
                // panel and a 100-wide image give x = 150, while an image wider than the panel is
                // drawn from x = 0 and clipped on the right.
                if( W > image.getWidth() ) { x = ( W - image.getWidth() ) / 2; }
                if( H > image.getHeight() ) { y = ( H - image.getHeight() ) / 2; }
                g2.drawImage( image , x , y , null );
            }

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

}
