package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TimelinePanel extends JPanel {

    final TimelineModel model;

    public TimelinePanel( TimelineModel model ) {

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
            for( int t=0; t < model.entries.size(); t++ ) {

                //
                // store bounds of icon
                //
                ButtonEntry entry = model.entries.get( t );
                entry.left = X - ( iconSpacing / 2 );
                entry.right = X + model.iconWidth + ( iconSpacing / 2 ) + 1;

                // draw icons
                if( t == model.selectedIndex ) { g2.setColor( Color.PINK ); g2.fillRect( X , 0, model.iconWidth, d.height ); }
                g2.drawImage( entry.icon.getImage(), (int)( X ) , 0, null );
                X = X + model.iconWidth + iconSpacing;

            }

            }
        catch( Exception ex ) {
            ExceptionMonitor.add( ex );
        }
    }

}
