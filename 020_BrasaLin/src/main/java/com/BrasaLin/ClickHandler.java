/*
 * Forwards each mouse click it receives to the static ChartPanel.handleClick, together with the
 * chart panel given at construction.
 */
package com.BrasaLin;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickHandler extends MouseAdapter
{
  final ChartPanel owner;
  
  ClickHandler(ChartPanel chartPanel)
  {
    super();
    
    owner = chartPanel;
  }
  
  @Override
  public void mouseClicked(MouseEvent event)
  {
    ChartPanel.handleClick(owner, event);
  }
}
