/*
 * Panel that cross-plots two traces, with the first trace's value on the x axis against the
 * second's on the y axis, across rangeStart to rangeEnd in unit steps. setTraces prepares one
 * cubic interpolator per trace, setRange stores the range, and both repaint. paintComponent makes
 * two passes: one finds the largest absolute value for scaling, and one draws the connecting
 * segments.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TraceCrossPlotPanel extends JPanel
{
    protected EnsembleTrace firstTrace = null;
    protected EnsembleTrace secondTrace = null;
    /**
     * Both ends default to -100, so before setRange the scan pass visits only -100 and the draw
     * pass, which starts one step later, draws nothing.
     */
    protected double rangeStart = -100;
    protected double rangeEnd = -100;
    protected CubicTraceInterpolator firstInterpolator = new CubicTraceInterpolator(); 
    protected CubicTraceInterpolator secondInterpolator = new CubicTraceInterpolator(); 

    public TraceCrossPlotPanel( )
    {
        super( );
        boolean val = RuntimeFlags.flowFlag;
        // When AppContext.invertFlag is set, each panel created flips RuntimeFlags.flowFlag once,
        // so building two panels restores its value.
        if ( AppContext.invertFlag )
            RuntimeFlags.flowFlag = !val;
    }

    public void setRange( double first, double last )
    {
        rangeStart = first;
        rangeEnd = last;
        repaint( );
    }

    public void setTraces( EnsembleTrace first, EnsembleTrace second )
    {
        try
        {
            firstTrace = first;
            secondTrace = second;
            firstInterpolator.prepareInput( firstTrace );
            secondInterpolator.prepareInput( secondTrace );
            repaint( );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace( );
        }
    }
    
    @Override
    public void paintComponent( Graphics g )
    {
        boolean b = RuntimeFlags.flowFlag;
        try
        {
            Graphics2D g2d = (Graphics2D)g;
            int width = getSize( ).width;
            int height = getSize( ).height;
            
            g2d.setColor( Color.white );
            g2d.fillRect( 0, 0, width, height );
            
            g2d.setColor( Color.lightGray );
            double step = 1.0;
            // Starting at 1E-10 keeps the later division finite when both traces are zero over the
            // whole range.
            double max = 1E-10;
            double maxTrail = rangeStart;
            while ( maxTrail <= rangeEnd )
            {
                float firstload = 1000 * firstInterpolator.interpolate( (float)maxTrail );
                float secondload = 1000 * secondInterpolator.interpolate( (float)maxTrail );
                max = Math.max( Math.max( max, Math.abs( firstload ) ), Math.abs( secondload ) );
                maxTrail += step;
                // When the flag read at entry is set, painting stops after the first iteration of
                // either loop, leaving the white background.
                if ( b )
                    return;
            }
            int margin = 5;
            int centerX = width / 2;
            int centerY = height / 2;
            // The half-size uses integer division. A 300 by 200 panel gives min(290, 190) / 2 = 95
            // pixels, and a max of 50 gives a scale of 1.9, so the largest value lands 95 pixels
            // from the centre. The factor of 1000 in both passes cancels out.
            double scale = ( Math.min( width - margin * 2, height - margin * 2 ) / 2 ) / max;
            double firsttrail = rangeStart + step;
            g2d.setColor( Color.black );
            while ( firsttrail <= rangeEnd )
            {
                // Each segment joins the points at t - step and t; y is subtracted from centerY
                // because screen y grows downward.
                g2d.drawLine(
                    centerX + (int)( scale * ( 1000 * firstInterpolator.interpolate( (float)( firsttrail - step ) ) ) ),
                    centerY - (int)( scale * ( 1000 * secondInterpolator.interpolate( (float)( firsttrail - step ) ) ) ),
                    centerX + (int)( scale * ( 1000 * firstInterpolator.interpolate( (float) firsttrail ) ) ),
                    centerY - (int)( scale * ( 1000 * secondInterpolator.interpolate( (float) firsttrail ) ) ) );
                firsttrail += step;
                if ( b )
                    return;
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace( );
        }
    }
}
