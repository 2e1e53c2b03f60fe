/*
 * Draws one trace against another. Both traces are loaded into cubic interpolators and sampled at
 * the same x values from minX to maxX; the first trace gives the horizontal offset from the panel
 * centre and the second gives the vertical offset. setSeries loads the traces and setRange sets
 * the sampled interval, and each triggers a repaint. paintComponent makes two passes: the first
 * finds the largest scaled amplitude, and the second draws unit-step line segments scaled so that
 * amplitude fits inside a 5-pixel margin.
 */
package com.BrasaLin;

import com.SoldeBex.Data.Seismic.CubicTraceInterpolator;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class GraphPanel2 extends JPanel
{
    protected EnsembleTrace firstSeries;
    protected EnsembleTrace secondSeries;
    protected CubicTraceInterpolator firstCurve;
    protected CubicTraceInterpolator secondCurve;
    protected double minX;
    protected double maxX;

    public GraphPanel2()
    {
    	 firstSeries = null;
		 secondSeries = null;
		 // Both ends start at -100, so until setRange is called the first pass samples only x =
		 // -100 and the drawing loop draws nothing.
		 minX = (double)(-100.0F);
	     maxX = (double)(-100.0F);
	     firstCurve = new CubicTraceInterpolator();
	     secondCurve = new CubicTraceInterpolator();
		 
	     boolean bit = RuntimeFlags.flag;
         if (ProjectSession.flag)
         {
        	RuntimeFlags.flag = !bit;
         }
    }

    public void setRange(double min, double max)
    {
        minX = min;
        maxX = max;
        repaint();
    }

    public void setSeries(EnsembleTrace first, EnsembleTrace second)
    {
        try
        {
            firstSeries = first;
            secondSeries = second;
            // Both interpolators are prepared before the repaint, so the next paint samples the
            // new traces.
            firstCurve.prepareInput(first);
            secondCurve.prepareInput(second);
            repaint();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void paintComponent(Graphics g)
    {
        boolean flag = RuntimeFlags.flag;

        try
        {
            Graphics2D g2d = (Graphics2D) g;
            int width = getSize().width;
            int height = getSize().height;
            g2d.setColor(Color.white);
            g2d.fillRect(0, 0, width, height);
            g2d.setColor(Color.lightGray);

            float step = (float) 1.0D;
            // Starts at a tiny positive value rather than zero, so the scale division below stays
            // finite when both curves are flat zero.
            double maxAmp = 1.0E-010D;

            for (double x = minX; x <= maxX; x += step)
            {
                // The drawing loop applies the same factor of 1000, so scale and plotted values
                // stay consistent.
                float y1 = 1000F * firstCurve.interpolate((float) x);
                float y2 = 1000F * secondCurve.interpolate((float) x);
                maxAmp = Math.max(Math.max(maxAmp, Math.abs(y1)), Math.abs(y2));
                if (flag)
                {
                    return;
                }

                if (flag)
                {
                    continue;
                }
            }

            int margin = 5;
            int centerX = width / 2;
            int centerY = height / 2;
            // The integer half-size is divided by maxAmp. For example, a 210 by 110 panel gives
            // min(200, 100) / 2 = 50 pixels, so with maxAmp 2.5 the scale is 20 pixels per unit
            // and the largest sample lands 50 pixels from the centre.
            double scale = Math.min(width - 2 * margin, height - 2 * margin) / 2 / maxAmp;
            // Starting one step past minX lets each pass draw the segment from prevX - step to
            // prevX.
            double prevX = minX + step;
            g2d.setColor(Color.black);

            while (prevX <= maxX)
            {
                int x1 = centerX + (int) (scale * (1000F * firstCurve.interpolate((float) (prevX - step))));
                // The vertical offset is subtracted so that positive values of the second curve
                // plot upward on screen.
                int y1 = centerY - (int) (scale * (1000F * secondCurve.interpolate((float) (prevX - step))));
                int x2 = centerX + (int) (scale * (1000F * firstCurve.interpolate((float) prevX)));
                int y2 = centerY - (int) (scale * (1000F * secondCurve.interpolate((float) prevX)));
                g2d.drawLine(x1, y1, x2, y2);
                prevX += step;
                if (flag)
                    return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
