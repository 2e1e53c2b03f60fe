/*
 * Blurs a 2D float grid in place with a square mean filter clipped at the edges. It first copies
 * the grid into a reused buffer, then writes each cell's window average back into the grid.
 * Exceptions are printed, not rethrown.
 */
package com;

import com.SoldeBex.Shared.ExceptionMonitor;

public class BoxBlur {
   /**
    * Kept between calls and reallocated only when the grid's dimensions differ from it.
    */
   protected float[][] buffer = new float[3][3];

   public void blur(float[][] grid, int radius) {
      boolean flag = ExceptionMonitor.a != 0;

      try {
         int rows = grid.length;
         int cols = grid[0].length;
         // Columns are taken from row 0, so each row needs at least that many entries; an empty
         // grid throws and is printed.
         boolean resize = !flag && (rows != this.buffer.length || cols != this.buffer[0].length);
         if (resize) {
            this.buffer = new float[rows][cols];
         }

         for(int r = 0; r < rows && !flag; ++r) {
            for(int c = 0; c < cols; ++c) {
               this.buffer[r][c] = grid[r][c];
               if (flag) {
                  break;
               }
            }

            if (flag) {
               break;
            }
         }

         int r = 0;

         int c;
         label93:
         while(r < rows && !flag) {
            for(c = 0; c < cols; ++c) {
               // The window reaches radius cells each way, clipped to the grid; with radius 1 the
               // corner (0,0) covers rows 0..1 and columns 0..1, so cnt ends at 4.
               int rLo = Math.max(r - radius, 0);
               int rHi = Math.min(r + radius, rows - 1);
               int cLo = Math.max(c - radius, 0);
               int cHi = Math.min(c + radius, cols - 1);
               float sum = 0.0F;
               int cnt = 0;

               for(int rr = rLo; rr <= rHi; ++rr) {
                  for(int cc = cLo; cc <= cHi; ++cc) {
                     sum += this.buffer[rr][cc];
                     ++cnt;
                     if (flag) {
                        break label93;
                     }
                  }
               }

               // Averages come from the buffer, not the grid, so cells already blurred in this
               // pass never feed later averages.
               grid[r][c] = sum / (float)cnt;
               if (flag) {
                  break;
               }
            }

            ++r;
            if (flag) {
               break;
            }
         }
      } catch (Exception err) {
         err.printStackTrace();
      }
   }
}
