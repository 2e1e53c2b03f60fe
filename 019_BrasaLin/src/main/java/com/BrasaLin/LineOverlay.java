/*
 * Draws a list of straight line segments, given in data coordinates, as thick translucent lines on
 * drawing layer 0. It also widens the plot bounds so that every segment endpoint stays in view.
 * Callers add and clear the segments; paint maps each endpoint through the view's scale and offset
 * before drawing it.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class LineOverlay implements Drawable {
   /**
    * Segments in data coordinates, drawn in the order they were added; clearLines empties the
    * list.
    */
   protected ArrayList<LineSegment> lines = new ArrayList<LineSegment>();
   public Color lineColor;
   public BasicStroke lineStroke;

   public void addLine(double x1, double y1, double x2, double y2) {
      try {
         this.lines.add(new LineSegment(this, x1, y1, x2, y2));
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public void clearLines() {
      this.lines.clear();
   }

   @Override
   public boolean isHidden(int drawOrder) {
      return false;
   }

   @Override
   public int getDrawOrder(int drawOrder) {
      return 0;
   }

   @Override
   public void paint(PaintContext context, int drawOrder) {
      try {
         // Only layer 0 is drawn, which matches the draw order 0 that this overlay reports.
         if(context.layerIndex == 0) {
            ColorMap colorMap = context.colorMap;
            ViewTransform view = context.transform;
            Graphics2D g2d = context.graphics;
            g2d.setStroke(this.lineStroke);
            g2d.setColor(this.lineColor);
            double scaleX = view.getScaleX();
            double offsetX = view.getOffsetX();
            double midX = view.getScaleY();
            double offsetY = view.getOffsetY();

            // Each endpoint maps to pixels as scale * value + offset, truncated toward zero; for
            // example, scaleX 2, offsetX 10 and x1 3.7 give px1 17.
            for(LineSegment seg : this.lines) {
               int px1 = (int)(scaleX * seg.x1 + offsetX);
               int py1 = (int)(midX * seg.y1 + offsetY);
               int px2 = (int)(scaleX * seg.x2 + offsetX);
               int py2 = (int)(midX * seg.y2 + offsetY);
               g2d.drawLine(px1, py1, px2, py2);
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void adjustRange(Range_Double range, int drawOrder) {
   }

   @Override
   public void expandBounds(Range_Double xRange, Range_Double yRange, int drawOrder) {
      try {
         // Both endpoints of every segment are added to the ranges, so the bounds cover each whole
         // line.
         for(LineSegment seg : this.lines) {
            xRange.expandRange(seg.x1);
            xRange.expandRange(seg.x2);
            yRange.expandRange(seg.y1);
            yRange.expandRange(seg.y2);
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   public LineOverlay() {
      // Defaults are half-transparent red (alpha 128 of 255) and a 6-pixel-wide stroke; both
      // fields are public and are read on every paint.
      this.lineColor = new Color(255, 0, 0, 128);
      this.lineStroke = new BasicStroke(6.0F);
   }

   @Override
   public void prepare(PaintContext context) {
   }
}
