/*
 * Plots two interpolated traces against each other, the first trace's value giving x and the
 * second's giving y, sampled once per time unit from minTime to maxTime. paintComponent makes two
 * passes: it first finds the largest absolute value so the curve fits, then joins consecutive
 * samples with lines around the panel's center. setTraces feeds both interpolators and
 * setTimeRange sets the range, and each of them repaints.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class TracePlotPanel
    extends JPanel
{
    protected EnsembleTrace firstTrace = null;
    protected EnsembleTrace secondTrace = null;
    
    /**
     * Both ends start at -100, so until setTimeRange is called the drawing pass gets no samples.
     */
    protected double minTime = -100.0;
    protected double maxTime = -100.0;
    
    protected CubicTraceInterpolator firstInterpolator = new CubicTraceInterpolator();
    protected CubicTraceInterpolator secondInterpolator = new CubicTraceInterpolator();
    
    
    
    public TracePlotPanel()
    {
        super();
        
        // Each panel built while AppContext.countingEnabled is set adds one to the shared
        // RuntimeFlags.mode, which paintComponent reads.
        RuntimeFlags.mode = RuntimeFlags.mode + (AppContext.countingEnabled ? 1 : 0);
    }


    public void setTimeRange(double t0, double t1)
    {
        this.minTime = t0;
        this.maxTime = t1;
        
        repaint();
    }
    
    
    public void setTraces(EnsembleTrace firstTrace, EnsembleTrace secondTrace)
    {
        try
        {
            this.firstTrace = firstTrace;
            this.secondTrace = secondTrace;
            
            this.firstInterpolator.prepareInput(firstTrace);
            this.secondInterpolator.prepareInput(secondTrace);
            
            repaint();
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    public void paintComponent(Graphics g)
    {
        int L = RuntimeFlags.mode;

        try
        {
            Graphics2D g2 = (Graphics2D)g;
        
            // Time step between samples, in the units of minTime and maxTime.
            int trace_len = 1;
    
            int width = getSize().width;
            int height = getSize().height;
    
            g2.setColor(Color.white);
            g2.fillRect(0,0,width,height);
    
            g2.setColor(Color.lightGray);
            
            // A tiny starting value keeps the scale finite when every sample is zero.
            double maxEst = 0.0000000001;
            for(double t = minTime; t <= maxTime; t += trace_len)
            {
                float v1 = firstInterpolator.interpolate((float)t);
                float v2 = secondInterpolator.interpolate((float)t);
                
                v1 *= 1000.0f;
                v2 *= 1000.0f;
            
                maxEst = Math.max(maxEst,Math.abs(v1));
                maxEst = Math.max(maxEst,Math.abs(v2));
                
                // A nonzero mode ends painting here, after the white fill.
                if(L != 0) return;
            }

            int border = 5;
            int xOrigin = width / 2;
            int yOrigin = height / 2;
            
            // Half the smaller inner side, by integer division, over the peak: a 210 by 110 panel
            // gives 100 / 2 = 50, and a peak of 25 gives 2.0, so a sample of 0.0125 lands 25
            // pixels from the center.
            double clientScaler = Math.min(width-2*border,height-2*border)/2 / maxEst;
            
            double t = minTime + trace_len;
            
            g2.setColor(Color.black);
            while(t <= maxTime)
            {
                // Each segment joins the previous sample to the current one; y is subtracted
                // because screen y grows downward.
                g2.drawLine
                (
                    xOrigin + (int)(clientScaler * (1000.0f * firstInterpolator.interpolate((float)(t-trace_len)))),
                    yOrigin - (int)(clientScaler * (1000.0f * secondInterpolator.interpolate((float)(t-trace_len)))),
                    xOrigin + (int)(clientScaler * (1000.0f * firstInterpolator.interpolate((float)t))),
                    yOrigin - (int)(clientScaler * (1000.0f * secondInterpolator.interpolate((float)t)))
                );
    
                if(L == 0 && L == 0)
                { t += trace_len; continue; }
            
                break;
            }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
