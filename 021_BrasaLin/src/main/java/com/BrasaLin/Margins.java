/*
 * Holds left, top, right and bottom margins tied to one chart context; every side starts at 1.
 */
package com.BrasaLin;

public class Margins
{
   public int left;
   public int top;
   public int right;
   public int bottom;
   final ChartContext context;
   
   public Margins(final ChartContext context) {
	   this.context = context;
       this.left = 1;
       this.top = 1;
       this.right = 1;
       this.bottom = 1;
   }
}
