/*
 * Draws one marker at a point in data coordinates on drawing layer 1: an optional crosshair
 * through that point across the whole view, and an optional filled circle centred on it. The layer
 * adds nothing to the plot bounds, so the marker can lie outside the visible range.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;
import com.SoldeBex.Shared.Range_Double;

import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerLayer implements Drawable {
   public double markerX;
   public double markerY;
   public Color markerColor;
   public boolean fillMarker;
   public boolean showCrosshair;
   final Plot owner;


   @Override
   public boolean isHidden(int drawOrder) {
      return false;
   }

   @Override
   public int getDrawOrder(int drawOrder) {
      return 1;
   }

   @Override
   public void paint(PaintContext context, int drawOrder) {
      try {
         // Only layer 1 is painted, which matches the draw order this layer reports.
         if(context.layerIndex == 1) {
            ViewTransform view = context.transform;
            Graphics2D g2d = context.graphics;
            double scaleX = view.getScaleX();
            double offsetX = view.getOffsetX();
            double scaleY = view.getScaleY();
            double offsetY = view.getOffsetY();
            int px = (int)(scaleX * this.markerX + offsetX);
            int py = (int)(scaleY * this.markerY + offsetY);
            int sz = 13;
            // Integer half of 13 is 6, so the circle spans px - 6 to px + 7 and is centred on the
            // point to within one pixel.
            int half = sz / 2;
            g2d.setColor(this.markerColor);
            if(this.showCrosshair) {
               // The crosshair lines run from 0 to the view's height and width, so they cross the
               // whole drawing area.
               g2d.drawLine(px, 0, px, view.getHeight());
               g2d.drawLine(0, py, view.getWidth(), py);
            }

            if(this.fillMarker) {
               g2d.fillOval(px - half, py - half, sz, sz);
            }
         }
      } catch (Exception e) {
         ExceptionMonitor.add(e);
      }

   }

   @Override
   public void expandBounds(Range_Double xRange, Range_Double yRange, int drawOrder) {
   }

   @Override
   public void adjustRange(Range_Double range, int drawOrder) {
   }

   protected MarkerLayer(Plot owner) {
      this.owner = owner;
      this.markerColor = new Color(192, 192, 192, 128);
      this.fillMarker = true;
      // By default a marker shows both the crosshair and the filled circle, in translucent grey.
      this.showCrosshair = true;
   }

   @Override
   public void prepare(PaintContext context) {
   }
}
