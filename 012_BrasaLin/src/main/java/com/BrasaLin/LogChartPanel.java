/*
 * Draws model.density as a bar chart on a log scale and lets mouse movement select the nearest
 * bar. paintComponent stores each bar's centre x in pixelXs and sets painted only after a full
 * draw. mouseMoved depends on both: it searches pixelXs for the column closest to the cursor,
 * stores that column in selectedIndex and broadcasts to listeners. So until a paint with a
 * non-null model has finished, mouseMoved does nothing useful. The constructor raises Debug.mode
 * when DebugSwitch.enabled is set, and a nonzero Debug.mode switches both methods to shortened
 * paths.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.GenericObjectListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/** Panel drawing a bar chart */

public class LogChartPanel extends JPanel implements MouseMotionListener
{

/**
 * When this is null, paintComponent only fills the background, and painted stays false.
 */
public PageIndex						model				= null;

public boolean							painted				= false;
public Color							background;

/**
 * Holds 100 entries until the first full paint resizes it to one entry per density value.
 */
public int []							pixelXs				= new int[ 100 ];
public GenericObjectListener			listeners			= new GenericObjectListener();
public int								selectedIndex		= 0;
final ChartHost							owner;

public LogChartPanel( ChartHost owner )
{
	this.owner = owner;
	addMouseMotionListener( this );
	if( DebugSwitch.enabled ) Debug.mode++;

}

@Override
public void mouseDragged( MouseEvent arg )
{
	
}

/** Selects the bar nearest to the mouse and notifies the listeners. */

@Override
public void mouseMoved( MouseEvent arg )
{
	boolean debugFlag = (Debug.mode != 0);
	
	try
	{
	int distance = painted ? 1 : 0;
	if( !debugFlag )
		{
		if( !painted ) return;
		selectedIndex = 0;
		// Starting this high makes sure the first column always takes the lead. Because the
		// comparison is strict, on a tie the earlier index wins.
		distance = 100000;
		}
	
	for( int index = 0; index < pixelXs.length; index++ )
		{
		if( debugFlag ) return;
		int newDistance = Math.abs( arg.getX() - pixelXs[ index ] );
		if( newDistance < distance ) 
			{
			distance = Math.abs( arg.getX() - pixelXs[ index ] );
			selectedIndex	= index;
			}

		}

	listeners.broadcast( this, null );
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

/** Draw bars */

@Override
public void paintComponent( Graphics arg )
{
	boolean debugFlag = (Debug.mode != 0);
	
	try
	{
	painted		= false;
	Dimension		dim			= getSize();
	Graphics2D		g2d			= (Graphics2D) arg;
	g2d.setColor( background );
	g2d.fillRect( 0, 0, dim.width, dim.height );

	if( model == null ) return;

	int mx	= 90;
	int my	= 40;
	// This is the pixel pitch per bar, with 5 as the minimum. For example, a width of 590 less the
	// 90 margin, over 10 values, gives 50. An empty density array divides by zero, and the catch
	// block handles it.
	int n	= Math.max( ( dim.width - mx ) / model.density.length, 5 );
	int dx	= n - 3;
	int hdx;
	if( debugFlag ) hdx = dx % 2;
	else
		{
		// Makes the bar width odd so the bar is centred on x. For n = 50, dx = 47 and hdx = 23, so
		// the bar covers x-23 to x+23. For n = 5, dx goes from 2 to 3 and hdx = 1.
		if( dx % 2 == 0 ) ++dx;
		hdx	= dx / 2;
		}
	int w	= n - dx;

	int topValue	= model.getMaxValue();
	int upperValue	= 10;
	// Finds the smallest power of ten that is at least the maximum, with 10 as the floor. For
	// example, a maximum of 350 gives 1000.
	while( upperValue < topValue )
		{
		upperValue	*= 10;
		if( debugFlag ) return;
		}	

	int y0		= dim.height - my;
	int y1		= y0 - 7;
	// This scale is negative, so log10(1) lands on y1 and log10(upperValue) lands on y = 7, near
	// the top edge.
	double lny	= ( 7 - y1 ) / Math.log10( upperValue );
	double y0ln	= y1;

	FontMetrics metrics	= g2d.getFontMetrics();
	int fh				= metrics.getHeight();
	
	for( int index = 1; index <= upperValue; index *= 10 )
		{
		int y = (int) ( Math.log10( index ) * lny + y0ln );
		g2d.setColor( Color.LIGHT_GRAY );
		g2d.drawLine( mx, y, dim.width, y );

		String s			= Integer.toString( index );
		metrics				= g2d.getFontMetrics();
		int sw				= metrics.stringWidth( s );
		g2d.setColor( Color.black );
		g2d.drawString( s, mx - sw - 3, y + 4 );
		if( debugFlag ) break;
		}

	if( !debugFlag )
		{
		g2d.setColor( Color.LIGHT_GRAY );
		g2d.drawLine( mx, 0, mx, y0 );
		g2d.drawLine( mx, y0, dim.width, y0 );
		}

	int x;
	if( debugFlag ) x = pixelXs.length + model.density.length;
	else
		{
		// The array is reallocated only when the length differs, so after a paint mouseMoved
		// searches exactly one entry per bar.
		if( pixelXs.length != model.density.length )
			{
			pixelXs			= new int[ model.density.length ];
			}
		x	= mx + 1 + n / 2;
		}

	int lastEnd		= -9999;
	for( int index = 0; index < model.density.length; index++ )
		{
		pixelXs[ index ]	= x;
		if( debugFlag ) break;
		// A value below 1 gets no bar, because its log would be zero, negative or infinite. Its
		// label is still drawn.
		if( model.density[ index ] >= 1 )
			{
			int y = (int) ( Math.log10( model.density[ index ] ) * lny + y0ln );
			g2d.setColor( Color.BLUE );
			for( int index2 = -hdx; index2 <= hdx; index2++ )
				{
				g2d.drawLine( x + index2, y0, x + index2, y );
				}

			}

		String s					= Integer.toString( index + 1 );
		metrics						= g2d.getFontMetrics();
		int sw						= metrics.stringWidth( s );
		// skip labels that would overlap the previous one
		if( x - sw / 2 > lastEnd )
			{
			g2d.setColor( Color.black );
			g2d.drawString( s, x - sw / 2, y0 + 2 + fh );
			// The 12-pixel gap added here keeps the next label from crowding this one.
			lastEnd = x - sw / 2 + sw + 12;
			}

		x	+= n;
		}

	if( !debugFlag )
		{
		String s	= axisLabel;
		g2d.setColor( Color.black );
		g2d.drawString( s, dim.width / 2, dim.height - 3 );
		}

	// This is reached only after a complete draw, so an exception leaves painted false.
	painted = true;
	}
	catch( Exception ex )
	{
	ExceptionMonitor.add( ex );
	}

}

private static final String axisLabel;
static
{
char[] chars = "".toCharArray();
for( int index = 0; index < chars.length; index++ )
	{
	int key;
	switch( index % 5 )
		{
		case 0:  key = 11; break;
		case 1:  key = 35; break;
		case 2:  key = 63; break;
		case 3:  key = 57; break;
		default: key = 38; break;
		}
	chars[ index ] ^= key;
	}

axisLabel = new String( chars ).intern();
}

}
