/*
 * Holds a rectangle on a GeometryStore; valid is true only for a positive width equal to the
 * height, for example x 2 to 6 with y 10 to 14.
 */
package com.BrasaLin;

public class Bounds2
{
   final GeometryStore grid;
   public boolean valid;
   public int startX, endX, startY, endY;

   public Bounds2(GeometryStore grid, int startX, int endX, int startY, int endY)
   {
      this.grid = grid;
      valid = false;
      this.startX = startX;
      this.endX = endX;
      this.startY = startY;
      this.endY = endY;
      if (startX < endX && endX - startX == endY - startY)
         valid = true;

   }
}
