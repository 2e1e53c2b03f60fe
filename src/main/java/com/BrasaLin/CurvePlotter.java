/*
 * Plottable that draws one green curve as 99 straight segments and otherwise stays passive: no
 * highlights, depth 1, and no change to the axis ranges. It draws only in render mode 1, with
 * frequency and amplitude of at least 10 and dampingPercent of at least 1. Errors go to
 * ExceptionMonitor.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class CurvePlotter implements Plottable
{
  public double amplitude = 0;
  public double frequency;
  public double dampingPercent = 25;
 
  @Override
  public boolean isHighlighted(int index)
  {
    return false;
  }

  @Override
  public int getDepth(int index)
  {
    return 1;
  }
  
  @Override
  public void updateRanges(Range_Double xRange,Range_Double yRange,int index)
  {
    // leave ranges
  }
  
  @Override
  public void updateRange(Range_Double range,int index)
  {
  }

  @Override
  public void paint(PaintContext renderer,int index)
  {
    try
    {
      if(renderer.mode != 1 || frequency < 10 || amplitude < 10)
        return;
      
      if(dampingPercent < 1)
        return;
      
      // dampingPercent 25 gives a ratio of 1.25 and a square-root factor of sqrt(1.5625-1)=0.75.
      // With amplitude and frequency both 10, acceleration is 0.001*10*10*0.75=0.075.
      double dampingRatio = 1 + 0.01*dampingPercent;
      
      double acceleration = 0.001*amplitude*frequency*Math.sqrt(dampingRatio*dampingRatio-1);
      
      double totalFrequency = 100;
      // The step splits acceleration into 99 parts, so the last segment ends exactly at
      // acceleration.
      double dFrequency = acceleration/(totalFrequency - 1);
      
      final DataView seismicData = renderer.dataView;
      final GlobalFlags axis = renderer.state;
      final Graphics2D g = renderer.graphics;
      
      // determine slopes
      final double xa = axis.getXScale();
      final double xb = axis.getXOffset();
      final double ya = axis.getYScale();
      final double yb = axis.getYOffset();
  
      g.setColor(Color.green);
      g.setStroke(StrokeStyles.thickStroke);
      
      int x0 = 1;
      int y0j = 1;
      int x1 = 1;
      int y1i = 1;
  
      for(int i = 1; i < totalFrequency; i++)
      {
          double frequency1 = (i - 1)*dFrequency;
          double frequency2 = (i)*dFrequency;
          
          double voltage1 = 1000*frequency1/this.frequency;
          double voltage2 = 1000*frequency2/this.frequency;
          
          // Each y is the hypotenuse of amplitude and the scaled x value, so the curve starts at
          // amplitude and rises from there.
          double acceleration1 = Math.sqrt(amplitude*amplitude + voltage1*voltage1);
          double acceleration2 = Math.sqrt(amplitude*amplitude + voltage2*voltage2);
          
          x0 =(int)(xa*frequency1 + xb);
          
          y0j =  (int)(ya*acceleration1 + yb);
          
          x1 =  (int)((xa*frequency2 + xb));
          
          y1i =  (int)(ya*acceleration2 + yb);
          
          g.drawLine(x0, y0j, x1, y1i);
          
      }
    }
    catch(Exception e)
    {
      ExceptionMonitor.add(e);
    }
  }
  
  public void finish(LineRenderer renderer)
  {
  }
}
