/*
 * Forwards each mouse click to PlotPanel.handleClick, together with the panel this listener was
 * built for.
 */
package com.BrasaLin;

class PageClickListener extends java.awt.event.MouseAdapter {
   PageClickListener(PlotPanel page) {
      this.page = page;
   }

   public void mouseClicked(java.awt.event.MouseEvent event) {
      PlotPanel.handleClick(this.page, event);
   }

   final PlotPanel page;
}
