package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Forwards mouse clicks to the owning chart view. */
class ClickHandler extends MouseAdapter
   {
   final ChartView2 owner;

   ClickHandler(ChartView2 owner)
      {this.owner = owner;}

   @Override
   public void mouseClicked(MouseEvent mouseEvent)
      {ChartView2.handleClick(owner,mouseEvent);}
   }
