/*
 * Holds one component with its requested size and the start, end and span values that a layout
 * fills in later, all tied to an owning LayoutContext.
 */
package com.BrasaLin;

import javax.swing.JComponent;

public class GridCell
{
   public JComponent      component;
   public int             width;
   public int             height;
   public int             startIndex;
   public int             endIndex;
   public int             span;
   final LayoutContext owner;

   public GridCell(LayoutContext owner, JComponent component, int width, int height)
   {
      this.owner = owner;

      // These defaults are overwritten right below, so only the clamped arguments survive.
      this.component = null;
      this.width = 0;
      this.height = 0;

      this.width = Math.max(width, 0);
      // Width is floored at 0 and height at 2, so width -5 becomes 0 and height 1 becomes 2.
      this.height = Math.max(height, 2);

      this.component = component;
   }
}
