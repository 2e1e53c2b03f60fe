/*
 * Draws a half-transparent crosshair at one data point: a filled dot plus optional guide lines. It
 * adds nothing to the axis or angle ranges, so moving it never rescales the plot. It cannot be
 * selected, and it paints only when the context's pass is 1.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CrosshairMarker implements Layer
{
    protected CrosshairMarker(PlotView theOwner)
    {
        owner = theOwner;
        
        // Light grey with alpha 128 of 255, so plotted data stays visible under the marker.
        markerColor = new Color(192,192,192,128);
        showMarker = true;
        showGuides = true;
    }
    
    /**
     * Position in data coordinates; paint maps it to pixels with the view's scale and offset on
     * every call.
     */
    public double xPosition;
    public double yPosition;
    
    public Color markerColor;
    
    public boolean showMarker;
    public boolean showGuides;
    
    final PlotView owner;

    @Override
    public boolean isSelectable(int index) {
        return false;
    }

    @Override
    public int paintPass(int index) {
        return 1;
    }

    @Override
    public void expandRanges(Range_Double xRange, Range_Double yRange, int index)
    {
        
    }

    @Override
    public void expandAngleRange(Range_Double anglesRange, int index)
    {
        
    }

    @Override
    public void paint(PaintContext context, int index)
    {
        try
        {
        // The marker is only drawn in the second pass
        if (context.pass != 1)
        {
            return;
        }
        
	AppSettings viewSettings = context.viewSettings;
	Graphics2D graphics2D = context.graphics;
	
        double mult2X = viewSettings.xScale();
	double add2X = viewSettings.xOffset();
	double mult2Y = viewSettings.yScale();
	double add2Y = viewSettings.yOffset();
        
        // Scale, then offset, then a cast that truncates toward zero: scale 2, offset 10 and
        // xPosition 3.7 give 17.4, drawn at 17.
        int markerX = (int)(mult2X * xPosition + add2X);
        int markerY = (int)(mult2Y * yPosition + add2Y);
        
        int diam = 13;
        // Integer division gives 6, so fillOval's 13-pixel box starts 6 pixels left of and above
        // the mapped point.
        int rad = diam / 2;
        
        graphics2D.setColor(markerColor);
        
        if(showGuides)
        {
            graphics2D.drawLine(markerX, 0, markerX, viewSettings.viewWidth());
            graphics2D.drawLine(0, markerY, viewSettings.viewHeight(), markerY);
        }
        
        if(showMarker)
        {
            graphics2D.fillOval(markerX - rad, markerY - rad, diam, diam);
        }
        }
        catch(Exception ex)
        {
            ExceptionMonitor.add(ex);
        }
    }

    @Override
    public void afterPaint(PaintContext context)
    {
        
    }
    
}
