/*
 * Draws a list of straight segments on the plot during paint pass 0. Callers add or clear
 * segments, and each is stored as a Bounds built from its two endpoints. expandRanges feeds both
 * corners of every Bounds into the axis ranges, so the view's extent covers them. paint maps the
 * same corners to pixels with the view's scale and offset and joins them with a line.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay implements Layer
{
    
public LineOverlay()
{
    segments = new ArrayList<Bounds>();
    
    // Red at half opacity with a 6-pixel stroke by default; both fields are public and are read
    // again on every paint.
    lineColor = new Color(255,0,0,128);
    lineStroke = new BasicStroke(6);
}
protected ArrayList<Bounds> segments;

public Color lineColor;

public BasicStroke lineStroke;

public void addSegment(double x1, double y1, double x2, double y2)
{
    try
    {
        // A failure while building the Bounds is logged, and the segment is not added.
        segments.add(new Bounds(this, x1, y1, x2, y2));
    }
    catch(Exception ex)
    {
        ExceptionMonitor.add(ex);
    }
}

public void clearSegments()
{
    segments.clear();
}

@Override
public boolean isSelectable(int index) {
    return false;
}

@Override
public int paintPass(int index) {
    return 0;
}

@Override
public void expandRanges(Range_Double xRange, Range_Double yRange, int index)
{
    try
    {
	// Both corners go in, so a segment from (0,5) to (10,-2) widens x to at least 0..10 and y to
	// at least -2..5, whatever order Bounds keeps them in.
	for(Bounds bounds:segments)
        {
            xRange.expandRange(bounds.minX);
            xRange.expandRange(bounds.maxX);
            
            yRange.expandRange(bounds.minY);
            yRange.expandRange(bounds.maxY);
        } 
    }
    catch(Exception ex)
    {
        ExceptionMonitor.add(ex);
    }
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
        // Segments are only drawn in the first pass
        if (context.pass != 0)
        {
            return;
        }
        
        Axis axis = context.axis;
	AppSettings viewSettings = context.viewSettings;
	Graphics2D graphics2D = context.graphics;
	
        // Stroke and colour are set once before the loop and stay on the shared Graphics2D
        // afterwards, unless a later layer resets them.
        graphics2D.setStroke(lineStroke);
        graphics2D.setColor(lineColor);
        
        double mult2X = viewSettings.xScale();
	double add2X = viewSettings.xOffset();
	double mult2Y = viewSettings.yScale();
	double add2Y = viewSettings.yOffset();
        
        int x1;
        int y1;
        int x2;
        int y2;
        
        for(Bounds bounds:segments)
        {
            x1 = (int) (mult2X * bounds.minX + add2X);
            y1 = (int) (mult2Y * bounds.minY + add2Y);

            x2 = (int) (mult2X * bounds.maxX + add2X);
            y2 = (int) (mult2Y * bounds.maxY + add2Y);
        
            graphics2D.drawLine(x1, y1, x2, y2);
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
