/*
 * Maps each segment end from data coordinates to pixels through the viewport's scale and offset,
 * then draws it; viewport and graphics must be set before drawLine is called.
 */
package com.BrasaLin;

import com.SoldeBex.Shared.ExceptionMonitor;

import java.awt.Graphics2D;

public class LineRenderer {

   public DataSeries2 model     = null;
   public Canvas      viewport  = null;
   public Graphics2D  graphics  = null;
   public RectangleAllocator  style = new RectangleAllocator();

   public int         thickness = 1;


   public void drawLine(double x1, double y1, double x2, double y2){

      try{
         int xs,ys,xe,ye;

         // Pixel = value × scale + offset, truncated by the int cast: x1=2.5, scaleX=10, offsetX=3
         // gives 28.
         xs = (int)(x1 * viewport.scaleX() + viewport.offsetX());
         ys = (int)(y1 * viewport.scaleY() + viewport.offsetY());

         xe = (int)(x2 * viewport.scaleX() + viewport.offsetX());
         ye = (int)(y2 * viewport.scaleY() + viewport.offsetY());

         graphics.drawLine(xs, ys, xe, ye);

      }catch (Exception e) {
         ExceptionMonitor.add(e);
      }
   }

}
