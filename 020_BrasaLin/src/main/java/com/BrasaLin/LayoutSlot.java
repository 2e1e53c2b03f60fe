/*
 * Records where one component sits in a LayoutGrid. The constructor raises minSpan to at least 0
 * and maxSpan to at least 2, so spans (-1, 1) become 0 and 2.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class LayoutSlot
{
   public JComponent   component=null; 
   public int          row,column;
   public int          minSpan=0,maxSpan=0;
   public int          offset;
   final LayoutGrid    grid;   
   
   public LayoutSlot(LayoutGrid grid,JComponent component,int minSpan,int maxSpan)
   {
      this.grid=grid;
      this.minSpan=Math.max(minSpan,0);
      this.maxSpan=Math.max(maxSpan,2);
      this.component=component;
   }
}
