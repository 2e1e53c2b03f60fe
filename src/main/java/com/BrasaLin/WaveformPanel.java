/*
 * Draws two traces against each other as an x–y curve. The first trace's value sets the horizontal
 * offset from the panel centre and the second sets the vertical offset. setCurves loads both into
 * cubic interpolators and setRange picks the span of t; each call repaints. paintComponent scans
 * the span twice: first to find the largest magnitude, then to draw.
 */
package com.BrasaLin;
import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Ensemble.EnsembleTrace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class WaveformPanel extends JPanel {
   public WaveformPanel() {
      if (ExceptionMonitor.a != 0) {
         RuntimeFlags.toggle = !RuntimeFlags.toggle;
      }

   }
   
   public void setRange(double start, double end) {
      this.rangeStart = start;
      this.rangeEnd = end;
      this.repaint();
   }
   
   public void setCurves(EnsembleTrace firstCurve, EnsembleTrace secondCurve) {
      try {
         this.firstCurve = firstCurve;
         this.secondCurve = secondCurve;
         // paintComponent reads the interpolators, not the stored trace fields.
         this.firstSeries.setRecord(firstCurve);
         this.secondSeries.setRecord(secondCurve);
         this.repaint();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   
   
   public void paintComponent(Graphics g) {
      try {
         Graphics2D graphics2d = (Graphics2D)g;
         int maxX = this.getSize().width;
         int maxY = this.getSize().height;
         graphics2d.setColor(Color.white);
         graphics2d.fillRect(0,0,maxX,maxY);
            
         // Samples t every 1 unit from rangeStart to rangeEnd inclusive. With the default range of
         // -100 to -100, the scan sees one point and the drawing loop draws nothing.
         double step = 1;
         graphics2d.setColor(Color.lightGray);
         // Starting at 1e-10 keeps the scale division finite when both traces are zero everywhere.
         double maximalInfNorm = 1e-10;
         for (double t=this.rangeStart; t<=this.rangeEnd; t+= step) {
            // Values are multiplied by 1000 here and again when drawing, so the factor cancels out
            // of the final scale.
            float firstValue = 1e+3F*this.firstSeries.valueAt((float)t);
            float secondValue = 1e+3F*this.secondSeries.valueAt((float)t);
            maximalInfNorm = Math.max(Math.max(maximalInfNorm, Math.abs(firstValue)), Math.abs(secondValue));
         }
         int deltaX = 5, deltaY=5;
         int centerX = maxX/2;
         int centerY = maxY/2;
         // scale the largest value to half of the smaller side, less the margin
         double scaleFactor = Math.min(maxX-2*deltaX, maxY-2*deltaY)/2/maximalInfNorm;
         graphics2d.setColor(Color.black);
         // Each segment joins the point at t − 1 to the point at t. y is subtracted from the
         // centre because screen y grows downward.
         for (double t=this.rangeStart+step; t<=this.rangeEnd; t+= step) {
            graphics2d.drawLine( centerX+(int)(scaleFactor*(1e+3F*this.firstSeries.valueAt((float)(t-step)))),
                                 centerY-(int)(scaleFactor*(1e+3F*this.secondSeries.valueAt((float)(t-step)))),
                                 centerX+(int)(scaleFactor*(1e+3F*this.firstSeries.valueAt((float)t))),
                                 centerY-(int)(scaleFactor*(1e+3F*this.secondSeries.valueAt((float)t))));
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
   protected EnsembleTrace firstCurve = null;
   protected EnsembleTrace secondCurve = null;
   protected com.SoldeBex.Data.Seismic.CubicTraceInterpolator firstSeries = new com.SoldeBex.Data.Seismic.CubicTraceInterpolator();
   protected com.SoldeBex.Data.Seismic.CubicTraceInterpolator secondSeries = new com.SoldeBex.Data.Seismic.CubicTraceInterpolator();
   protected double rangeStart=-100;
   protected double rangeEnd=-100;
}
