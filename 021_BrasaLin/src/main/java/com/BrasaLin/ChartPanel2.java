/*
 * A Swing panel that draws a chart by asking a ChartRenderer for an image the size of the panel
 * and copying it onto the screen. Color and title go straight to the renderer, while the minimum
 * and maximum are kept here and passed in on each paint; every method sends exceptions to
 * ExceptionMonitor instead of throwing them.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

public class ChartPanel2 extends JPanel {

	protected ChartRenderer plot;

	protected double minimum;

    protected double maximum;

	/**
	 * The range defaults to 0 through 100 until setRange is called.
	 */
	public ChartPanel2( )
	{
		plot = new ChartRenderer( );
		minimum = 0;
		maximum = 100;
	}

	public void setColor( Color color )
	{
		try
		{
			// A null color is ignored, so the renderer keeps its previous color.
			if( color != null )
			{
				plot.color = color;
			}
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

	public void setTitle( String title )
	{
		try
		{
			plot.setTitle( title );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}

    public void setRange( double minimum, double maximum )
    {
        try
        {
            this.minimum = minimum;
            this.maximum = maximum;

            // Only setRange repaints; color and title changes appear on the next paint.
            this.repaint( );
        }
        catch( Exception e )
        {
            ExceptionMonitor.add( e );
        }
    }

	@Override
	public void paintComponent( Graphics g )
	{
		try
		{
			Dimension size = this.getSize( );

			// The image is rebuilt at the current size on every paint, so a resize is picked up
			// without extra work.
			Image image = plot.render( size.width, size.height,
				minimum, maximum );

			( ( Graphics2D )g ).drawImage( image, 0, 0, null );
		}
		catch( Exception e )
		{
			ExceptionMonitor.add( e );
		}
	}
}
