/*
 * Maps a segment from data coordinates to device pixels through the shared transform and draws it
 * on the held Graphics2D. Both graphics and transform must be assigned before drawLine is called.
 * Any exception, including one from a field left null, goes to ExceptionMonitor instead of being
 * thrown.
 */
package com.BrasaLin;

import java.awt.Graphics2D;

import com.SoldeBex.Shared.ExceptionMonitor;

public class LineRenderer
{
    public void drawLine( double x1, double y1, double x2, double y2 )
    {
        try
        {
            // Each coordinate is scaled, then offset, then truncated toward zero by the int cast;
            // for example, x1 = 2.7 with scaleX 10 and offsetX 5 gives 32.
            int scaledX1 = (int)( x1 * transform.scaleX() + transform.offsetX() );
            int scaledY1 = (int)( y1 * transform.scaleY() + transform.offsetY() );
            int scaledX2 = (int)( x2 * transform.scaleX() + transform.offsetX() );
            int scaledY2 = (int)( y2 * transform.scaleY() + transform.offsetY() );
            graphics.drawLine( scaledX1, scaledY1, scaledX2, scaledY2 );
        }
        catch ( Exception exception )
        {
            ExceptionMonitor.add( exception );
        }

    }

    public DataSeries viewport = null;
    public ViewTransform transform = null;
    public Graphics2D graphics = null;
    public RectPool style = new RectPool();
    public int lineWidth = 1;
}
