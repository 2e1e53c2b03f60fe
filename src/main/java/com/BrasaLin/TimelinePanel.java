/*
 * Paints a horizontal strip of thumbnail icons from a ThumbnailStrip model, with a pink fill
 * behind the current one. While painting, it writes each thumbnail's horizontal bounds into that
 * thumbnail's startX and endX fields, so those values are only as current as the last paint.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TimelinePanel extends JPanel {

    final ThumbnailStrip model;

    public TimelinePanel( ThumbnailStrip model ) {

        this.model = model;

    }

    @Override
    public void paintComponent(Graphics g) {
        try {

            Dimension d = getSize();
            int X = 0;
            int iconSpacing = 5;
            Graphics2D g2 = ( Graphics2D )g;
            g2.setColor( getBackground() );
            g2.fillRect( 0, 0, d.width, d.height );
            for( int t=0; t < model.thumbnails.size(); t++ ) {

                //
                // store bounds of icon
                //
                Thumbnail entry = model.thumbnails.get( t );
                // Bounds reach half the 5-pixel gap on each side (integer division gives 2), plus
                // one more pixel on the right; with width 40, the second icon at X = 45 gets
                // startX 43 and endX 88.
                entry.startX = X - ( iconSpacing / 2 );
                entry.endX = X + model.thumbnailWidth + ( iconSpacing / 2 ) + 1;

                // draw icons
                if( t == model.currentIndex ) { g2.setColor( Color.PINK ); g2.fillRect( X , 0, model.thumbnailWidth, d.height ); }
                // The highlight is filled before the icon, so the icon draws over it; X then moves
                // on by the width plus the gap.
                g2.drawImage( entry.icon.getImage(), X , 0, null );
                X = X + model.thumbnailWidth + iconSpacing;

            }

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

}
